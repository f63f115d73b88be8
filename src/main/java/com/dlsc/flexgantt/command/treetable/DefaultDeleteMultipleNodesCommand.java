package com.dlsc.flexgantt.command.treetable;

import com.dlsc.flexgantt.command.AbstractCompoundCommand;
import com.dlsc.flexgantt.model.treetable.DefaultTreeTableModel;
import com.dlsc.flexgantt.model.treetable.IMutableTreeTableNode;
import com.dlsc.flexgantt.util.Messages;

import java.util.List;

/**
 * Deletes several nodes of a tree table model as one command, with one
 * {@link DefaultDeleteNodeCommand} for each node. Undo puts them back in
 * reverse order.
 */
public class DefaultDeleteMultipleNodesCommand extends AbstractCompoundCommand<DefaultDeleteNodeCommand> {

	/**
	 * Creates a new command.
	 * 
	 * @param nodes
	 *            the nodes to delete, each an {@link IMutableTreeTableNode}
	 * @param model
	 *            the model of the nodes
	 * @throws IllegalArgumentException
	 *             if the list or the model is NULL or a node is not an
	 *             {@link IMutableTreeTableNode}
	 */
	public DefaultDeleteMultipleNodesCommand(List<Object> nodes, DefaultTreeTableModel model) {
		super(Messages.getString("DefaultDeleteMultipleNodesCommand.NAME")); //$NON-NLS-1$
		if (nodes == null) {
			throw new IllegalArgumentException("list of nodes can not be NULL"); //$NON-NLS-1$
		}
		for (Object node : nodes) {
			if (!(node instanceof IMutableTreeTableNode)) {
				throw new IllegalArgumentException("node " + node + " is not an IMutableTreeTableNode"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			addCommand(new DefaultDeleteNodeCommand((IMutableTreeTableNode) node, model));
		}
	}
}
