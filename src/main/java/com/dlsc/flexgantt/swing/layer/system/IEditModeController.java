package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.swing.ObjectBounds;

import java.awt.event.MouseEvent;

/**
 * Decides which edit mode applies when the mouse is at a given location of a timeline object.
 * The {@link DragLayer} asks the controller registered for the object's type and shows the
 * cursor of the returned mode; a drag started there performs the edit of that mode.
 *
 * @see DragLayer#setEditModeController(Class, IEditModeController)
 */
public interface IEditModeController {

    /**
     * The edits a drag on a timeline object can perform.
     */
    enum EditMode {
        /** no edit is possible at the location */
        NONE,
        /** the end time of the object gets changed */
        CHANGE_END_TIME,
        /** the start time of the object gets changed */
        CHANGE_START_TIME,
        /** the object gets moved in time, keeping its duration */
        CHANGE_TIME_SPAN,
        /** the object gets moved to another node, keeping its time span */
        CHANGE_NODE,
        /** the object gets moved to another node and in time */
        CHANGE_NODE_AND_TIME_SPAN,
        /** the percentage complete of an activity object gets changed */
        CHANGE_PERCENTAGE_COMPLETE,
        /** the used capacity of a capacity object gets changed */
        CHANGE_CAPACITY
    }

    /**
     * Returns the edit mode for the given mouse event over the given object bounds.
     *
     * @param layer the drag layer asking
     * @param bounds the bounds of the timeline object under the mouse
     * @param e the mouse event
     * @return the edit mode, {@link EditMode#NONE} if no edit applies
     */
    EditMode getEditMode(DragLayer layer, ObjectBounds bounds, MouseEvent e);
}
