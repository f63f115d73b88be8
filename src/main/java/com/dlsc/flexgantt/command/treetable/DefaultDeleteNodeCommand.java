package com.dlsc.flexgantt.command.treetable;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.treetable.DefaultMutableTreeTableNode;
import com.dlsc.flexgantt.model.treetable.DefaultTreeTableModel;
import com.dlsc.flexgantt.model.treetable.IMutableTreeTableNode;
import com.dlsc.flexgantt.util.Messages;

/**
 * This {@link ICommand} lets you remove an {@link ITreeTableNode} from it's
 * parent.
 * 
 */
public class DefaultDeleteNodeCommand extends AbstractCommand {

	private IMutableTreeTableNode childNode;

	private IMutableTreeTableNode parentNode;

	private DefaultTreeTableModel model;

	private int childIndex;

	/**
	 * Both child node and model can not be null. This constructor does not
	 * check if the child currently is contained in the provided model.
	 * 
	 * @param child
	 * @param model
	 */
	public DefaultDeleteNodeCommand(IMutableTreeTableNode child,
			DefaultTreeTableModel model) {
		super(Messages.getString("DefaultDeleteNodeCommand.NAME")); //$NON-NLS-1$
		if (child == null) {
			throw new IllegalArgumentException("child can not be NULL"); //$NON-NLS-1$
		}
		if (model == null) {
			throw new IllegalArgumentException("model can not be NULL"); //$NON-NLS-1$
		}
		this.childNode = child;
		this.model = model;
	}

	@Override
	public void executeCommand(IProgressMonitor monitor)
			throws CommandException {
		// The parent is taken at execute time rather than at construction, so it reflects where
		// the child is now. The child must have a parent of type DefaultMutableTreeTableNode, or
		// this cast or the next line throws.
		parentNode = (DefaultMutableTreeTableNode) childNode.getParent();
		// The index is saved before removal so that undo can put the child back at the same
		// position.
		childIndex = parentNode.getIndex(childNode);
		parentNode.remove(childNode);
		model.nodesWereRemoved(parentNode, new int[] { childIndex },
				new Object[] { childNode });
	}

	@Override
	public void undoCommand(IProgressMonitor monitor) throws CommandException {
		// Reinserts at the saved index, which only matches the old position if the parent's
		// children are unchanged since execute.
		parentNode.insert(childNode, childIndex);
		model.nodesWereInserted(parentNode, new int[] { childIndex });
	}

	public int getChildIndex() {
		return childIndex;
	}

	public IMutableTreeTableNode getChildNode() {
		return childNode;
	}

	public DefaultTreeTableModel getModel() {
		return model;
	}

	public IMutableTreeTableNode getParentNode() {
		return parentNode;
	}
}
