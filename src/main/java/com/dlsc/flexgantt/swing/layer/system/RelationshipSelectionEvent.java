package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.gantt.IRelationship;

import java.util.Collection;
import java.util.EventObject;

/**
 * Event fired by an {@link IRelationshipSelectionModel} when its selection changes.
 */
public class RelationshipSelectionEvent extends EventObject {

    /**
     * The event id defining what happened.
     */
    public enum ID {
        /** relationships were added to the selection */
        RELATIONSHIPS_ADDED,
        /** relationships were removed from the selection */
        RELATIONSHIPS_REMOVED
    }

    private ID id;
    private Collection<IRelationship> relationships;

    /**
     * Creates a new selection event.
     *
     * @param model the selection model that fired the event
     * @param id what happened
     * @param relationships the relationships added or removed
     */
    public RelationshipSelectionEvent(IRelationshipSelectionModel model, ID id, Collection<IRelationship> relationships) {
        super(model);

        if (id == null) {
            throw new IllegalArgumentException("id can not be NULL");
        }
        this.id = id;
        this.relationships = relationships;
    }

    public ID getId() {
        return id;
    }

    /**
     * Returns the relationships that were added or removed.
     *
     * @return the affected relationships
     */
    public Collection<IRelationship> getRelationships() {
        return relationships;
    }
}
