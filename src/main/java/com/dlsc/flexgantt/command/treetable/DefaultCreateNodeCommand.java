package com.dlsc.flexgantt.command.treetable;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartNode;
import com.dlsc.flexgantt.model.treetable.DefaultTreeTableModel;
import com.dlsc.flexgantt.model.treetable.IMutableTreeTableNode;
import com.dlsc.flexgantt.model.treetable.ITreeTableNode;
import com.dlsc.flexgantt.util.Messages;

/**
 * This command creates an {@link ITreeTableNode} with
 * {@link IMutableTreeTableNode#setKey(Object)} set to key and the given column
 * values, and inserts the node at the end of the childen list of a given
 * parent node.
 * 
 */
public class DefaultCreateNodeCommand extends AbstractCommand {

	private IMutableTreeTableNode childNode;

	private IMutableTreeTableNode parentNode;

	private DefaultTreeTableModel model;

	private Object key;

	private Object[] values;

	/**
	 * Both parent and model can not be null.
	 * 
	 * @param parent
	 * @param model
	 * @param key
	 * @param values
	 */
	public DefaultCreateNodeCommand(IMutableTreeTableNode parent,
			DefaultTreeTableModel model, Object key, Object[] values) {
		super(Messages.getString("DefaultCreateNodeCommand.NAME")); //$NON-NLS-1$
		if (parent == null) {
			throw new IllegalArgumentException("parent can not be NULL"); //$NON-NLS-1$
		}
		if (model == null) {
			throw new IllegalArgumentException("model can not be NULL"); //$NON-NLS-1$
		}
		this.parentNode = parent;
		this.model = model;
		this.key = key;
		this.values = values;
	}

	/**
	 * Child node is created lazy.
	 */
	@Override
	public void executeCommand(IProgressMonitor monitor)
			throws CommandException {
		// The node is created and filled only on the first execute. A redo reuses the same
		// instance, so a node obtained through getChildNode stays the one in the tree across undo
		// and redo.
		if (childNode == null) {
			childNode = createNewNode();
			fillNode(childNode);
		}
		// Insertion is skipped if the child already sits under this parent, so running execute
		// again without an undo does not add it twice.
		if (childNode.getParent() != parentNode) {
			// Appends at the end. With three existing children the new node gets index 3, and that
			// index is reported to the model.
			int index = parentNode.getChildCount();
			parentNode.insert(childNode, index);
			model.nodesWereInserted(parentNode, new int[] { index });
		}
	}

	@Override
	public void undoCommand(IProgressMonitor monitor) throws CommandException {
		// The index is looked up at undo time rather than stored, because siblings added or
		// removed after the insert can shift the node's position.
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
	 * Fills the node with the key and the column values of this command.
	 * 
	 * @param node
	 */
	protected void fillNode(ITreeTableNode node) {
		// A null key or a null values array leaves the node's defaults untouched. Otherwise value
		// i is written to column i.
		if (key != null) {
			node.setKey(key);
		}
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				node.setColumnValue(values[i], i);
			}
		}
	}

	/**
	 * Returns the created child. The child gets created lazy.
	 * 
	 * @return child
	 */
	public IMutableTreeTableNode getChildNode() {
		return childNode;
	}

	public Object getKey() {
		return key;
	}

	public Object[] getValues() {
		return values;
	}
}
