package com.dlsc.flexgantt.swing.layer;

import com.dlsc.flexgantt.model.ITimeSpan;

import java.util.EventObject;
import java.util.List;

/**
 * Tells which time spans were added to or removed from the selection of one owner in an
 * {@code ILayerContainerSelectionModel}. The list may be null when an owner without selection was
 * cleared.
 */
public class TimeSpanSelectionEvent extends EventObject {

    private Object node;
    private List<ITimeSpan> timeSpans;

    public TimeSpanSelectionEvent(ILayerContainerSelectionModel source, Object node, List<ITimeSpan> timeSpans) {
        super(source);
        this.node = node;
        this.timeSpans = timeSpans;
    }

    /**
     * @return the owner of the spans
     */
    public Object getNode() {
        return node;
    }

    public List<ITimeSpan> getTimeSpans() {
        return timeSpans;
    }
}
