/*
 * Yes/no checks decide what may be done to tree table nodes, and factory methods return the
 * commands that carry out each change on the given model.
 */
package com.dlsc.flexgantt.policy.treetable;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.policy.IPolicy;

import java.util.List;

/**
 * Decides which nodes of the tree table may be edited, created, deleted,
 * selected and reassigned, and returns the commands that do so.
 */
public interface INodeEditPolicy extends IPolicy {

	boolean isKeyEditable(Object node, ITreeTableModel model);

	/**
	 * The column is named by its model index, the same index the change-value command takes.
	 */
	boolean isValueEditable(Object node, ITreeTableModel model, int modelIndex);

	boolean isDeletable(Object node, ITreeTableModel model);

	boolean isSelectable(Object node, ITreeTableModel model);

	boolean isCreateEnabled(ITreeTableModel model);

	boolean isReassignable(Object node, Object newParentNode, ITreeTableModel model);

	ICommand getDeleteNodesCommand(List<Object> nodes, ITreeTableModel model);

	/**
	 * The key and the initial values are passed apart, matching the separate key and value edit
	 * checks.
	 */
	ICommand getCreateNodeCommand(Object node, ITreeTableModel model, Object key, Object[] initalValues);

	/**
	 * Positions are given as virtual child indices, as in the reassignment command.
	 */
	ICommand getInsertNodeCommand(Object node, int virtualChildIndex, ITreeTableModel model);

	ICommand getChangeKeyCommand(Object node, ITreeTableModel model, Object newKey);

	ICommand getChangeValueCommand(Object node, ITreeTableModel model, Object newValue, int modelIndex);

	ICommand getReassignmentCommand(Object[] nodes, Object oldParent, int[] oldVirtualChildIndices, Object newParent,
			int[] newVirtualChildIndices, ITreeTableModel model);
}
