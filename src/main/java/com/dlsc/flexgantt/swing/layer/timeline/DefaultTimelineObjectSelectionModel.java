package com.dlsc.flexgantt.swing.layer.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;
import javax.swing.tree.TreePath;

/**
 * Realizes selection on a per-row (node) basis. Every node in the active layer can have multiple TimelineObjectPaths
 * selected.
 * 
 */
public class DefaultTimelineObjectSelectionModel implements ITimelineObjectSelectionModel {

    /** Logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(DefaultTimelineObjectSelectionModel.class.getName());

    /*
     * Remembers all TreePaths/nodes of the associated <code>ILayer</code> as keys for lists of selected
     * <code>TimelineObjectPath</code>.
     */
    private Map<TreePath, List<TimelineObjectPath>> selectionMap;

    /*
     * All the listeners currently registered.
     */
    private EventListenerList listenerList;

    /*
     * The layer associated with this selection model.
     */
    private ILayer layer;

    /**
     * Creates an instance of <code>DefaultTimelineObjectSelectionModel</code> for the specified <code>layer</code>.
     * 
     * @param layer
     *            the layer associated with this selection model.
     * @throws IllegalArgumentException
     *             if <code>layer</code> is <code>null</code>.
     */
    public DefaultTimelineObjectSelectionModel(ILayer layer) {
        // Created here, so every later use can rely on it being present.
        this.listenerList = new EventListenerList();
        this.selectionMap = new HashMap<TreePath, List<TimelineObjectPath>>();

        if (layer == null) {
            throw new IllegalArgumentException("layer can not be NULL"); //$NON-NLS-1$
        }
        this.layer = layer;

        LOGGER.fine(new StringBuilder("created new selection mode (layer = ").append(layer.getName()).append(")") //$NON-NLS-1$ //$NON-NLS-2$
                .toString());
    }

    /**
     * @see ITimelineObjectSelectionModel#getLayer()
     */
    public ILayer getLayer() {
        return layer;
    }

    /**
    * @see ITimelineObjectSelectionModel#clearSelection()
    */
    public void clearSelection() {
        LOGGER.fine("clearing all object selections for all nodes"); //$NON-NLS-1$

        // clearSelection(node) removes the key, so a copy of the key set is iterated here.
        for (TreePath node : new ArrayList<TreePath>(this.selectionMap.keySet())) {
            clearSelection(node);
        }

    }

    /**
     * @see ITimelineObjectSelectionModel#clearSelection(TreePath)
     */
    public void clearSelection(TreePath node) {
        LOGGER.fine(new StringBuilder("clearing object selections for node = ").append(node).toString()); //$NON-NLS-1$

        if (node == null) {
            throw new IllegalArgumentException("node can not be NULL"); //$NON-NLS-1$
        }

        List<TimelineObjectPath> oldSelection = this.selectionMap.get(node);
        // The node is removed from the keys, so it no longer counts as selected.
        this.selectionMap.remove(node);
        // Fires only when something was actually deselected.
        if (oldSelection != null && oldSelection.size() > 0) {
            fireValueChanged(TimelineObjectSelectionEvent.ID.TIMELINE_OBJECTS_REMOVED, oldSelection);
        }
    }

