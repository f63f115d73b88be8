package com.dlsc.flexgantt.command.treetable;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.command.SubProgressMonitor;
import com.dlsc.flexgantt.model.treetable.ITreeTableNode;
import com.dlsc.flexgantt.util.Messages;

/**
 * default command that can be used to resize a row in a tree table model.
 */
public class DefaultRowResizeCommand extends AbstractCommand {
	private ITreeTableNode node;
	private int newRowHeight;
	private int oldRowHeight;

	/**
	 * default constructor.
	 * 
	 * @param node
	 *                 node which should be resized
	 * @param height
	 *                 new row height in pixels
	 * 
	 * @throws IllegalArgumentException
	 *                 <ul>
	 *                 <li>if node is NULL</li>
	 *                 <li>if height is smaller than 0</li>
	 *                 </ul>
	 */
	public DefaultRowResizeCommand(ITreeTableNode node, int height) {
		super(Messages.getString("DefaultRowResizeCommand.NAME")); //$NON-NLS-1$
		if (node == null) {
			throw new IllegalArgumentException("node can not be NULL");
		}
		// Zero is accepted; only negative heights are rejected.
		if (height < 0) {
			throw new IllegalArgumentException(
					new StringBuilder("node height must be larger or equal to 0 but was ").append(height).toString());
		}
		this.node = node;
		this.newRowHeight = height;
	}

	/**
	 * @see AbstractCommand#executeCommand(IProgressMonitor)
	 */
	@Override
	public void executeCommand(IProgressMonitor monitor) throws CommandException {
		// The resize counts as one unit of the parent monitor's work.
		SubProgressMonitor sub = new SubProgressMonitor(monitor, 1);
		sub.beginTask(node.toString(), 1);
		// The old height is read when execute runs, not at construction. Undo therefore restores
		// the height from just before the last execute, and getOldRowHeight returns 0 until then.
		this.oldRowHeight = node.getRowHeight();
		node.setRowHeight(newRowHeight);
		sub.worked(1);
		sub.done();
	}

	/**
	 * @see AbstractCommand#undoCommand(IProgressMonitor)
	 */
	@Override
	public void undoCommand(IProgressMonitor monitor) throws CommandException {
		SubProgressMonitor sub = new SubProgressMonitor(monitor, 1);
		sub.beginTask(new StringBuilder(String.valueOf(Messages.getString("DefaultRowResizeCommand.RESTORING_HEIGHT_ON"))) //$NON-NLS-1$
				.append(node).toString(), 1);
		// If undo runs before any execute, oldRowHeight is still 0 and the row gets height 0.
		node.setRowHeight(oldRowHeight);
		sub.worked(1);
		sub.done();
	}

	/**
	 * gets the current node.
	 * 
	 * @return the current node.
	 */
	public ITreeTableNode getNode() {
		return node;
	}

	/**
	 * gets the new row height.
	 * 
	 * @return the new row height
	 */
	public int getNewRowHeight() {
		return newRowHeight;
	}

	/**
	 * gets the old row height.
	 * 
	 * @return the old row height.
	 */
	public int getOldRowHeight() {
		return oldRowHeight;
	}
}
