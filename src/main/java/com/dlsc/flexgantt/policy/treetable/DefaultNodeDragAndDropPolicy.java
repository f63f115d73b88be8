/*
 * Answers drag-and-drop queries for tree table nodes by asking the nodes themselves, and builds
 * the command that carries out a drop. getDragActions asks the dragged node, getDropActions asks
 * the target parent node, and getDragAndDropCommand wraps all drop details in a
 * DefaultNodeDragAndDropCommand. When FINE logging is on, each method first logs its arguments and
 * the chosen action; the logging never changes the returned value.
 */
package com.dlsc.flexgantt.policy.treetable;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.treetable.DefaultNodeDragAndDropCommand;
import com.dlsc.flexgantt.model.treetable.DefaultMutableTreeTableNode;
import com.dlsc.flexgantt.model.treetable.DefaultTreeTableModel;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.model.treetable.ITreeTableNode;
import com.dlsc.flexgantt.policy.AbstractPolicy;

import java.awt.dnd.DnDConstants;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The default implementation for the <code>INodeDragAndDropPolicy</code>.
 * 
 */
public class DefaultNodeDragAndDropPolicy extends AbstractPolicy implements INodeDragAndDropPolicy {

	/**
	 * Shared by all instances; its FINE level decides whether the argument and action logging
	 * below runs at all.
	 */
	private static final Logger LOGGER = Logger.getLogger(DefaultNodeDragAndDropPolicy.class
			.getName());

	@Override
	public int getDragActions(Object node, ITreeTableModel dataModel) {
		// Guarded so the string concatenation and the model's getKey lookups run only when FINE
		// logging is enabled.
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("node = " + node + " key = " + dataModel.getKey(node));
			LOGGER.fine("model = " + dataModel);
		}
		// The node must be an ITreeTableNode; any other object throws ClassCastException here,
		// before anything is returned.
		ITreeTableNode ttn = (ITreeTableNode) node;
		int a = ttn.getDragActions();
		if (LOGGER.isLoggable(Level.FINE)) {
			// Matches only the single named DnDConstants values, so a combined mask such as
			// ACTION_COPY | ACTION_LINK falls to the default branch, while ACTION_COPY_OR_MOVE
			// matches because it equals ACTION_COPY | ACTION_MOVE (1 | 2 = 3).
			switch (a) {
			case DnDConstants.ACTION_NONE:
				LOGGER.fine("drop action = ACTION_NONE");
				break;
			case DnDConstants.ACTION_COPY:
				LOGGER.fine("drag action = ACTION_COPY");
				break;
			case DnDConstants.ACTION_MOVE:
				LOGGER.fine("drag action = ACTION_MOVE");
				break;
			case DnDConstants.ACTION_COPY_OR_MOVE:
				LOGGER.fine("drag action = ACTION_COPY_OR_MOVE");
				break;
			case DnDConstants.ACTION_LINK:
				LOGGER.fine("drag action = ACTION_LINK");
				break;
			// An unknown value is only reported, and only when FINE is enabled; it is still
			// returned unchanged to the caller.
			default:
				LOGGER.log(Level.SEVERE,
						"completely unknown action (only use values defined in DnDConstants)");
			}
		}
		return a;
	}

	@Override
	public int getDropActions(Object draggedNode, Object draggedNodeParent,
			ITreeTableModel draggedNodeModel, Object newParentNode, ITreeTableModel newModel) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("dropped node = " + draggedNode + " key = "
					+ draggedNodeModel.getKey(draggedNode));
			// The dragged node's parent may be null, so its key is looked up only when a parent
			// exists.
			if (draggedNodeParent != null) {
				LOGGER.fine("dragged node parent = " + draggedNodeParent + " key = "
						+ draggedNodeModel.getKey(draggedNodeParent));
			}
			LOGGER.fine("dragged node model = " + draggedNodeModel);
			LOGGER.fine("new parent node = " + newParentNode + " key = "
					+ newModel.getKey(newParentNode));
			LOGGER.fine("new model = " + newModel);
		}
		ITreeTableNode parent = (ITreeTableNode) newParentNode;
		ITreeTableNode dropped = (ITreeTableNode) draggedNode;
		// The decision belongs to the target parent, which is told which node would be dropped
		// onto it.
		int a = parent.getDropActions(dropped);
		if (LOGGER.isLoggable(Level.FINE)) {
			switch (a) {
			case DnDConstants.ACTION_NONE:
				LOGGER.fine("drop action = ACTION_NONE");
				break;
			case DnDConstants.ACTION_COPY:
				LOGGER.fine("drop action = ACTION_COPY");
				break;
			case DnDConstants.ACTION_MOVE:
				LOGGER.fine("drop action = ACTION_MOVE");
				break;
			case DnDConstants.ACTION_COPY_OR_MOVE:
				LOGGER.fine("drop action = ACTION_COPY_OR_MOVE");
				break;
			case DnDConstants.ACTION_LINK:
				LOGGER.fine("drop action = ACTION_LINK");
				break;
			default:
				LOGGER.log(Level.SEVERE,
						"completely unknown action (only use values defined in DnDConstants)");
			}
		}
		return a;
	}

	@Override
	public ICommand getDragAndDropCommand(Object droppedNode, Object oldParent,
			ITreeTableModel oldModel, int oldChildIndex, Object newParent, ITreeTableModel newModel,
			int newChildIndex, int dropAction) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("dropped node = " + droppedNode + " key = " + oldModel.getKey(droppedNode));
			LOGGER.fine("current parent = " + oldParent + " key = " + oldModel.getKey(oldParent));
			LOGGER.fine("current model = " + oldModel);
			LOGGER.fine("current child index = " + oldChildIndex);
			LOGGER.fine("new parent = " + newParent + " key = " + newModel.getKey(newParent));
			LOGGER.fine("new model = " + newModel);
			LOGGER.fine("new child index = " + newChildIndex);
			// dropAction is only logged here; the command below is built for any value, including
			// ACTION_NONE or an unrecognised one.
			switch (dropAction) {
			case DnDConstants.ACTION_NONE:
				LOGGER.fine("drop action = ACTION_NONE");
				break;
			case DnDConstants.ACTION_COPY:
				LOGGER.fine("drop action = ACTION_COPY");
				break;
			case DnDConstants.ACTION_MOVE:
				LOGGER.fine("drop action = ACTION_MOVE");
				break;
			case DnDConstants.ACTION_COPY_OR_MOVE:
				LOGGER.fine("drop action = ACTION_COPY_OR_MOVE");
				break;
			case DnDConstants.ACTION_LINK:
				LOGGER.fine("drop action = ACTION_LINK");
				break;
			default:
				LOGGER.log(Level.SEVERE,
						"completely unknown action (only use values defined in DnDConstants)");
			}
		}
		// Every node and both models must be the Default implementations; the casts throw
		// ClassCastException for other tree table types, so this policy only suits
		// DefaultTreeTableModel trees.
		return new DefaultNodeDragAndDropCommand((DefaultMutableTreeTableNode) droppedNode,
				(DefaultMutableTreeTableNode) oldParent, (DefaultTreeTableModel) oldModel,
				oldChildIndex, (DefaultMutableTreeTableNode) newParent,
				(DefaultTreeTableModel) newModel, newChildIndex, dropAction);
	}

}
