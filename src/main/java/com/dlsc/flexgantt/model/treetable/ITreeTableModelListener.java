package com.dlsc.flexgantt.model.treetable;

import javax.swing.event.TreeModelListener;

/**
 * Listener of an {@link ITreeTableModel}. Besides the tree events it is told
 * about changed keys and column values.
 */
public interface ITreeTableModelListener extends TreeModelListener {

    /**
     * Called when the key of a node has changed. The model index of the event
     * is -1.
     */
    void treeNodeKeyChanged(TreeTableModelEvent e);

    /**
     * Called when a column value of a node has changed.
     */
    void treeNodeValueChanged(TreeTableModelEvent e);
}
