package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.model.IPropertiesOwner;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.util.LabelType;

import java.util.Iterator;

/**
 * Represents a single timeline object. It provides an interface for all 
 * timeline objects.
 * 
 * @see IGanttChartModel
 * @see IGanttChartNode
 * @see IRelationship
 */
public interface ITimelineObject extends IPropertiesOwner, Comparable<ITimelineObject> {
    
    /**
     * Returns the timeline objects label.
     * @return label of timeline object
     */
    String getLabel(LabelType labelType);

    /**
     * The flag chooses whether the popup object is returned instead of a label-based one;
     * IRelationship has the same method.
     */
    Object getPopupObject(boolean usePopupObjectInsteadOfLabelType);
    
    /**
     * Object shown as the popup's title.
     */
    Object getPopupTitleObject();

    /**
     * Returns whether a timeline object can be deleted from the model or not.
     * 
     * @return true if the timeline object can be deleted, otherwise false
     */
    boolean isDeletable();

    /**
     * Returns the timeline objects span.
     * @return span, never <CODE>null</CODE>
     */
    ITimeSpan getTimeSpan();
    
    /**
     * Sets a new time span for the timeline object.
     */
    void setTimeSpan(ITimeSpan span);

    /**
     * Can be used to set whether the timeline object can be edited in place
     * or not. Default should be <CODE>true</CODE>.
     */
    boolean isInPlaceEditable();

    /**
     * Can be used to set whether the timeline object's start time can be changed
     * or not. This includes moving the timeline object and resizing it from
     * the left. Default is <CODE>true</CODE>.
     * 
     * @return a boolean value indicating whether the object's start time can
     * be changed
     */
    boolean isStartTimeChangeable();

    /**
     * Can be used to set whether the timeline object's duration can be changed
     * or not. This only includes resizing it from the right.
     * 
     * @return a boolean value indicating whether the object's duration can be
     * changed
     */
    boolean isDurationChangeable();

    /**
     * Returns possible drag actions (such as move, copy, ...).
     *
     * @return possible drag actions (such as move, copy, ...)
     */
    int getDragActions();
    
    /**
     * Can be used to set whether the timeline object can be selected or not.
     * Default should be <CODE>true</CODE>.
     */
    boolean isSelectable();

    /**
     * For nodes with multiple lines, the timeline object can be explicitly
     * displayed on a specific line. However, this is optional.
     * 
     * @return the line index on which the timeline object is displayed or
     *         <CODE>-1</CODE> if the line index is not explicitly defined
     */
    int getLineIndex();

    /**
     * Returns the status of the timeline object. The status can be used to
     * visualize its current state. For example, the timeline object could be
     * rendered in a specific color if the status is {@code "finished"} or
     * {@code "overbooked"}.
     * <p>
     * Users should return a constant enum of an enumeration or any other object
     * that is <CODE>Comparable</CODE>. <CODE>null</CODE> should be returned if
     * no status is defined.
     * 
     * @return status or <CODE>null</CODE> if undefined
     */
    Object getStatus();

    /**
     * @return <code>true</code> if this timeline object is a parent for others
     */
    boolean isParent();

    /**
     * For a parent timeline objects (ex. subproject, project group)
     * all the descendant timeline objects can be viewed using this method
     * 
     * @return iterator over children timeline objects, if the parent object
     *          does not have any child objects, the iterator has no elements
     */
    <T extends ITimelineObject> Iterator<T> getChildren();
}
