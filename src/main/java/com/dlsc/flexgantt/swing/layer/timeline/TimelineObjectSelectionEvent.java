package com.dlsc.flexgantt.swing.layer.timeline;

import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;

import java.util.EventObject;
import java.util.List;

/**
 * Tells which timeline object paths were added to or removed from an
 * {@code ITimelineObjectSelectionModel}, which is the source.
 */
public class TimelineObjectSelectionEvent extends EventObject {

    public enum ID {
        TIMELINE_OBJECTS_ADDED,
        TIMELINE_OBJECTS_REMOVED
    }

    private ID id;
    private List<TimelineObjectPath> paths;

    public TimelineObjectSelectionEvent(ITimelineObjectSelectionModel source, ID id, List<TimelineObjectPath> paths) {
        super(source);
        this.id = id;
        this.paths = paths;
    }

    public ID getId() {
        return id;
    }

    public List<TimelineObjectPath> getTimelineObjectPaths() {
        return paths;
    }
}
