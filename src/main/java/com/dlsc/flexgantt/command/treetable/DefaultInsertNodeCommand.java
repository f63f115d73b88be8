package com.dlsc.flexgantt.command.treetable;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartNode;
import com.dlsc.flexgantt.model.treetable.DefaultTreeTableModel;
import com.dlsc.flexgantt.model.treetable.IMutableTreeTableNode;
import com.dlsc.flexgantt.util.Messages;

/**
 * This <code>ICommand</code> lets you insert an {@link IMutableTreeTableNode}
 * into an {@link IMutableTreeTableNode}.
 * 
 */
public class DefaultInsertNodeCommand extends AbstractCommand {

	private IMutableTreeTableNode childNode;

	private IMutableTreeTableNode parentNode;

	private DefaultTreeTableModel model;

	/**
	 * Position at which the new child is inserted; it is not checked against the parent's child
	 * count.
	 */
	private int childIndex;

	/**
	 * <code>parent</code> and <code>model</code> cannot be NULL.
	 * 
	 * @param parent
	 * @param childIndex
	 * @param model
	 */
	public DefaultInsertNodeCommand(IMutableTreeTableNode parent,
			int childIndex, DefaultTreeTableModel model) {
		super(Messages.getString("DefaultInsertNodeCommand.NAME")); //$NON-NLS-1$
		if (parent == null) {
			throw new IllegalArgumentException("parent can not be NULL"); //$NON-NLS-1$
		}
		if (model == null) {
			throw new IllegalArgumentException("model can not be NULL"); //$NON-NLS-1$
		}
		this.parentNode = parent;
		this.model = model;
		this.childIndex = childIndex;
	}

	/**
	 * Child gets created lazy.
	 */
	@Override
	public void executeCommand(IProgressMonitor monitor)
			throws CommandException {
		// The node is created once, on the first execute, and reused on redo, so the same instance
		// goes back into the tree.
		if (childNode == null) {
			childNode = createNewNode();
		}
		// Prevents inserting the child under this parent a second time when execute runs again
		// without an undo.
		if (childNode.getParent() != parentNode) {
			parentNode.insert(childNode, childIndex);
			model.nodesWereInserted(parentNode, new int[] { childIndex });
		}
	}

	@Override
	public void undoCommand(IProgressMonitor monitor) throws CommandException {
		// The current index is looked up instead of using childIndex, because siblings inserted or
		// removed since execute can shift the node.
		int index = parentNode.getIndex(childNode);
		parentNode.remove(childNode);
		model.nodesWereRemoved(parentNode, new int[] { index },
				new Object[] { childNode });
	}

	/**
	 * Creates a new instance of <code>IMutableTreeTableNode</code>, deriving
	 * classes can override this method to create custom derivations.
	 */
	protected IMutableTreeTableNode createNewNode() {
		return new DefaultGanttChartNode(true);
	}

	/**
	 * Returns the parent node the child gets inserted in.
	 * 
	 * @return parent node
	 */
	public IMutableTreeTableNode getParentNode() {
		return parentNode;
	}

	public DefaultTreeTableModel getModel() {
		return model;
	}

	/**
	 * Returns the created child. The child gets created lazy.
	 * 
	 * @return child
	 */
	public IMutableTreeTableNode getChildNode() {
		return childNode;
	}

	public int getChildIndex() {
		return childIndex;
	}
}
