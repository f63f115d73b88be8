package com.dlsc.flexgantt.swing.layer.timeline;

import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;

import java.awt.Component;

/**
 * Supplies the component that paints one timeline object. Renderers are registered per timeline
 * object type on the {@code LayerContainer}; the returned component is only stamped, never added.
 */
public interface ITimelineObjectRenderer {

    /**
     * @param layer the layer painting the object
     * @param path the path to the timeline object
     * @param selected whether the object is selected
     * @param active whether the object is the one under the mouse or the one being dragged
     * @param highlighted whether the object is highlighted
     * @param row the row of the object
     * @return the component painting the object
     */
    Component getTimelineObjectRendererComponent(TimelineObjectLayer layer, TimelineObjectPath path, boolean selected, boolean active, boolean highlighted, int row);
}
