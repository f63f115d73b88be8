/*
 * Wraps a key change on a tree table node as an undoable command. The constructor checks and
 * stores the node, the model and the new key. executeCommand reads the current key through the
 * model and then writes the new one. undoCommand writes that saved key back, so undo needs a prior
 * execute because oldKey is only set there.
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
 * Changes the key object of an {@link ITreeTableNode}.
 * 
 */
public class DefaultChangeKeyCommand extends AbstractCommand {

	private ITreeTableNode node;

	private DefaultTreeTableModel model;

	private Object newKey;

	/**
	 * Stays null until executeCommand runs. Each execute overwrites it with the key held at that
	 * moment, so a redo after an undo records the restored key again.
	 */
	private Object oldKey;

	/**
	 * <code>node</code> and <code>model</code> cannot be NULL.
	 * 
	 * @param node
	 * @param model
	 * @param key
	 */
	public DefaultChangeKeyCommand(DefaultMutableTreeTableNode node,
			DefaultTreeTableModel model, Object key) {
		super(Messages.getString("DefaultChangeKeyCommand.NAME")); //$NON-NLS-1$
		if (node == null) {
			throw new IllegalArgumentException("node can not be NULL"); //$NON-NLS-1$
		}
		if (model == null) {
			throw new IllegalArgumentException("model can not be NULL"); //$NON-NLS-1$
		}
		this.node = node;
		this.model = model;
		this.newKey = key;
	}

	@Override
	public void executeCommand(IProgressMonitor monitor)
			throws CommandException {
		monitor.beginTask("Changing key to: " + newKey, 1); //$NON-NLS-1$
		// The old key must be read before setKey, otherwise undo would restore the new key.
		oldKey = model.getKey(node);
		model.setKey(node, newKey);
		monitor.done();
	}

	@Override
	public void undoCommand(IProgressMonitor monitor) throws CommandException {
		monitor.beginTask("Restoring key back to: " + oldKey, 1); //$NON-NLS-1$
		model.setKey(node, oldKey);
		monitor.done();
	}

	public DefaultTreeTableModel getModel() {
		return model;
	}

	public Object getNewKey() {
		return newKey;
	}

	public Object getOldKey() {
		return oldKey;
	}

	public ITreeTableNode getNode() {
		return node;
	}
}
