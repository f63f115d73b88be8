package com.dlsc.flexgantt.model.treetable;

import javax.swing.tree.MutableTreeNode;

/**
 * A tree table node whose children and parent can be changed.
 *
 * @see DefaultMutableTreeTableNode
 */
public interface IMutableTreeTableNode extends ITreeTableNode, MutableTreeNode {
}
