/*
 * Decides what may be edited in a tree table and supplies the commands that perform edits. The
 * is-queries cast the node to ITreeTableNode and return its own answer, ignoring the model
 * argument, while isCreateEnabled answers true for every model. Most get...Command methods pass
 * their node and model arguments to assertClass, then cast them to the Default node and model
 * classes and hand everything to a matching default command; getReassignmentCommand skips those
 * calls and casts directly.
 */
package com.dlsc.flexgantt.policy.treetable;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.treetable.DefaultChangeKeyCommand;
import com.dlsc.flexgantt.command.treetable.DefaultChangeValueCommand;
import com.dlsc.flexgantt.command.treetable.DefaultCreateNodeCommand;
import com.dlsc.flexgantt.command.treetable.DefaultDeleteMultipleNodesCommand;
import com.dlsc.flexgantt.command.treetable.DefaultInsertNodeCommand;
import com.dlsc.flexgantt.command.treetable.DefaultReassignNodesCommand;
import com.dlsc.flexgantt.model.treetable.DefaultMutableTreeTableNode;
import com.dlsc.flexgantt.model.treetable.DefaultTreeTableModel;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.model.treetable.ITreeTableNode;
import com.dlsc.flexgantt.policy.AbstractPolicy;

import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * The default implementation of the <code>INodeEditPolicy</code>. Queries are
 * delegated to the <code>ITreeTableNode</code> and the returned commands are
 * the default commands. For reassignment the given node array is converted to
 * a MutableTreeNode array.
 * 
 */
public class DefaultNodeEditPolicy extends AbstractPolicy implements INodeEditPolicy {

	@Override
	public boolean isKeyEditable(Object node, ITreeTableModel model) {
		ITreeTableNode ttn = (ITreeTableNode) node;
		return ttn.isKeyEditable();
	}

	@Override
	public boolean isValueEditable(Object node, ITreeTableModel model, int modelIndex) {
		// modelIndex is passed through unchanged, so the node can allow or deny editing separately
		// for each value index.
		ITreeTableNode ttn = (ITreeTableNode) node;
		return ttn.isValueEditable(modelIndex);
	}

	@Override
	public boolean isDeletable(Object node, ITreeTableModel model) {
		ITreeTableNode ttn = (ITreeTableNode) node;
		return ttn.isDeletable();
	}

	@Override
	public boolean isSelectable(Object node, ITreeTableModel model) {
		ITreeTableNode ttn = (ITreeTableNode) node;
		return ttn.isSelectable();
	}

	/**
	 * No check on the model or any node, so creation is never refused by this policy.
	 */
	@Override
	public boolean isCreateEnabled(ITreeTableModel model) {
		return true;
	}

	@Override
	public boolean isReassignable(Object node, Object newParentNode, ITreeTableModel model) {
		// Unlike the other is-queries, this one calls assertClass before the cast; newParentNode
		// is handed to the node without any check.
		assertClass("isReassignable()", "node", ITreeTableNode.class, node);
		ITreeTableNode ttn = (ITreeTableNode) node;
		return ttn.isReassignable(newParentNode);
	}

	@Override
	public ICommand getDeleteNodesCommand(List<Object> nodes, ITreeTableModel model) {
		// Only the model goes through assertClass; the list and its elements are passed on as
		// given, so their types are left for the command to deal with.
		assertClass("getDeleteNodeCommand", "model", DefaultTreeTableModel.class, model);
		return new DefaultDeleteMultipleNodesCommand(nodes, (DefaultTreeTableModel) model);
	}

	@Override
	public ICommand getCreateNodeCommand(Object node, ITreeTableModel model, Object key,
			Object[] initalValues) {
		// The node is checked before the model; key and initalValues are passed on unchanged.
		assertClass("getCreateNodeCommand", "node", DefaultMutableTreeTableNode.class, node);
		assertClass("getCreateNodeCommand", "model", DefaultTreeTableModel.class, model);
		return new DefaultCreateNodeCommand((DefaultMutableTreeTableNode) node,
				(DefaultTreeTableModel) model, key, initalValues);
	}

	@Override
	public ICommand getInsertNodeCommand(Object node, int virtualChildIndex, ITreeTableModel model) {
		assertClass("getInsertNodeCommand", "node", DefaultMutableTreeTableNode.class, node);
		assertClass("getInsertNodeCommand", "model", DefaultTreeTableModel.class, model);
		return new DefaultInsertNodeCommand((DefaultMutableTreeTableNode) node, virtualChildIndex,
				(DefaultTreeTableModel) model);
	}

	@Override
	public ICommand getChangeKeyCommand(Object node, ITreeTableModel model, Object newKey) {
		assertClass("getChangeKeyCommand", "node", DefaultMutableTreeTableNode.class, node);
		assertClass("getChangeKeyCommand", "model", DefaultTreeTableModel.class, model);
		return new DefaultChangeKeyCommand((DefaultMutableTreeTableNode) node,
				(DefaultTreeTableModel) model, newKey);
	}

	@Override
	public ICommand getChangeValueCommand(Object node, ITreeTableModel model, Object newValue,
			int modelIndex) {
		assertClass("getChangeValueCommand", "node", DefaultMutableTreeTableNode.class, node);
		assertClass("getChangeValueCommand", "model", DefaultTreeTableModel.class, model);
		return new DefaultChangeValueCommand((DefaultMutableTreeTableNode) node,
				(DefaultTreeTableModel) model, newValue, modelIndex);
	}

	@Override
	public ICommand getReassignmentCommand(Object[] nodes, Object oldParent,
			int[] oldVirtualChildIndices, Object newParent, int[] newVirtualChildIndices,
			ITreeTableModel model) {
		// An Object[] cannot be cast as a whole to MutableTreeNode[] unless it was created with
		// that component type, so each element is cast into a new array; an empty array yields an
		// empty one, and a null array throws NullPointerException at nodes.length.
		int l = nodes.length;
		MutableTreeNode[] mutableNodes = new MutableTreeNode[l];
		for (int i = 0; i < l; i++) {
			mutableNodes[i] = (MutableTreeNode) nodes[i];
		}

		// The model is cast to Swing's DefaultTreeModel, not DefaultTreeTableModel, and neither
		// parents nor index arrays are checked, so a wrong type shows up as ClassCastException and
		// mismatched array lengths pass through.
		return new DefaultReassignNodesCommand(mutableNodes, (MutableTreeNode) oldParent,
				oldVirtualChildIndices, (MutableTreeNode) newParent, newVirtualChildIndices,
				(DefaultTreeModel) model);
	}

}