    /**
     * @see ITimelineObjectSelectionModel#addSelection(TimelineObjectPath)
     */
    public void addSelection(TimelineObjectPath path) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(new StringBuilder("adding selected path  = ").append(path).toString()); //$NON-NLS-1$
        }

        if (path == null) {
            throw new IllegalArgumentException("timeline object path can not be NULL"); //$NON-NLS-1$
        }

        // Wrapped in a collection so the single path goes through the same code and fires one
        // event.
        Collection<TimelineObjectPath> coll = new ArrayList<TimelineObjectPath>(1);
        coll.add(path);
        this.addSelection(coll);
    }

    /**
     * @see ITimelineObjectSelectionModel#addSelection(Collection)
     */
    public void addSelection(Collection<TimelineObjectPath> paths) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(new StringBuilder("adding to selection  = ").append(paths).toString()); //$NON-NLS-1$
        }

        if (paths == null) {
            throw new IllegalArgumentException("timeline object paths can not be NULL"); //$NON-NLS-1$
        }

        for (TimelineObjectPath path : paths) {
            // TreePath equality compares the elements, so separate paths with the same node
            // elements share one list.
            TreePath node = new TreePath(path.getPath());
            List<TimelineObjectPath> list = this.selectionMap.get(node);
            if (list == null) {
                list = new ArrayList<TimelineObjectPath>();
                this.selectionMap.put(node, list);
            }
            // Paths already selected are not added twice. The event below still reports every path
            // that was passed in.
            if (!list.contains(path)) {
                list.add(path);
            }
        }
        // Fired even when paths is empty.
        fireValueChanged(TimelineObjectSelectionEvent.ID.TIMELINE_OBJECTS_ADDED, paths);
    }

    /**
     * @see ITimelineObjectSelectionModel#removeSelection(TimelineObjectPath)
     */
    public void removeSelection(TimelineObjectPath path) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(new StringBuilder("removing path  = ").append(path).toString()); //$NON-NLS-1$
        }

        if (path == null) {
            throw new IllegalArgumentException("timeline object path can not be NULL"); //$NON-NLS-1$
        }

        Collection<TimelineObjectPath> coll = new ArrayList<TimelineObjectPath>(1);
        coll.add(path);
        this.removeSelection(coll);
    }

    /**
     * @see ITimelineObjectSelectionModel#removeSelection(Collection)
     */
    public void removeSelection(Collection<TimelineObjectPath> paths) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(new StringBuilder("removing from selection  = ").append(paths).toString()); //$NON-NLS-1$
        }

        if (paths == null) {
            throw new IllegalArgumentException("timeline object paths can not be NULL"); //$NON-NLS-1$
        }

        for (TimelineObjectPath path : paths) {
            TreePath node = new TreePath(path.getPath());
            List<TimelineObjectPath> list = this.selectionMap.get(node);
            if (list != null) {
                list.remove(path);
                if (list.size() == 0) {
                    // Lists that become empty are removed so the node no longer appears among the
                    // keys.
                    this.selectionMap.remove(node);
                }
            }
        }
        // Reports every requested path, including ones that were not selected.
        fireValueChanged(TimelineObjectSelectionEvent.ID.TIMELINE_OBJECTS_REMOVED, paths);
    }

    /**
     * @see ITimelineObjectSelectionModel#getSelection(TreePath, ITimeSpan)
     */
    public Iterator<TimelineObjectPath> getSelection(TreePath path, ITimeSpan span) {

        // The span is not used, so this returns the same result as getSelection(path).
        List<TimelineObjectPath> list = this.selectionMap.get(path);
        if (list == null) {
            list = Collections.emptyList();
        }
        // TODO filter with respect to the time span
        return list.iterator();

    }

    /**
     * @see ITimelineObjectSelectionModel#getSelection(TreePath)
     */
    public Iterator<TimelineObjectPath> getSelection(TreePath node) {
        List<TimelineObjectPath> list = this.selectionMap.get(node);
        if (list != null) {
            // Iterates the internal list. Changing the selection for this node during iteration
            // makes ArrayList's iterator throw ConcurrentModificationException.
            return list.iterator();
        }
        List<TimelineObjectPath> empty = Collections.emptyList();
        return empty.iterator();
    }

    /**
     * @see ITimelineObjectSelectionModel#getSelection()
     */
    public Iterator<TimelineObjectPath> getSelection() {
        // Copies into a new list, so callers iterate a snapshot that later selection changes do
        // not affect.
        List<TimelineObjectPath> result = new ArrayList<TimelineObjectPath>();
        for (TreePath node : this.selectionMap.keySet()) {
            List<TimelineObjectPath> list = this.selectionMap.get(node);
            if (list != null) {
                result.addAll(list);
            }
        }
        return result.iterator();
    }

    /**
     * @see ITimelineObjectSelectionModel#isSelected(TimelineObjectPath)
     */
    public boolean isSelected(TimelineObjectPath path) {
        TreePath node = new TreePath(path.getPath());
        List<TimelineObjectPath> list = this.selectionMap.get(node);
        if (list != null && list.contains(path)) {
            return true;
        }
        return false;
    }

    /**
     * @see ITimelineObjectSelectionModel#getSelectionPaths()
     */
    public Iterator<TreePath> getSelectionPaths() {
        // Iterates the live key set.
        return this.selectionMap.keySet().iterator();
    }

    /**
     * @see ITimelineObjectSelectionModel#addTimelineObjectSelectionModelListener(ITimelineObjectSelectionListener)
     */
    public void addTimelineObjectSelectionModelListener(ITimelineObjectSelectionListener l) {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        listenerList.add(ITimelineObjectSelectionListener.class, l);
    }

    /**
     * @see ITimelineObjectSelectionModel#removeTimelineObjectSelectionModelListener(ITimelineObjectSelectionListener)
     */
    public void removeTimelineObjectSelectionModelListener(ITimelineObjectSelectionListener l) {
        if (listenerList != null) {
            listenerList.remove(ITimelineObjectSelectionListener.class, l);
        }
    }

    /**
     * Calls <code>TimelineObjectSelectionListener#valueChanged()</code> on all listeners.
     */
    protected void fireValueChanged(TimelineObjectSelectionEvent.ID id, Collection<TimelineObjectPath> paths) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        TimelineObjectSelectionEvent e = null;
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ITimelineObjectSelectionListener.class) {
                // Lazily create the event:
                if (e == null) {
                    // Copies paths so listeners get a list independent of the caller's collection.
                    // It is built once and shared by all listeners.
                    List<TimelineObjectPath> list = new ArrayList<TimelineObjectPath>();
                    list.addAll(paths);
                    e = new TimelineObjectSelectionEvent(this, id, list);
                }
                ((ITimelineObjectSelectionListener) listeners[i + 1]).valueChanged(e);
            }
        }

    }

    /**
     * @see ITimelineObjectSelectionModel#isEmpty()
     */
    public boolean isEmpty() {
        // Cleared nodes are removed from the keys, so they do not count here.
        return this.selectionMap.keySet().isEmpty();
    }

}
