package com.dlsc.flexgantt.model;

import com.dlsc.flexgantt.model.gantt.ITimelineObject;

import java.util.Collection;

/**
 * Base class of timeline objects. Besides the properties every
 * {@link IPropertiesOwner} has, a timeline object owns the properties set
 * here: how it may be edited and dragged, the line it is shown on, its status
 * and its child objects.
 */
public abstract class AbstractPropertiesOwner implements IPropertiesOwner {

    /**
     * @param changeable whether the start time may change (moving, resizing
     *            from the left)
     */
    public abstract void setStartTimeChangeable(boolean changeable);

    /**
     * @param changeable whether the duration may change (resizing from the
     *            right)
     */
    public abstract void setDurationChangeable(boolean changeable);

    /**
     * @param editable whether the object can be edited in place
     */
    public abstract void setInPlaceEditable(boolean editable);

    /**
     * @param index the line the object is shown on, -1 for the whole node
     */
    public abstract void setLineIndex(int index);

    /**
     * @param status the status, may be NULL
     */
    public abstract void setStatus(Object status);

    /**
     * @param actions the allowed drag actions (DnDConstants bit flags)
     */
    public abstract void setDragActions(int actions);

    /**
     * @param child a child object to add
     */
    public abstract void addChild(ITimelineObject child);

    /**
     * @param child the child object to remove
     */
    public abstract void removeChild(ITimelineObject child);

    /**
     * Adds the given child objects.
     *
     * @param children the child objects
     */
    public abstract void setChildren(ITimelineObject... children);

    /**
     * Adds the given child objects.
     *
     * @param children the child objects
     */
    public abstract void setChildren(Collection<ITimelineObject> children);
}
