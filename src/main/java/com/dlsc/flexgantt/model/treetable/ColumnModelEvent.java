package com.dlsc.flexgantt.model.treetable;

import java.util.EventObject;

/**
 * Event fired from an {@link IColumnModel} when its columns change.
 */
public class ColumnModelEvent extends EventObject {

    /**
     * The event id defining what happened.
     */
    public enum ID {

        /**
         * A column was added (also a new key column).
         */
        COLUMN_ADDED,
        /**
         * A column was inserted at an index.
         */
        COLUMN_INSERTED,
        /**
         * A column was moved to another index.
         */
        COLUMN_MOVED,
        /**
         * A column was removed (also the key column).
         */
        COLUMN_REMOVED
    }

    private TreeTableColumn column;
    private ID id;

    /**
     * @param model the column model that fires the event
     * @param column the affected column
     * @param id the id
     */
    public ColumnModelEvent(IColumnModel model, TreeTableColumn column, ID id) {
        super(model);

        if (id == null) {
            throw new IllegalArgumentException("id can not be NULL");
        }
        this.column = column;
        this.id = id;
    }

    public IColumnModel getModel() {
        return (IColumnModel) getSource();
    }

    /**
     * @return the affected column
     */
    public TreeTableColumn getColumn() {
        return column;
    }

    /**
     * @return the id
     */
    public ID getId() {
        return id;
    }
}
