package com.dlsc.flexgantt.command.treetable;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.util.Messages;

import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * this is a simple implementation of a command that reassigned one or more
 * nodes' parents via their tree model.
 */
public class DefaultReassignNodesCommand extends AbstractCommand {
	private DefaultTreeModel model;
	private MutableTreeNode newParent;
	private MutableTreeNode oldParent;
	private MutableTreeNode[] nodes;
	private int[] newChildIndices;
	private int[] oldChildIndices;

	/**
	 * default constructor.
	 * 
	 * @param name
	 *                 command's name
	 * @param nodes
	 *                 array of nodes that are to be reassigned from the old
	 *                 parent to the new parent
	 * @param oldParent
	 *                 current parent node
	 * @param oldChildIndices
	 *                 array of integers that hold the indices of the nodes
	 *                 within their old parent
	 * @param newParent
	 *                 new parent node
	 * @param newChildIndices
	 *                 array of integers that hold the indices of the nodes
	 *                 within their new parent
	 * @param model
	 *                 tree model which manages this node.
	 * @throws IllegalArgumentException
	 *                 <ul>
	 *                 <li>if parent is NULL</li>
	 *                 <li>if nodes is NULL</li>
	 *                 <li>if oldChildIndices is NULL</li>
	 *                 <li>if newChildIndices is NULL</li>
	 *                 <li>if model is NULL</li>
	 *                 <li>if number of nodes does not match the number of old
	 *                 child indices</li>
	 *                 <li>if number of nodes does not match the number of
	 *                 new child indices</li>
	 *                 </ul>
	 */
	public DefaultReassignNodesCommand(String name, MutableTreeNode[] nodes, MutableTreeNode oldParent,
			int[] oldChildIndices, MutableTreeNode newParent, int[] newChildIndices, DefaultTreeModel model) {
		super(name);
		if (nodes == null) {
			throw new IllegalArgumentException("array of nodes can not be NULL");
		}
		if (oldParent == null) {
			throw new IllegalArgumentException("old parent can not be NULL");
		}
		if (oldChildIndices == null) {
			throw new IllegalArgumentException("array of old child indices can not be NULL");
		}
		if (newParent == null) {
			throw new IllegalArgumentException("new parent can not be NULL");
		}
		if (newChildIndices == null) {
			throw new IllegalArgumentException("array of new child indices can not be NULL");
		}
		if (model == null) {
			throw new IllegalArgumentException("tree table model can not be NULL");
		}
		int nodeCount = nodes.length;
		int oldIndexCount = oldChildIndices.length;
		int newIndexCount = newChildIndices.length;
		// Equal lengths keep nodes[i], oldChildIndices[i] and newChildIndices[i] in bounds in both
		// loops.
		if (nodeCount != oldIndexCount) {
			throw new IllegalArgumentException(new StringBuilder(
					"number of nodes does not match number of old child indices (nodes = ").append(nodeCount)
					.append(", indices = ").append(oldIndexCount).append(")").toString());
		}
		if (nodeCount != newIndexCount) {
			throw new IllegalArgumentException(new StringBuilder(
					"number of nodes does not match number of new child indices (nodes = ").append(nodeCount)
					.append(", indices = ").append(newIndexCount).append(")").toString());
		}
		// The arrays are stored as given, not copied. Execute and undo both read them again, so
		// callers must not change them later.
		this.newParent = newParent;
		this.oldParent = oldParent;
		this.nodes = nodes;
		this.model = model;
		this.oldChildIndices = oldChildIndices;
		this.newChildIndices = newChildIndices;
	}

	/**
	 * default constructor that uses the default name.
	 * 
	 * @param nodes
	 *                 array of nodes that are to be reassigned from the old
	 *                 parent to the new parent
	 * @param oldParent
	 *                 current parent node
	 * @param oldChildIndices
	 *                 array of integers that hold the indices of the nodes
	 *                 within their old parent
	 * @param newParent
	 *                 new parent node
	 * @param newChildIndices
	 *                 array of integers that hold the indices of the nodes
	 *                 within their new parent
	 * @param model
	 *                 tree model which manages this node.
	 * @throws IllegalArgumentException
	 *                 <ul>
	 *                 <li>if parent is NULL</li>
	 *                 <li>if nodes is NULL</li>
	 *                 <li>if oldChildIndices is NULL</li>
	 *                 <li>if newChildIndices is NULL</li>
	 *                 <li>if model is NULL</li>
	 *                 <li>if number of nodes does not match the number of old
	 *                 child indices</li>
	 *                 <li>if number of nodes does not match the number of
	 *                 new child indices</li>
	 *                 </ul>
	 */
	public DefaultReassignNodesCommand(MutableTreeNode[] nodes, MutableTreeNode oldParent, int[] oldChildIndices,
			MutableTreeNode newParent, int[] newChildIndices, DefaultTreeModel model) {
		this(Messages.getString("DefaultReassignNodesCommand.NAME"), //$NON-NLS-1$
				nodes, oldParent, oldChildIndices, newParent, newChildIndices, model);
	}

