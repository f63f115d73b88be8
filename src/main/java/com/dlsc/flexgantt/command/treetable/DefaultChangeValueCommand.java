/*
 * Wraps a change of one column value of a tree table node as an undoable command. The constructor
 * stores the node, model, value and column index, and checks only the two references.
 * executeCommand saves the value currently at that index and then writes the new one through the
 * model. undoCommand writes the saved value back to the same index, so undo relies on a prior
 * execute, because oldValue is only filled there.
 */
package com.dlsc.flexgantt.command.treetable;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.treetable.DefaultMutableTreeTableNode;
import com.dlsc.flexgantt.model.treetable.DefaultTreeTableModel;
import com.dlsc.flexgantt.model.treetable.ITreeTableNode;
import com.dlsc.flexgantt.util.Messages;

/**
 * Changes the column object at index <i>valueIndex</i> of an
 * {@link ITreeTableNode}.
 * 
 */
public class DefaultChangeValueCommand extends AbstractCommand {

	private ITreeTableNode node;

	private DefaultTreeTableModel model;

	private Object newValue;

	private Object oldValue;

	/**
	 * Column position used for every read and write of this command. It is passed to the model
	 * unchanged, so its valid range is whatever the model's getColumnValue and setColumnValue
	 * accept.
	 */
	private int valueIndex;

	/**
	 * <code>node</code> and <code>model</code> cannot be NULL.
	 * 
	 * @param node
	 * @param model
	 * @param value
	 * @param index
	 */
	public DefaultChangeValueCommand(DefaultMutableTreeTableNode node,
			DefaultTreeTableModel model, Object value, int index) {
		super(Messages.getString("DefaultChangeValueCommand.NAME")); //$NON-NLS-1$
		if (node == null) {
			throw new IllegalArgumentException("node can not be NULL"); //$NON-NLS-1$
		}
		if (model == null) {
			throw new IllegalArgumentException("model can not be NULL"); //$NON-NLS-1$
		}
		this.node = node;
		this.model = model;
		this.newValue = value;
		this.valueIndex = index;
	}

	@Override
	public void executeCommand(IProgressMonitor monitor)
			throws CommandException {
		oldValue = model.getColumnValue(node, valueIndex);
		model.setColumnValue(node, newValue, valueIndex);
	}

	@Override
	public void undoCommand(IProgressMonitor monitor) throws CommandException {
		model.setColumnValue(node, oldValue, valueIndex);
	}

	public DefaultTreeTableModel getModel() {
		return model;
	}

	public ITreeTableNode getNode() {
		return node;
	}

	public Object getNewValue() {
		return newValue;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public int getValueIndex() {
		return valueIndex;
	}
}
