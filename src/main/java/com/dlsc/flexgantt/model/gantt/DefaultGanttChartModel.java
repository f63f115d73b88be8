package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.treetable.DefaultTreeTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.TreeNode;

/**
 * The default gantt chart model implementation.  The model has the same
 * structure as its superclass, the tree table model.  But additionally stores
 * a list of timeline objects for each node and layer. Therefore, 
 * if you implement your own gantt chart model, your class does not have to 
 * override this model completely, but it may make live easier if you use this
 * model as base class for your implementation.
 * @param <T> The type of nodes used in this model.  For example, if your
 * model uses "DefaultGanttChartNode" objects only, you can declare the 
 * generic type argument as "DefaultGanttChartNode".
 * @param <S> The type of timeline object used in this model.  This type
 * (and all subclasses) must implement the "ITimelineObject" interface.
 * For example, if your model uses "TaskTimelineObject" objects only, you
 * can declare the generic type argument as "TaskTimelineObject".
 */
@SuppressWarnings("serial")
public class DefaultGanttChartModel
<T extends IGanttChartNode<S>, S extends ITimelineObject> 
extends DefaultTreeTableModel<T> implements IGanttChartModel<T,S> {
	
	private static final Logger LOGGER = 
		Logger.getLogger(DefaultGanttChartModel.class.getName());
	
    /** A list (of ILayer) that stores all layers. */
    private List<ILayer> layers = new ArrayList<ILayer>();
    
    /** A list of spreadsheets of this model. */
    private List<ISpreadsheet> spreadsheets = new ArrayList<ISpreadsheet>();
    
    /**
     * All relationships in the order they were added; getRelationships() returns a copy of this
     * list.
     */
    private Collection<IRelationship<S>> relationships = 
        new ArrayList<IRelationship<S>>();
    
    /**
     * Maps a timeline object to every relationship that has it as source or target. Lookups rely
     * on the equals and hashCode of S.
     */
    private final Map<S, Collection<IRelationship<S>>> map = 
        new HashMap<S, Collection<IRelationship<S>>>();

    
    /**
     * Creates a new default gantt chart model with the given root node.
     * The parameter <code>asksAllowsChildren</code> is passed on to the
     * tree table model.
     * @param rootNode The root node for this model
     * @param asksAllowsChildren whether the model asks the nodes if they
     * allow children
     */
    public DefaultGanttChartModel(T rootNode, boolean asksAllowsChildren) {
        super(rootNode, asksAllowsChildren);
    }
    
    /**
     * Creates a new default gantt chart model with the given root node.
     * The "asksAllowsChildren" property will be set to false.
     * @param rootNode The root node for this model
     */
    public DefaultGanttChartModel(T rootNode) {
        this(rootNode, false);
    }
    
    /**
     * Adds a layer to the model and notifies all listeners about this.
     * @throws IllegalArgumentException If the layer is NULL, or is added twice.
     */
    public void addLayer(ILayer layer) {
        if (layer == null) {
            throw new IllegalArgumentException("attempt to add NULL layer");
        } else if (this.layers.contains(layer)) {
            throw new IllegalArgumentException("the same layer can not be added twice");
        }
        this.layers.add(layer);
        // Listeners are notified only after the layer list has changed, so they see the new layer
        // in getLayers().
        this.fireGanttChartChanged(new GanttChartModelEvent(
        		this, GanttChartModelEvent.ID.LAYER_ADDED, layer));
    }
    
    /**
     * Removes a layer from the model and notifies all listeners about this.
     * @throws IllegalArgumentException If the layer is NULL or if there is 
     * no such layer in the model.
     */
    public void removeLayer(ILayer layer) {
        if (layer == null) {
            throw new IllegalArgumentException("attempt to remove NULL layer");
        } else if (!this.layers.contains(layer)) {
            throw new IllegalArgumentException(
                    "layer " + layer + " is not a member of the model");
        }
        this.layers.remove(layer);
        this.fireGanttChartChanged(
        		new GanttChartModelEvent(
        				this, GanttChartModelEvent.ID.LAYER_REMOVED, layer));
    }
    
    /**
     * Returns an iterator over a copy of all layers that were added to this model.
     */
    public Iterator<ILayer> getLayers() {
        // Callers iterate over a copy, so layers can be added or removed while iterating. Removing
        // through this iterator leaves the model unchanged.
        List<ILayer> copy = new ArrayList<ILayer>(this.layers);
        return copy.iterator();
    }
    
    /**
     * Adds the specified listener to the list of listeners that will be 
     * notified. The listener is registered for all events.
     * @throws IllegalArgumentException If the specified listener is NULL.
     */
    public void addGanttChartModelListener(IGanttChartModelListener l) {
        if (l == null) {
            throw new IllegalArgumentException("attempt to add NULL listener");
        }
        // The listener is registered under IGanttChartModelListener.class so that
        // fireGanttChartChanged picks out only these entries from the shared listener list.
        this.listenerList.add(IGanttChartModelListener.class, l);
    }
    
    /**
     * Removes the specified listener from the list of listeners.
     * @throws IllegalArgumentException If the specified listener is NULL.
     */
    public void removeGanttChartModelListener(IGanttChartModelListener l) {
        if (l == null) {
            throw new IllegalArgumentException("attempt to remove NULL listener");
        }
        this.listenerList.remove(IGanttChartModelListener.class, l);
    }

    /**
     * This method notifies the model listeners that the gantt chart 
     * has changed.
     */
    public void fireGanttChartChanged(GanttChartModelEvent evt) {
        if (evt == null) {
            throw new IllegalArgumentException("model event can not be NULL");
        }
        if (LOGGER.isLoggable(Level.FINE)) {
        	LOGGER.fine(evt.toString());
        }
        if (this.listenerList != null) {
            Object listeners [] = this.listenerList.getListenerList();
            // The listener array holds pairs of class and listener, so the loop starts at the last
            // pair and steps back by two. Listeners registered last are notified first.
            for (int i = listeners.length-2; i>=0; i-=2) {
                if(listeners[i] == IGanttChartModelListener.class) {
                    ((IGanttChartModelListener)listeners[i+1]).ganttChartChanged(evt);
                }
            }
        }
    }    
 
    /**
     * Adds a timeline object to the set of timeline objects that are 
     * stored for the node and the layer
     * @param node
     * @param layer
     * @param timelineObject
     */
    public void addTimelineObject(T node, ILayer layer, S timelineObject) {
        // The object is wrapped in a list so that one event is fired for it. A null object is not
        // rejected here.
        List<S> list = new ArrayList<S>(1);
        list.add(timelineObject);
        this.addTimelineObjects(node, layer, list);
    }
    
    /**
     * Adds the given collection of timeline objects to the node on the given
     * layer.  The layer is added to the model if it is not yet a member.
     */
    public void addTimelineObjects(
    		T node, ILayer layer, Collection<S> timelineObjects) {
        if (node == null) {
            throw new IllegalArgumentException("node can not be NULL");
        }
        if (layer == null) {
            throw new IllegalArgumentException("layer can not be NULL");
        }
        if (timelineObjects == null) {
            throw new IllegalArgumentException("collection may not be NULL");
        }
        // An unknown layer is added first, so listeners get LAYER_ADDED before
        // TIMELINE_OBJECTS_ADDED.
        if (!this.layers.contains(layer)) {
            this.addLayer(layer);
        }
        node.addTimelineObjects(layer, timelineObjects);
        TreeNode path [] = this.getPathToRoot(node);
        int s = timelineObjects.size();
        // There is one path per object, and all of them share the node's path to the root. The
        // array is sized from the collection, so an empty collection still fires an event with no
        // paths.
        TimelineObjectPath tops [] = new TimelineObjectPath[s];
        int counter = 0;
        for (Object o : timelineObjects) {
            tops[counter] = new TimelineObjectPath<S>(
                    path, (S)o, layer); 
            counter++;
        }
        GanttChartModelEvent evt = new GanttChartModelEvent(
        		this,
        		GanttChartModelEvent.ID.TIMELINE_OBJECTS_ADDED,
        		node, layer, tops);
        this.fireGanttChartChanged(evt);
    }
    
    /**
     * Removes all timeline objects from this node on the specified layer.
     */
    public void clearTimelineObjects(T node, ILayer layer)  {
        if (node == null) {
            throw new IllegalArgumentException("node can not be NULL");
        }
        if (layer == null) {
            throw new IllegalArgumentException("layer can not be NULL");
        }
        if (!this.layers.contains(layer)) {
            throw new IllegalArgumentException(
                    "layer " + layer + " is not a member of the model");
        }
        // The objects are read before the node is cleared so that the removal event can name them.
        List<S> timelineObjects = node.getTimelineObjects(layer);
        node.clearTimelineObjects(layer);
        TreeNode path [] = this.getPathToRoot(node);
        int s = timelineObjects.size();
        TimelineObjectPath tops [] = new TimelineObjectPath[s];
        int counter = 0;
        for (Object o : timelineObjects) {
            tops[counter] = new TimelineObjectPath<S>(
                    path, (S)o, layer); 
            counter++;
        }
        GanttChartModelEvent evt = new GanttChartModelEvent(
        		this,
        		GanttChartModelEvent.ID.TIMELINE_OBJECTS_REMOVED,
        		node, layer, tops);
        this.fireGanttChartChanged(evt);
    }
    
    /**
     * Removes all timeline objects from this node.  This method
     * will call <code>clearTimelineObjects(node, layer)</code> for
     * each layer of this model.
     */
    public void clearTimelineObjects(T node) {
        if (node == null) {
            throw new IllegalArgumentException("node can not be NULL");
        }
        // This fires one removal event per layer, also for layers on which the node holds nothing.
        for (ILayer layer : this.layers) {
            this.clearTimelineObjects(node, layer);
        }
    }

    /**
     * Removes all timeline objects from all nodes on the specified layer.
     */
    public void clearTimelineObjects(ILayer layer) {
        if (layer == null) {
            throw new IllegalArgumentException("layer can not be NULL");
        }
        // An unknown layer is not checked here. It is rejected by clearTimelineObjects(node,
        // layer) when that method is called for the root.
        this.doClearTimelineObjects((T) this.getRoot(), layer);
    }

    /**
     * Removes all timeline objects from all nodes and all their children.
     */
    public void clearTimelineObjects() {
        for (ILayer layer : this.layers) {
            this.doClearTimelineObjects((T) this.getRoot(), layer);
        }
    }
    
    /**
     * Clears the given layer of the node and, recursively, of all its children.
     */
    private void doClearTimelineObjects(T node, ILayer layer) {
        // The node is cleared before its children, so removal events arrive top-down, one per node
        // and layer.
        this.clearTimelineObjects(node, layer);
        int count = this.getChildCount(node);
        for (int i=0; i<count; i++) {
            T child = (T) this.getChild(node, i);
            this.doClearTimelineObjects(child, layer);
        }
    }
    
    /**
     * Returns an iterator that iterates over the set of timeline objects in 
     * the given time span.  The parameter "node" defines which node owns the
     * timeline objects and "layer" specifies the layer that holds these
     * objects.
     */
    public Iterator<S> getTimelineObjectsIterator(
            T node, ILayer layer, ITimeSpan span) {
        if (node == null) {
            throw new IllegalArgumentException("owner can not be NULL");
        }
        if (layer == null) {
            throw new IllegalArgumentException("layer can not be NULL");
        }
        if (span  == null) {
            throw new IllegalArgumentException("time span can not be NULL");
        }
        return node.getTimelineObjectsIterator(layer, span);
    }
    
    /**
     * Returns the time span of the given timeline object.
     */
    public ITimeSpan getTimeSpan(S timelineObject) {
        return timelineObject.getTimeSpan();
    }

    /**
     * Convenience method: removes the timeline object from this node.
     */
    public void removeTimelineObject(
            T node, ILayer layer, S timelineObject) {
        List<S> list = new ArrayList<S>(1);
        list.add(timelineObject);
        this.removeTimelineObjects(node, layer, list);
    }
    
    /**
     * Removes the set of timeline objects for this node.
     */
    public void removeTimelineObjects(
            T node, ILayer layer, Collection<S> timelineObjects) {
        if (timelineObjects == null) {
            throw new IllegalArgumentException("collection may not be NULL");
        }
        // A null layer fails this check and is rejected as not being a member. A null node is not
        // checked here.
        if (!this.layers.contains(layer)) {
            throw new IllegalArgumentException(
                    "layer " + layer + " is not a member of the model");
        }

        node.removeTimelineObjects(layer, timelineObjects);
        
        // The event is built from the given collection, not from what the node actually removed.
        TreeNode path [] = this.getPathToRoot(node);
        int s = timelineObjects.size();
        TimelineObjectPath tops [] = new TimelineObjectPath[s];
        int counter = 0;
        for (Object o : timelineObjects) {
            tops[counter] = new TimelineObjectPath<S>(
                    path, (S)o, layer); 
            counter++;
        }
        GanttChartModelEvent evt = new GanttChartModelEvent(
        		this,
        		GanttChartModelEvent.ID.TIMELINE_OBJECTS_REMOVED,
        		node, layer, tops);
        this.fireGanttChartChanged(evt);        
    }
    
    /**
     * Moves/resizes the given timeline object.  The timeline object will be
     * moved to the specified new time span. 
     * Note that the caller must also handle all related timeline objects and
     * enforce any constraints on these related objects.  The method only 
     * moves the timeline object; it does not enforce any constraints, and it
     * does not handle related timeline objects!
     */
    public void setTimeSpan(S timelineObject, ITimeSpan span) {
        // The object is updated before the event is fired, so listeners already see the new span.
        timelineObject.setTimeSpan(span);
        GanttChartModelEvent evt = new GanttChartModelEvent(
        		this,
        		GanttChartModelEvent.ID.TIMELINE_OBJECT_CHANGED,
        		timelineObject, span);
        this.fireGanttChartChanged(evt);
    }

    /**
     * Adds a relationship to the model.
     * @throws IllegalArgumentException If argument is NULL.
     */
    public void addRelationship(IRelationship<S> relationship) {
        if (relationship == null) {
            throw new IllegalArgumentException("relationship can not be NULL");
        }
        List<IRelationship<S>> list = new ArrayList<IRelationship<S>>();
        list.add(relationship);
        this.addRelationships(list);
    }
    
    /**
     * Adds a collection of relationships to this model.
     * @throws IllegalArgumentException If relationships is NULL.
     */
    public void addRelationships(Collection<IRelationship<S>> relationships) {
        if (relationships == null) {
            throw new IllegalArgumentException("relationships can not be NULL");
        }
        // An empty collection changes nothing and fires no event.
        if (relationships.size() > 0) {
            // The flat list takes repeats, while the per-object lists below hold each relationship
            // at most once. Adding the same relationship twice lists it twice in
            // getRelationships().
            this.relationships.addAll(relationships);
            for (IRelationship<S> r : relationships) {
            	if (LOGGER.isLoggable(Level.FINE)) {
            		LOGGER.fine("adding relationship " + r);
            	}
                
                TimelineObjectPath<S> sourcePath = r.getSourcePath();
                S source = sourcePath.getTimelineObject();
                // Each relationship is indexed under both its source and its target object, so a
                // lookup by either end finds it. When the source equals the target, the contains
                // check below keeps it to a single entry.
                Collection<IRelationship<S>> sourceCollection = map.get(source);
                if (sourceCollection == null) {
                    sourceCollection = new ArrayList<IRelationship<S>>();
                    map.put(source, sourceCollection);
                }
                if (!sourceCollection.contains(r)) {
                    sourceCollection.add(r);
                }
                
                TimelineObjectPath<S> targetPath = r.getTargetPath();
                S target = targetPath.getTimelineObject();
                Collection<IRelationship<S>> targetCollection = map.get(target);
                if (targetCollection == null) {
                    targetCollection = new ArrayList<IRelationship<S>>();
                    map.put(target, targetCollection);
                }
                if (!targetCollection.contains(r)) {
                    targetCollection.add(r);
                }
            }
            // The event carries its own copy of the caller's collection.
            List addedRelationships = new ArrayList();
            addedRelationships.addAll(relationships);
            GanttChartModelEvent e = new GanttChartModelEvent(
                    this, 
                    GanttChartModelEvent.ID.RELATIONSHIP_ADDED,
                    addedRelationships);
            this.fireGanttChartChanged(e);
        }        
    }
    
    /**
     * Cleares the set of all relationships.
     */
    public void clearRelationships() {
    	LOGGER.fine("clearning all relationships");
        // The copy is taken before clearing so that the event can list the removed relationships.
        // An event is fired even when there were none.
        List removedRelationships = new ArrayList();
        removedRelationships.addAll(this.relationships);
        this.relationships.clear();
        // With the map cleared, getRelationships(obj) returns null for every object.
        this.map.clear();
        GanttChartModelEvent e = new GanttChartModelEvent(
                this, 
                GanttChartModelEvent.ID.RELATIONSHIP_REMOVED,
                removedRelationships);
        this.fireGanttChartChanged(e);
    }
    
    /**
     * Returns an iterator that iterates over the entire set of all relationships
     * in this model.
     */
    public Iterator<IRelationship<S>> getRelationships() {
        List<IRelationship<S>> copy = new ArrayList<IRelationship<S>>(this.relationships);
        return copy.iterator();
    }
    
    /**
     * Assigns a new set of relationships to the model.  This method calls
     * <code>clearRelationships()</code> and then adds all the new
     * relationships.
     */
    public void setRelationships(Collection<IRelationship<S>> relationships) {
        if (relationships == null) {
            throw new IllegalArgumentException("relationships can not be NULL");
        }
        // Listeners receive one RELATIONSHIP_REMOVED event, then one RELATIONSHIP_ADDED event per
        // relationship. A null element throws only after the old relationships are gone.
        this.clearRelationships();
        for (IRelationship<S> r : relationships) {
            this.addRelationship(r);
        }        
    }
    
    /**
     * Returns an iterator that iterates over the set of relationships 
     * that have either source or target <code>obj</code>.  The method will
     * return NULL if no relationships are registered for <code>obj</code>.
     */
    public Iterator<IRelationship<S>> getRelationships(S obj) {
    	if (LOGGER.isLoggable(Level.FINE)) {
    		LOGGER.fine("getting relationships for " + obj);
    		LOGGER.fine("model = " + this 
    				+ ", relationship map = " + this.map);
    	}
        if (this.map != null) {
            Collection<IRelationship<S>> rs = this.map.get(obj);
            if (LOGGER.isLoggable(Level.FINE)) {
            	LOGGER.fine("relationships = " + this.relationships);
            }
            if (rs != null) {
                // Callers iterate over a copy, so relationships can be added or removed while
                // iterating.
                List<IRelationship<S>> copy = new ArrayList<IRelationship<S>>(rs);
                return copy.iterator();
            }
        }
        if (LOGGER.isLoggable(Level.FINE)) {
        	LOGGER.fine("relationship map is NULL, returning no relationships");
        }
        // Callers must handle null here, not an empty iterator. An object whose relationships were
        // all removed still has an empty list in the map, so it gets an empty iterator instead of
        // null.
        return null;
    }
    
    /**
     * Removes a relationship.
     * @throws IllegalArgumentException If argument is NULL.
     */
    public void removeRelationship(IRelationship relationship) {
        if (relationship == null) {
            throw new IllegalArgumentException("relationship can not be NULL");
        }
        List<IRelationship> list = new ArrayList<IRelationship>();
        list.add(relationship);
        this.removeRelationships(list);
    }
    
    /**
     * Removes a collection of relationships from this model.
     */
    public void removeRelationships(Collection<IRelationship> rel) {
        if (rel == null) {
            throw new IllegalArgumentException("relationships can not be NULL");
        }
        // All given relationships leave the flat list before any of them is checked. If a later
        // one throws, the earlier removals stay in place and no event is fired.
        this.relationships.removeAll(rel);
        for (IRelationship r : rel) {
        	if (LOGGER.isLoggable(Level.FINE)) {
        		LOGGER.fine("removing relationship " + r);
        	}
            boolean found = false;
            
            
            Object source = r.getSourcePath().getTimelineObject();
            Collection<IRelationship<S>> sourceCollection = map.get(source);
            // Found becomes true as soon as either end has a collection in the map, even if this
            // relationship is not in it. The exception is thrown only when neither end has any
            // entry.
            if (sourceCollection != null) {
                sourceCollection.remove(r);
                found = true;
            }
            
            Object target = r.getTargetPath().getTimelineObject();
            Collection<IRelationship<S>> targetCollection = map.get(target);
            if (targetCollection != null) {
                targetCollection.remove(r);
                found = true;
            }
            
            if (!found) {
                throw new IllegalArgumentException(
                        "relationship " + r + " was not found in model");
            }
        }
        List removedRelationships = new ArrayList();
        removedRelationships.addAll(rel);
        GanttChartModelEvent e = new GanttChartModelEvent(
                this, 
                GanttChartModelEvent.ID.RELATIONSHIP_REMOVED,
                removedRelationships);
        this.fireGanttChartChanged(e);
    }
    
    /**
     * Notifies the model that the given timeline object has changed.  This method
     * is typically called from outside the model, to tell the model that some 
     * value of the timeline object has changed.  The model will then notify all
     * listeners by firing a gantt chart model event.
     */
    public void timelineObjectChanged(S timelineObject) {
        // The span passed here is null, so listeners of TIMELINE_OBJECT_CHANGED must accept a null
        // span.
        GanttChartModelEvent evt = new GanttChartModelEvent(
                this, 
                GanttChartModelEvent.ID.TIMELINE_OBJECT_CHANGED,
                timelineObject,
                null);
        fireGanttChartChanged(evt);
    }

	public TimelineObjectPath getTimelineObjectPath(
            T node, S timelineObject, ILayer layer) {
        // No check is made that the node or the layer belongs to this model.
        TreeNode path [] = this.getPathToRoot(node);
        return new TimelineObjectPath<S>(
                path, timelineObject, layer);
    }

    /**
     * Returns an iterator that iterates over all children timeline objects of 
     * the given timeline object.
     */
    public Iterator<S> getChildrenTimelineObjects(S parent) {
        return parent.getChildren();
    }    
    
    public boolean isParentTimelineObject(S timelineObject) {
        return timelineObject.isParent();
    }

    public void addSpreadsheet(ISpreadsheet spreadsheet) {
        if (spreadsheet == null) {
            throw new IllegalArgumentException("attempt to add NULL spreadsheet");
        } else if (this.spreadsheets.contains(spreadsheet)) {
            throw new IllegalArgumentException("the same spreadsheet can not be added twice");
        }
        this.spreadsheets.add(spreadsheet);
        this.fireGanttChartChanged(new GanttChartModelEvent(
        		this, GanttChartModelEvent.ID.SPREADSHEET_ADDED, spreadsheet));
    }

    public void removeSpreadsheet(ISpreadsheet spreadsheet) {
        if (spreadsheet == null) {
            throw new IllegalArgumentException("attempt to remove NULL spreadsheet");
        } else if (!this.spreadsheets.contains(spreadsheet)) {
            throw new IllegalArgumentException(
                    "spreadsheet " + spreadsheet + " is not a member of the model");
        }
        this.spreadsheets.remove(spreadsheet);
        this.fireGanttChartChanged(
        		new GanttChartModelEvent(
        				this, GanttChartModelEvent.ID.SPREADSHEET_REMOVED, spreadsheet));
    }

    public Iterator<ISpreadsheet> getSpreadsheets() {
        List<ISpreadsheet> copy = new ArrayList<ISpreadsheet>(this.spreadsheets);
        return copy.iterator();
    }

    public Object getSpreadsheetValue(ISpreadsheet s, T node, ITimeSpan timeSpan) {
        return node.getSpreadsheetValue(s, timeSpan);
    }

    public Class getSpreadsheetValueType(ISpreadsheet s, T node, ITimeSpan timeSpan) {
        Object value = this.getSpreadsheetValue(s, node, timeSpan);
        // The type follows the stored value's runtime class, so an Integer value gives
        // Integer.class. Only a null value falls back to the spreadsheet's default type.
        if (value != null) {
            return value.getClass();
        } else {
            return s.getDefaultValueType();
        }
    }

    public void setSpreadsheetValue(T node, ISpreadsheet s, 
            ITimeSpan timeSpan, Object value) {
        // The node takes the value before the time span, unlike the parameter order of this
        // method.
        node.setSpreadsheetValue(s, value, timeSpan);
        GanttChartModelEvent evt = new GanttChartModelEvent(
        		this,
        		GanttChartModelEvent.ID.SPREADSHEET_VALUE_CHANGED,
        		node, timeSpan, value);
        this.fireGanttChartChanged(evt);
    }    
}
