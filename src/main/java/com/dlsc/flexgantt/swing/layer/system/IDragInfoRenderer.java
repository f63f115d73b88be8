package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;

import java.awt.Component;

/**
 * Renders the information that the {@link DragLayer} shows below a dragged object. The
 * information object comes from the drag info policy, and a renderer is registered per type of
 * information object.
 *
 * @see DragLayer#setDragInfoRenderer(Class, IDragInfoRenderer)
 * @see com.dlsc.flexgantt.policy.layer.IDragInfoPolicy
 */
public interface IDragInfoRenderer {

    /**
     * Returns the component used to paint the drag information. Its preferred size decides the
     * size of the painted box.
     *
     * @param layer the drag layer
     * @param path the path of the dragged timeline object
     * @param dragInfo the information object returned by the drag info policy
     * @param dropSpan the time span the object would get if dropped now
     * @param dragAction the current drag action (see {@link java.awt.dnd.DnDConstants})
     * @return the renderer component
     */
    Component getDragInfoRendererComponent(DragLayer layer, TimelineObjectPath path, Object dragInfo, ITimeSpan dropSpan, int dragAction);
}
