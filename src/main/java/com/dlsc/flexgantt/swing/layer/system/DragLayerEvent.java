package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.swing.ObjectBounds;

import java.util.EventObject;

/**
 * Event fired by the {@link DragLayer} while an object gets dragged.
 */
public class DragLayerEvent extends EventObject {

    /**
     * The event id defining the state of the drag.
     */
    public enum ID {
        /** a drag was started */
        DRAG_STARTED,
        /** the dragged object moved */
        DRAG_ONGOING,
        /** the drag has ended */
        DRAG_FINISHED
    }

    private ID id;
    private ObjectBounds objectBounds;
    private ITimeSpan timeSpan;
    private int dropAction;

    /**
     * Creates a new drag layer event.
     *
     * @param layer the drag layer that fired the event
     * @param id the state of the drag
     * @param bounds the bounds of the dragged object, null if the dragged data does not come from
     *            a layer container
     * @param span the time span the dragged object would get if it was dropped now
     * @param dropAction the current drop action (see {@link java.awt.dnd.DnDConstants})
     */
    public DragLayerEvent(DragLayer layer, ID id, ObjectBounds bounds, ITimeSpan span, int dropAction) {
        super(layer);

        if (id == null) {
            throw new IllegalArgumentException("id can not be NULL");
        }
        this.id = id;
        this.objectBounds = bounds;
        this.timeSpan = span;
        this.dropAction = dropAction;
    }

    public ID getId() {
        return id;
    }

    /**
     * Returns the bounds of the dragged object.
     *
     * @return the bounds or null if the dragged data does not come from a layer container
     */
    public ObjectBounds getObjectBounds() {
        return objectBounds;
    }

    public ITimeSpan getTimeSpan() {
        return timeSpan;
    }

    public int getDropAction() {
        return dropAction;
    }
}
