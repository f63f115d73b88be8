/*
 * Moves a tree table node from one parent to another as an undoable command, possibly across two
 * models. executeCommand records the node's tree path, detaches it from the old parent, inserts it
 * at the new index and records the new path. It then rewrites Gantt relationships that point at
 * the node or its descendants, and fires removal and insertion events on the respective models.
 * undoCommand runs the same steps in reverse with the models swapped. When the node is an
 * IGanttChartNode, relationship rewriting casts both models to DefaultGanttChartModel.
 */
package com.dlsc.flexgantt.command.treetable;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartNode;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.model.treetable.DefaultTreeTableModel;
import com.dlsc.flexgantt.model.treetable.IMutableTreeTableNode;
import com.dlsc.flexgantt.util.Messages;

import java.awt.dnd.DnDConstants;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This command lets you move an <code>ITreeTableNode</code> from one parent node to
 * another. It accepts both, the old and the new model.
 * <p>
 * If COPY should be supported as well, you need to derive from this class and
 * create new nodes as mirros of the original dragged node.
 * 
 */
public class DefaultNodeDragAndDropCommand extends AbstractCommand {

	private static final Logger LOGGER = Logger
			.getLogger(DefaultNodeDragAndDropCommand.class.getName());

	private IMutableTreeTableNode draggedNode;

	private IMutableTreeTableNode oldParent;

	private IMutableTreeTableNode newParent;

	private DefaultTreeTableModel oldModel;

	private DefaultTreeTableModel newModel;

	private int oldChildIndex;

	private int newChildIndex;

	private int dropAction;

	/**
	 * All none primitive parameters can not be NULL.
	 * 
	 * @param draggedNode
	 * @param oldParentNode
	 * @param oldModel
	 * @param oldChildIndex
	 * @param newParentNode
	 * @param newModel
	 * @param newChildIndex
	 * @param dropAction
	 */
	public DefaultNodeDragAndDropCommand(IMutableTreeTableNode draggedNode,
			IMutableTreeTableNode oldParentNode,
			DefaultTreeTableModel oldModel,
			int oldChildIndex,
			IMutableTreeTableNode newParentNode,
			DefaultTreeTableModel newModel, int newChildIndex, int dropAction) {
		super(Messages.getString("DefaultNodeDragAndDropCommand.NAME")); //$NON-NLS-1$
		if (draggedNode == null) {
			throw new IllegalArgumentException("dragged node can not be NULL"); //$NON-NLS-1$
		}
		if (oldParentNode == null) {
			throw new IllegalArgumentException("old parent node can not be NULL"); //$NON-NLS-1$
		}
		if (oldModel == null) {
			throw new IllegalArgumentException("old model can not be NULL"); //$NON-NLS-1$
		}
		if (newParentNode == null) {
			throw new IllegalArgumentException("new parent node can not be NULL"); //$NON-NLS-1$
		}
		if (newModel == null) {
			throw new IllegalArgumentException("new model can not be NULL"); //$NON-NLS-1$
		}
		// Only the copy action is rejected; any other drop action value is stored and is read
		// nowhere but getDropAction.
		if (dropAction == DnDConstants.ACTION_COPY) {
			throw new IllegalArgumentException(
					"the default drop command for nodes does not support the COPY action (DnDConstants.COPY)"); //$NON-NLS-1$
		}
		this.draggedNode = draggedNode;
		this.oldParent = oldParentNode;
		this.oldModel = oldModel;
		this.oldChildIndex = oldChildIndex;
		this.newParent = newParentNode;
		this.newModel = newModel;
		this.newChildIndex = newChildIndex;
		this.dropAction = dropAction;
	}

