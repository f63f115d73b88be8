package com.dlsc.flexgantt.model.treetable;

import javax.swing.tree.TreeNode;

/**
 * A node of an {@link ITreeTableModel}. Besides its place in the tree it holds
 * a key (the value of the key column), one value per value column and the
 * properties that tell how its row is shown and may be edited.
 *
 * @see DefaultMutableTreeTableNode
 */
public interface ITreeTableNode extends TreeNode {

    /**
     * @return the key, the value shown in the key column
     */
    Object getKey();

    /**
     * @param key the new key
     */
    void setKey(Object key);

    /**
     * @param modelIndex the model index of a column, -1 for the key
     * @return the value of the column
     */
    Object getColumnValue(int modelIndex);

    /**
     * @param value the new value
     * @param modelIndex the model index of a value column
     */
    void setColumnValue(Object value, int modelIndex);

    /**
     * @return the value shown in the row header
     */
    Object getRowHeaderValue();

    /**
     * @param value the value shown in the row header
     */
    void setRowHeaderValue(Object value);

    /**
     * Sorts the children of this node and of all its descendants.
     *
     * @param modelIndices the model indices to sort by, in priority order (-1
     *            for the key)
     * @param sortDirections for each model index, true for ascending
     */
    void sort(int[] modelIndices, boolean[] sortDirections);

    /**
     * @return the row height
     */
    int getRowHeight();

    /**
     * @param rowHeight the new row height
     */
    void setRowHeight(int rowHeight);

    /**
     * @return the smallest height the row can be resized to
     */
    int getRowHeightMinimum();

    /**
     * @return the largest height the row can be resized to, -1 for no limit
     */
    int getRowHeightMaximum();

    /**
     * @return true if the row can be resized
     */
    boolean isResizable();

    /**
     * @param expanded whether the node is expanded
     * @return true if the line below the row is shown in the given state
     */
    boolean isRowLineVisible(boolean expanded);

    /**
     * @param column the column the mouse is over
     * @return the tool tip text, may be NULL
     */
    String getToolTipText(TreeTableColumn column);

    /**
     * @return true if the key can be edited
     */
    boolean isKeyEditable();

    /**
     * @param modelIndex the model index of a value column
     * @return true if the value of the column can be edited
     */
    boolean isValueEditable(int modelIndex);

    /**
     * @return true if the node can be deleted
     */
    boolean isDeletable();

    /**
     * @return true if the node can be selected
     */
    boolean isSelectable();

    /**
     * @param parent a new parent
     * @return true if the node may be moved to the given parent
     */
    boolean isReassignable(Object parent);

    /**
     * @return the drag source actions (DnDConstants) of this node
     */
    int getDragActions();

    /**
     * @param dropCandidate the node to be dropped onto this node
     * @return the drop actions (DnDConstants) this node accepts for it
     */
    int getDropActions(ITreeTableNode dropCandidate);

    /**
     * @param extended true for the extended popup object
     * @return the object shown in a popup, may be NULL
     */
    Object getPopupObject(boolean extended);

    /**
     * @return the object shown as the popup's title, may be NULL
     */
    Object getPopupTitleObject();
}
