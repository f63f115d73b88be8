package com.dlsc.flexgantt.model.treetable;

import java.util.Collection;

/**
 * The columns of a tree table: one key column and a list of value columns.
 * Listeners are informed when columns are added, inserted, moved or removed.
 *
 * @see DefaultColumnModel
 * @see ColumnModelIterator
 */
public interface IColumnModel {

    /**
     * @param column the new key column, NULL for none
     */
    void setKeyColumn(KeyColumn column);

    /**
     * @return the key column, may be NULL
     */
    KeyColumn getKeyColumn();

    /**
     * Appends a value column.
     *
     * @param col the column
     */
    void addColumn(TreeTableColumn col);

    /**
     * Inserts a value column at the given index.
     *
     * @param col the column
     * @param index the index
     */
    void insertColumn(TreeTableColumn col, int index);

    /**
     * Moves a value column.
     *
     * @param indexFrom the current index
     * @param indexTo the new index
     */
    void moveColumn(int indexFrom, int indexTo);

    /**
     * @param col the value column to remove
     */
    void removeColumn(TreeTableColumn col);

    /**
     * Replaces all value columns.
     *
     * @param cols the new columns in index order
     */
    void setColumns(Collection<TreeTableColumn> cols);

    /**
     * Replaces all value columns.
     *
     * @param cols the new columns in index order
     */
    void setColumns(TreeTableColumn[] cols);

    /**
     * @return the number of value columns
     */
    int getColumnCount();

    /**
     * @param index an index
     * @return the value column at the index, NULL past the end
     */
    TreeTableColumn getColumn(int index);

    /**
     * @param column a column
     * @return the index of the value column, -1 for the key column,
     *         Integer.MAX_VALUE for a column the model does not hold
     */
    int getColumnIndex(TreeTableColumn column);

    /**
     * @param l the listener to add
     */
    void addColumnModelListener(IColumnModelListener l);

    /**
     * @param l the listener to remove
     */
    void removeColumnModelListener(IColumnModelListener l);

    /**
     * @return the sum of the widths of the key column and all value columns
     */
    int getTotalColumnWidth();
}