	/**
	 * @see AbstractCommand#executeCommand(IProgressMonitor)
	 */
	@Override
	public void executeCommand(IProgressMonitor monitor) throws CommandException {
		// fix relationships
		TreePath oldParentPath = new TreePath(model.getPathToRoot(oldParent));
		TreePath newParentPath = new TreePath(model.getPathToRoot(newParent));
		// Relationship paths are built from the two parent paths, and neither parent moves. Each
		// node's old path is its old parent path plus the node.
		fixRelationships(oldParentPath, newParentPath);
		// reassign nodes under their new parent
		for (int i = 0; i < nodes.length; i++) {
			// Each earlier removal shifts the later children left by one, so subtracting i finds
			// the next node. This requires oldChildIndices to be ascending and distinct. Example:
			// for {2, 5}, index 2 is removed first, then the former index 5 sits at 4 = 5 - 1.
			oldParent.remove(oldChildIndices[i] - i);
			// Insertions run in array order, so ascending newChildIndices name each node's final
			// position. Example: {1, 2} puts the first node at 1 and the second right after it.
			newParent.insert(nodes[i], newChildIndices[i]);
		}
		// fire change events
		model.nodesWereRemoved(oldParent, oldChildIndices, nodes);
		model.nodesWereInserted(newParent, newChildIndices);
	}

	/**
	 * @see AbstractCommand#undoCommand(IProgressMonitor)
	 */
	@Override
	public void undoCommand(IProgressMonitor monitor) throws CommandException {
		// fix relationships
		TreePath oldParentPath = new TreePath(model.getPathToRoot(newParent));
		TreePath newParentPath = new TreePath(model.getPathToRoot(oldParent));
		fixRelationships(oldParentPath, newParentPath);
		// reassign nodes under their old parent
		for (int i = 0; i < nodes.length; i++) {
			// The same shift rule applies here, so newChildIndices must be ascending and distinct.
			newParent.remove(newChildIndices[i] - i);
			// Reinserting at the original ascending indices restores the old parent's child order.
			oldParent.insert(nodes[i], oldChildIndices[i]);
		}
		// fire change events
		model.nodesWereRemoved(newParent, newChildIndices, nodes);
		model.nodesWereInserted(oldParent, oldChildIndices);
	}

	private void fixRelationships(TreePath oldParentPath, TreePath newParentPath) {
		// iterate through all relationship and check whether either the source
		// or the target is under one of the reassigned nodes or this node
		// itself
		for (MutableTreeNode node : nodes) {
			fixRelationshipsForNode(node, oldParentPath, newParentPath);
		}
	}

	private void fixRelationshipsForNode(TreeNode node, TreePath oldParentPath, TreePath newParentPath) {
		// The tree model must also implement IGanttChartModel, or this cast throws
		// ClassCastException.
		IGanttChartModel gm = (IGanttChartModel) model;
		Iterator<IRelationship> iter = gm.getRelationships();
		while (iter.hasNext()) {
			fixRelationship(node, iter.next(), oldParentPath, newParentPath);
			// check the kids
			int count = node.getChildCount();
			// Child paths extend both parent paths by this node. This way a relationship that
			// points anywhere inside the moved subtree is rewritten too.
			for (int i = 0; i < count; i++) {
				TreeNode child = node.getChildAt(i);
				fixRelationshipsForNode(child, oldParentPath.pathByAddingChild(node),
						newParentPath.pathByAddingChild(node));
			}
		}
	}

	/**
	 * Only an exact tree path match is rewritten. The timeline object and layer carry over
	 * unchanged.
	 */
	private void fixRelationship(TreeNode node, IRelationship rel, TreePath oldParentPath, TreePath newParentPath) {
		TreePath oldPath = oldParentPath.pathByAddingChild(node);
		TreePath newPath = newParentPath.pathByAddingChild(node);
		TimelineObjectPath sourcePath = rel.getSourcePath();
		TimelineObjectPath targetPath = rel.getTargetPath();
		if (sourcePath.getTreePath().equals(oldPath)) {
			sourcePath = new TimelineObjectPath<>(newPath, sourcePath.getTimelineObject(), sourcePath.getLayer());
		}
		if (targetPath.getTreePath().equals(oldPath)) {
			targetPath = new TimelineObjectPath<>(newPath, targetPath.getTimelineObject(), targetPath.getLayer());
		}
		// push the modified paths into the relationship
		rel.setSourcePath(sourcePath);
		rel.setTargetPath(targetPath);
	}

	/**
	 * gets the model that manages all the nodes.
	 * 
	 * @return the model
	 */
	public DefaultTreeModel getModel() {
		return model;
	}

	/**
	 * gets the new parent node.
	 * 
	 * @return the new parent node.
	 */
	public MutableTreeNode getNewParent() {
		return newParent;
	}

	/**
	 * gets the old parent node.
	 * 
	 * @return the old parent node.
	 */
	public MutableTreeNode getOldParent() {
		return oldParent;
	}

	/**
	 * gets the array of nodes.
	 * 
	 * @return the array of nodes.
	 */
	public MutableTreeNode[] getNodes() {
		return nodes;
	}

	/**
	 * gets the array of new child indice.
	 * 
	 * @return the array of new child indice.
	 */
	public int[] getNewChildIndices() {
		return newChildIndices;
	}

	/**
	 * gets the array of old child indice.
	 * 
	 * @return the array of old child indice.
	 */
	public int[] getOldChildIndices() {
		return oldChildIndices;
	}
}
