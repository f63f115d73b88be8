package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;

import java.awt.Component;

import javax.swing.tree.TreePath;

/**
 * Renders the popups shown by the {@link PopupLayer} for timeline objects, rows and
 * relationships. The title and popup values come from the popup policy.
 *
 * @see com.dlsc.flexgantt.policy.layer.IPopupPolicy
 */
public interface IPopupRenderer {

    /**
     * Returns the component that paints the popup of a timeline object.
     *
     * @param pl the popup layer
     * @param titleValue the title value
     * @param popupValue the popup value
     * @param path the path of the timeline object
     * @param model the model of the timeline object
     * @param pinned true if the popup is pinned to the object, false if it follows the mouse
     * @return the renderer component
     */
    Component getPopupRendererComponent(PopupLayer pl, Object titleValue, Object popupValue, TimelineObjectPath path, IGanttChartModel model, boolean pinned);

    /**
     * Returns the component that paints the popup of a row.
     *
     * @param pl the popup layer
     * @param titleValue the title value
     * @param popupValue the popup value
     * @param path the tree path of the row's node
     * @param model the model
     * @param pinned true if the popup is pinned, false if it follows the mouse
     * @return the renderer component
     */
    Component getPopupRendererComponent(PopupLayer pl, Object titleValue, Object popupValue, TreePath path, IGanttChartModel model, boolean pinned);

    /**
     * Returns the component that paints the popup of a relationship.
     *
     * @param pl the popup layer
     * @param titleValue the title value
     * @param popupValue the popup value
     * @param relationship the relationship
     * @param model the model
     * @return the renderer component
     */
    Component getPopupRendererComponent(PopupLayer pl, Object titleValue, Object popupValue, IRelationship relationship, IGanttChartModel model);
}
