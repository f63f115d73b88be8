package com.dlsc.flexgantt.model.treetable;

import javax.swing.tree.TreeModel;

/**
 * The model of a tree table: a tree model whose nodes also have a key and
 * column values, and which can be sorted by them.
 *
 * @param <T> the type of the nodes
 * @see DefaultTreeTableModel
 * @see ITreeTableModelListener
 */
public interface ITreeTableModel<T> extends TreeModel {

    @Override
    T getRoot();

    /**
     * @param node a node
     * @return the key of the node
     */
    Object getKey(T node);

    /**
     * Sets the key of the node and informs the listeners.
     *
     * @param node a node
     * @param newKey the new key
     */
    void setKey(T node, Object newKey);

    /**
     * @param node a node
     * @param modelIndex the model index of a column, -1 for the key
     * @return the column value of the node
     */
    Object getColumnValue(T node, int modelIndex);

    /**
     * Sets a column value of the node and informs the listeners.
     *
     * @param node a node
     * @param newValue the new value
     * @param columnModelIndex the model index of the column
     */
    void setColumnValue(T node, Object newValue, int columnModelIndex);

    /**
     * @param node a node
     * @return the value shown in the row header of the node
     */
    Object getRowHeaderValue(T node);

    /**
     * @param node a node
     * @param value the value shown in the row header of the node
     */
    void setRowHeaderValue(T node, Object value);

    /**
     * @param listener the listener to add
     */
    void addTreeTableModelListener(ITreeTableModelListener listener);

    /**
     * @param listener the listener to remove
     */
    void removeTreeTableModelListener(ITreeTableModelListener listener);

    /**
     * Sorts the whole tree by key, ascending.
     */
    void sort();

    /**
     * Sorts the sub tree of the node by key, ascending.
     *
     * @param node the node to start at
     */
    void sort(T node);

    /**
     * Sorts the sub tree of the node by the given columns, ascending.
     *
     * @param node the node to start at
     * @param modelIndices the model indices to sort by (-1 for the key)
     */
    void sort(T node, int[] modelIndices);

    /**
     * Sorts the sub tree of the node by the given columns.
     *
     * @param node the node to start at
     * @param modelIndices the model indices to sort by (-1 for the key)
     * @param sortDirections for each model index, true for ascending
     */
    void sort(T node, int[] modelIndices, boolean[] sortDirections);
}
