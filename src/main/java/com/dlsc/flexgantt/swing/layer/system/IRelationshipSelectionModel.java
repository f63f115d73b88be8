package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.gantt.IRelationship;

import java.util.Collection;

/**
 * Keeps the relationships selected in a {@link RelationshipLayer}.
 */
public interface IRelationshipSelectionModel {

    /**
     * Returns the selected relationships.
     *
     * @return the selection
     */
    Collection<IRelationship> getSelection();

    /**
     * Adds the given relationships to the selection.
     *
     * @param relationships the relationships to select
     */
    void addSelection(Collection<IRelationship> relationships);

    /**
     * Removes the given relationships from the selection.
     *
     * @param relationships the relationships to deselect
     */
    void removeSelection(Collection<IRelationship> relationships);

    /**
     * Deselects all relationships.
     */
    void clearSelection();

    /**
     * Returns true if no relationship is selected.
     *
     * @return true if the selection is empty
     */
    boolean isEmpty();

    /**
     * Returns true if the given relationship is selected.
     *
     * @param relationship the relationship
     * @return true if selected
     */
    boolean isSelected(IRelationship relationship);

    void addRelationshipSelectionModelListener(IRelationshipSelectionModelListener l);

    void removeRelationshipSelectionModelListener(IRelationshipSelectionModelListener l);
}
