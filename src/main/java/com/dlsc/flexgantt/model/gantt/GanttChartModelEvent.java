/*
 * Describes one change to a gantt chart model and is passed to IGanttChartModelListener. The model
 * becomes the EventObject source, which rejects null, and getModel casts it back. An ID names the
 * kind of change. Each constructor fills only the payload fields it takes and leaves the rest
 * null, so a listener should read only the getters that match the constructor used. The
 * constructors do not check that the ID fits the payload.
 */
package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.model.ITimeSpan;

import java.util.Collection;
import java.util.EventObject;

public class GanttChartModelEvent extends EventObject {

    public enum ID {
        LAYER_ADDED,
        LAYER_REMOVED,
        SPREADSHEET_ADDED,
        SPREADSHEET_REMOVED,
        TIMELINE_OBJECTS_ADDED,
        TIMELINE_OBJECTS_REMOVED,
        TIMELINE_OBJECT_CHANGED,
        RELATIONSHIP_ADDED,
        RELATIONSHIP_REMOVED,
        RELATIONSHIP_CHANGED,
        SPREADSHEET_VALUE_CHANGED
    }

    /**
     * Apart from id, each payload field stays null unless the chosen constructor sets it, so every
     * getter below may return null.
     */
    private ID id;
    private Object node;
    private ILayer layer;
    private ITimeSpan timeSpan;
    private TimelineObjectPath[] paths;
    private Object timelineObject;
    private Collection<IRelationship> relationships;
    private ISpreadsheet spreadsheet;
    private Object spreadsheetValue;

    public GanttChartModelEvent(IGanttChartModel model, ID id, ILayer layer) {
        super(model);
        this.id = id;
        this.layer = layer;
    }

    public GanttChartModelEvent(IGanttChartModel model, ID id, ISpreadsheet spreadsheet) {
        super(model);
        this.id = id;
        this.spreadsheet = spreadsheet;
    }

    public GanttChartModelEvent(IGanttChartModel model, ID id, Collection<IRelationship> relationships) {
        super(model);
        this.id = id;
        this.relationships = relationships;
    }

    public GanttChartModelEvent(IGanttChartModel model, ID id, ITimeSpan timeSpan) {
        super(model);
        this.id = id;
        this.timeSpan = timeSpan;
    }

    public GanttChartModelEvent(IGanttChartModel model, ID id, Object timelineObject, ITimeSpan timeSpan) {
        super(model);
        this.id = id;
        this.timelineObject = timelineObject;
        this.timeSpan = timeSpan;
    }

    public GanttChartModelEvent(IGanttChartModel model, ID id, TimelineObjectPath path) {
        super(model);
        this.id = id;
        // A single path is wrapped in a one-element array, so getTimelineObjectPaths returns an
        // array whether one path or several were given.
        this.paths = new TimelineObjectPath[1];
        this.paths[0] = path;
    }

    public GanttChartModelEvent(IGanttChartModel model, ID id, Object node, ILayer layer, TimelineObjectPath[] timelineObjects) {
        super(model);
        this.id = id;
        this.node = node;
        this.layer = layer;
        // The caller's array is stored as is, not copied, so getTimelineObjectPaths returns this
        // same array and any later change to it shows through.
        this.paths = timelineObjects;
    }

    public GanttChartModelEvent(IGanttChartModel model, ID id) {
        super(model);
        this.id = id;
    }
    
    public GanttChartModelEvent(IGanttChartModel model, ID id, Object node, ITimeSpan span, Object spreadsheeetValue) {
        // Chains to the two-argument constructor for the source and id, then sets only the node,
        // span and spreadsheet value.
        this(model, id);
        this.node = node;
        this.timeSpan = span;
        this.spreadsheetValue = spreadsheeetValue;
    }

    public ILayer getLayer() {
        return layer;
    }

    public ISpreadsheet getSpreadsheet() {
        return spreadsheet;
    }

    public ITimeSpan getTimeSpan() {
        return timeSpan;
    }

    public IGanttChartModel getModel() {
        // Every constructor passes the model as the source, so this cast holds for any event built
        // here.
        return (IGanttChartModel)source;
    }

    public ID getId() {
        return id;
    }

    public Object getNode() {
        return node;
    }

    public Object getTimelineObject() {
        return timelineObject;
    }

    public TimelineObjectPath[] getTimelineObjectPaths() {
        return paths;
    }

    public Collection<IRelationship> getRelationships() {
        return relationships;
    }
    
    public Object getSpreadsheetValue() {
        return spreadsheetValue;
    }
}