	@Override
	public void executeCommand(IProgressMonitor monitor)
			throws CommandException {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("object = " + oldModel.getKey(draggedNode)); //$NON-NLS-1$
			LOGGER.fine("source = " + oldModel.getKey(oldParent)); //$NON-NLS-1$
			LOGGER.fine("souce index = " + oldChildIndex); //$NON-NLS-1$
			LOGGER.fine("target = " + newModel.getKey(newParent)); //$NON-NLS-1$
			LOGGER.fine("target index = " + newChildIndex); //$NON-NLS-1$
		}
		// The old path must be taken before the remove call, since the path to root is computed
		// from the node's current position and would no longer run through the old parent
		// afterwards.
		TreePath oldPath = new TreePath(oldModel.getPathToRoot(draggedNode));
		// do move the node from old parent to new parent
		oldParent.remove(draggedNode);
		newParent.insert(draggedNode, newChildIndex);
		TreePath newPath = new TreePath(newModel.getPathToRoot(draggedNode));
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("old path = " + oldPath); //$NON-NLS-1$
			LOGGER.fine("new path = " + newPath); //$NON-NLS-1$
		}
		if (draggedNode instanceof IGanttChartNode) {
			fixRelationships(draggedNode, oldPath, newPath);
		}
		// Events are fired only after the tree and the relationships are updated, and they use the
		// indices given to the constructor rather than indices re-read from the parents.
		oldModel.nodesWereRemoved(oldParent, new int[] { oldChildIndex },
				new Object[] { draggedNode });
		newModel.nodesWereInserted(newParent, new int[] { newChildIndex });
	}

	@Override
	public void undoCommand(IProgressMonitor monitor) throws CommandException {
		// Here oldPath is the node's path while it still sits under newParent, taken before moving
		// it back; it names the path before this step, not the command's old location.
		TreePath oldPath = new TreePath(oldModel.getPathToRoot(draggedNode));
		newParent.remove(draggedNode);
		oldParent.insert(draggedNode, oldChildIndex);
		TreePath newPath = new TreePath(newModel.getPathToRoot(draggedNode));
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("old path = " + oldPath); //$NON-NLS-1$
			LOGGER.fine("new path = " + newPath); //$NON-NLS-1$
		}
		if (draggedNode instanceof IGanttChartNode) {
			// The models are passed swapped so that matched relationships move from newModel back
			// to oldModel.
			fixRelationships(draggedNode, oldPath, newPath, newModel, oldModel);
		}
		newModel.nodesWereRemoved(newParent, new int[] { newChildIndex },
				new Object[] { draggedNode });
		oldModel.nodesWereInserted(oldParent, new int[] { oldChildIndex });
	}

	private void fixRelationships(TreeNode node, TreePath oldPath,
			TreePath newPath) {
		fixRelationships(node, oldPath, newPath, oldModel, newModel);
	}

	/**
	 * Scans every relationship of fromModel. If the source or target tree path of a relationship
	 * equals oldPath, that end is rebuilt on newPath with the same timeline object and layer, and
	 * the relationship is removed from fromModel and added to toModel. Recursion repeats this for
	 * each child, extending both paths by that child, so relationships of the whole moved subtree
	 * follow. Example: moving node C from root/A to root/B turns a relationship whose source is
	 * root/A/C into one whose source is root/B/C.
	 */
	private void fixRelationships(TreeNode node, TreePath oldPath,
			TreePath newPath, DefaultTreeTableModel fromModel,
			DefaultTreeTableModel toModel) {
		DefaultGanttChartModel oldGanttModel = (DefaultGanttChartModel) fromModel;
		DefaultGanttChartModel newGanttModel = (DefaultGanttChartModel) toModel;
		List<IRelationship> oldRelationships = new LinkedList<IRelationship>();
		List<IRelationship> newRelationships = new LinkedList<IRelationship>();
		for (Iterator<IRelationship> iter = oldGanttModel.getRelationships(); iter
				.hasNext();) {
			IRelationship rel = iter.next();
			TimelineObjectPath sourcePath = rel.getSourcePath();
			TimelineObjectPath targetPath = rel.getTargetPath();
			// Both replacement paths are built for every relationship, but they are only used when
			// an end matched.
			TimelineObjectPath newSourcePath = new TimelineObjectPath(newPath,
					sourcePath.getTimelineObject(), sourcePath.getLayer());
			TimelineObjectPath newTargetPath = new TimelineObjectPath(newPath,
					targetPath.getTimelineObject(), targetPath.getLayer());
			boolean include = false;
			// A relationship from the node to itself matches here and gets both of its ends
			// replaced.
			if (sourcePath.getTreePath().equals(oldPath)
					&& targetPath.getTreePath().equals(oldPath)) {
				rel.setSourcePath(newSourcePath);
				rel.setTargetPath(newTargetPath);
				include = true;
			} else if (sourcePath.getTreePath().equals(oldPath)) {
				rel.setSourcePath(newSourcePath);
				include = true;
			} else if (targetPath.getTreePath().equals(oldPath)) {
				rel.setTargetPath(newTargetPath);
				include = true;
			}
			if (include) {
				newRelationships.add(rel);
				oldRelationships.add(rel);
			}
		}
		// Removal and addition happen after the loop rather than inside it, so the relationship
		// collection is not changed while it is being iterated. When both models are the same
		// object, each matched relationship is removed and then added back.
		oldGanttModel.removeRelationships(oldRelationships);
		newGanttModel.addRelationships(newRelationships);

		// fix the child nodes as well
		if (!node.isLeaf()) {
			int count = node.getChildCount();
			for (int i = 0; i < count; i++) {
				TreeNode child = node.getChildAt(i);
				fixRelationships(child, oldPath.pathByAddingChild(child),
						newPath.pathByAddingChild(child), fromModel, toModel);
			}
		}
	}

	public IMutableTreeTableNode getDraggedNode() {
		return draggedNode;
	}

	public IMutableTreeTableNode getNewParent() {
		return newParent;
	}

	public IMutableTreeTableNode getOldParent() {
		return oldParent;
	}

	public int getNewChildIndex() {
		return newChildIndex;
	}

	public int getOldChildIndex() {
		return oldChildIndex;
	}

	public DefaultTreeTableModel getOldModel() {
		return this.oldModel;
	}

	public DefaultTreeTableModel getNewModel() {
		return this.newModel;
	}

	public int getDropAction() {
		return this.dropAction;
	}
}
