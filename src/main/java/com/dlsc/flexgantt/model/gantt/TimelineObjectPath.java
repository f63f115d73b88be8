/*
 * A Swing TreePath to a tree node, extended with the timeline object it points at and that
 * object's layer. All three constructors require a non-null object and layer. The TreePath form
 * copies the path components through getPath. getNode returns the last path component, and
 * getTreePath returns a plain TreePath without the object and layer. Two paths are equal only when
 * the components, the timeline object and the layer are all equal.
 */
package com.dlsc.flexgantt.model.gantt;

import javax.swing.tree.TreePath;

public class TimelineObjectPath<T> extends TreePath {

    private T timelineObject;
    private ILayer layer;
    
    public TimelineObjectPath(Object singlePath, T timelineObject, ILayer layer) {
        super(singlePath);
        if (timelineObject == null) {
            throw new IllegalArgumentException("timeline object can not be NULL");
        }
        if (layer == null) {
            throw new IllegalArgumentException("layer can not be NULL");
        }
        this.timelineObject = timelineObject;
        this.layer = layer;
    }
    
    public TimelineObjectPath(Object[] path, T timelineObject, ILayer layer) {
        super(path);
        if (timelineObject == null) {
            throw new IllegalArgumentException("timeline object can not be NULL");
        }
        if (layer == null) {
            throw new IllegalArgumentException("layer can not be NULL");
        }
        this.timelineObject = timelineObject;
        this.layer = layer;
    }

    public TimelineObjectPath(TreePath path, T timelineObject, ILayer layer) {
        // Reuses the array constructor with the components of the given path, so the object and
        // layer checks run there too.
        this(path.getPath(), timelineObject, layer);
    }
    
    public T getTimelineObject() {
        return timelineObject;
    }
    
    /**
     * Returns the terminal node of this 
     * <code>TimelineObjectPath</code>.
     * 
     * @return Object representing the terminal node in the tree.
     */
    public Object getNode() {
        return getLastPathComponent();
    }

    public ILayer getLayer() {
        return layer;
    }
    
    public TreePath getTreePath() {
        // Builds a new plain TreePath from the same components, dropping the timeline object and
        // layer.
        return new TreePath(getPath());
    }
    
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TimelineObjectPath)) {
            return false;
        }
        // TreePath's equals compares the path components. This result is then combined with
        // equality of both the timeline object and the layer.
        boolean equal = super.equals(o);
        TimelineObjectPath path = (TimelineObjectPath)o;
        if (equal && timelineObject.equals(path.getTimelineObject()) && layer.equals(path.getLayer())) {
            return true;
        }
        return false;
    }
}
