package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;

import java.awt.Component;

/**
 * Renders the rows that the layer container marks as clip rows while the {@link DragLayer} drags
 * an object. A renderer is registered per type of model node.
 *
 * @see DragLayer#setDragRowRenderer(Class, IDragRowRenderer)
 */
public interface IDragRowRenderer {

    /**
     * Returns the component used to paint the row of the given node.
     *
     * @param layer the drag layer
     * @param node the model node of the row
     * @param draggedTimelineObjectPath the path of the dragged timeline object
     * @param ts the time span of the dragged object
     * @param action the current drag action (see {@link java.awt.dnd.DnDConstants})
     * @return the renderer component
     */
    Component getDragRowRendererComponent(DragLayer layer, Object node, TimelineObjectPath draggedTimelineObjectPath, ITimeSpan ts, int action);
}
