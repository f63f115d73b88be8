package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.layer.timeline.TimelineObjectLayer;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;

import java.awt.Rectangle;

/**
 * This class keeps track of an object's bounds.
 */
public class ObjectBounds extends Rectangle {
	
	private IGanttChartModel model;
	
	private TreeTableNode treeTableNode;
	
	private TimelineObjectLayer layer;
	
	/** The path representing the object. */
	private TimelineObjectPath timelineObjectPath;

	/**
	 * Creates a new instance.
	 * 
	 * @param path the path
	 * @param model the model
	 * @param x the bound x
	 * @param y the bound y
	 * @param w the bound w
	 * @param h the bound h
	 * @param treeTableNode the tree table node of the object
	 * @param layerUI the layer UI showing the object
	 */
	public ObjectBounds(final TimelineObjectPath path, final IGanttChartModel model, final int x, final int y, final int w, final int h, final TreeTableNode treeTableNode, final TimelineObjectLayer layerUI) {
		super(x, y, w, h);
		this.timelineObjectPath = path;
		this.model = model;
		this.treeTableNode = treeTableNode;
		this.layer = layerUI;
	}
	
	/**
	 * @return the model
	 */
	public IGanttChartModel getModel() {
		return model;
	}

	/**
	 * Returns the layer.
	 */
	public ILayer getLayer(){
		// Delegates to the layer UI given at construction, so that layer UI must not be null.
		return layer.getLayer();
	}
	
	public TimelineObjectLayer getLayerUI() {
		return layer;
	}
	
	/**
	 * @return the node
	 */
	public Object getNode() {
		// The node is the last component of the path, and the object is taken from the same path.
		return timelineObjectPath.getLastPathComponent();
	}
	
	/**
	 * @return the timeline object represented
	 */
	public Object getObject() {
		return timelineObjectPath.getTimelineObject();
	}
	
	/**
	 * Returns the associated time span.
	 */
	public ITimeSpan getTimeSpan() {
		// The span is looked up in the model on every call rather than stored, so it reflects the
		// model's current value.
		return model.getTimeSpan(getObject());
	}

	/**
	 * @return the treeTableNode
	 */
	public TreeTableNode getTreeTableNode() {
		return treeTableNode;
	}
	
	/**
	 * @return the path
	 */
	public TimelineObjectPath getPath() {
		return timelineObjectPath;
	}
	
	@Override
	public boolean equals(Object otherObject) {
		
		if(otherObject == null) {
			return false;
		} else if (!(otherObject instanceof ObjectBounds)){
			return false;
		} 
		
		ObjectBounds otherBounds = (ObjectBounds) otherObject;
		
		// Bounds of different object instances are never equal. This check runs before any time
		// span is fetched.
		if(getObject() != otherBounds.getObject()) {
			return false;
		}
		
		ObjectBounds ob = (ObjectBounds) otherObject;
	
		// Equality uses object, time span and model but not the rectangle's position or size, so
		// equal bounds may cover different areas.
		if(getTimeSpan().equals(ob.getTimeSpan()) && getObject().equals(ob.getObject()) && getModel().equals(ob.getModel())) {
			return true;
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		// Equal bounds always share the same object instance, so its identity hash is used.
		return System.identityHashCode(getObject());
	}
	
}
