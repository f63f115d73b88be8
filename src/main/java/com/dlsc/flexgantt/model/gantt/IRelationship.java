package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.model.IPropertiesOwner;
import com.dlsc.flexgantt.util.LabelType;

/**
 * A {@code Relationship} instance describes a relationship between two 
 * timeline objects.
 * 
 * @see ITimelineObject
 */
public interface IRelationship<T> extends IPropertiesOwner {

    /**
     * Returns the relationship label, such as the relationship type.
     * 
     * @param type label type
     * @return relationship label
     */
    String getLabel(LabelType type);
    
    /**
     * Sets a new source timeline object path for the relationship.
     * 
     * @param path new source path for this relationship, never <CODE>null</CODE>
     */
    void setSourcePath(TimelineObjectPath<T> path);

    /**
     * Returns the source timeline object path for this relationship.
     * 
     * @return source path, never <CODE>null</CODE>
     */
    TimelineObjectPath<T> getSourcePath();

    /**
     * Sets a new target timeline object path for the relationship.
     * 
     * @param path new target path for this relationship, never <CODE>null</CODE>
     */
    void setTargetPath(TimelineObjectPath<T> path);

    /**
     * Returns the target timeline object path for this relationship.
     * 
     * @return target path, never <CODE>null</CODE>
     */
    TimelineObjectPath<T> getTargetPath();

    /**
     * Used to decide whether a relationship instance can be selected or not.
     * 
     * @return true if the relationship can be selected, otherwise false
     */
    boolean isSelectable();
    
    /**
     * Used to decide whether a relationship instance can be deleted or not.
     * 
     * @return true if the relationship can be deleted, otherwise false
     */
    boolean isDeletable();
    
    /**
     * The flag chooses whether the popup object is returned instead of a label-based one;
     * ITimelineObject has the same method.
     */
    Object getPopupObject(boolean usePopupObjectInsteadOfLabelType);
    
    /**
     * Object shown as the popup's title.
     */
    Object getPopupTitleObject();
    
    /**
     * Sets which ends of the two linked objects the relationship joins, one of the
     * RelationshipType values.
     */
    void setType(RelationshipType type);
    
    RelationshipType getType();
}
