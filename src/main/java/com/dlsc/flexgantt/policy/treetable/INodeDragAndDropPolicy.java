package com.dlsc.flexgantt.policy.treetable;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.policy.IPolicy;

/**
 * Decides how nodes of the tree table may be dragged and dropped and returns
 * the command that moves them. Actions are those of
 * {@link java.awt.dnd.DnDConstants}.
 */
public interface INodeDragAndDropPolicy extends IPolicy {

	int getDragActions(Object node, ITreeTableModel dataModel);

	int getDropActions(Object draggedNode, Object draggedNodeParent, ITreeTableModel draggedNodeModel,
			Object newParentNode, ITreeTableModel newModel);

	ICommand getDragAndDropCommand(Object droppedNode, Object oldParent, ITreeTableModel oldModel, int oldChildIndex,
			Object newParent, ITreeTableModel newModel, int newChildIndex, int dropAction);
}
