package com.dlsc.flexgantt.swing.treetable;

import com.dlsc.flexgantt.command.CommandStackEvent;
import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.ICommandStack;
import com.dlsc.flexgantt.command.ICommandStackListener;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.treetable.INodeDragAndDropPolicy;
import com.dlsc.flexgantt.swing.AbstractGanttChart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.tree.TreePath;

/**
 * DnD manager for a {@link TreeTable}.
 * 
 */
public class TreeTableDragAndDropManager implements DragSourceListener, DropTargetListener, DragGestureListener, ICommandStackListener, PropertyChangeListener {

	/**
	 * Logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(TreeTableDragAndDropManager.class.getName());

	/**
	 * Shared by all managers and by TreeTableTransferable.
	 */
	private static DataFlavor localObjectFlavor;

	/**
	 * -1 means there is no drop row.
	 */
	private int dropRow = -1;

	private TreeTableNode draggedNode;

	private Point dragLocation;

	/*
	 * Reference to the table.
	 */
	private TreeTable table;

	/*
	 * Reference to the last executed command, or NULL if none.
	 */
	private ICommand dndCommand;

	/*
	 * The path of the target ("drop" row), or NULL.
	 */
	private TreePath dropPath;

	/*
	 * True if a valid drop location was found at the current location.
	 */
	private boolean validDropLocation;

	static {
		try {
			// This JVM-local flavor passes the node object itself without serialization, so a drop
			// is recognised only when the drag comes from the same JVM. If creation fails, the
			// flavor stays null.
			localObjectFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType);
		} catch (ClassNotFoundException e) {
			LOGGER.log(Level.WARNING, "error while creating DataFlavor.javaJVMLocalObjectMimeType", e);
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param table
	 *            table to manage
	 */
	public TreeTableDragAndDropManager(TreeTable table) {
		this.table = table;
		// The table acts as both drag source and drop target, so nodes can be moved within the
		// same table. Copy and move are both offered, and the policy narrows them.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(table, DnDConstants.ACTION_COPY_OR_MOVE, this);
		new DropTarget(table, DnDConstants.ACTION_COPY_OR_MOVE, this, true);
		AbstractGanttChart gc = table.getGanttChart();
		gc.addPropertyChangeListener(this);
		// Listens to the current command stack. propertyChange moves this listener when the chart
		// gets a new stack.
		gc.getCommandStack().addCommandStackListener(this);
	}

	/**
	 * Returns the associated tree table.
	 * 
	 * @return tree table
	 */
	public TreeTable getTreeTable() {
		return table;
	}

	// DragSourceListener

	public void dragEnter(DragSourceDragEvent e) {
		LOGGER.entering(TreeTableDragAndDropManager.class.getName(), "dragEnter(DragSourceDragEvent)");
		// empty implementation
		LOGGER.exiting(TreeTableDragAndDropManager.class.getName(), "dragEnter(DragSourceDragEvent)");
	}

	public void dragOver(DragSourceDragEvent dsde) {
		LOGGER.entering(TreeTableDragAndDropManager.class.getName(), "dragOver(DragSourceDragEvent)");
		// empty implementation
		LOGGER.exiting(TreeTableDragAndDropManager.class.getName(), "dragOver(DragSourceDragEvent)");
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
		LOGGER.entering(TreeTableDragAndDropManager.class.getName(), "dropActionChanged(DropTargetDragEvent)");
		// empty implementation
		LOGGER.exiting(TreeTableDragAndDropManager.class.getName(), "dropActionChanged(DropTargetDragEvent)");
	}

	public void dragExit(DragSourceEvent dse) {
		LOGGER.entering(TreeTableDragAndDropManager.class.getName(), "dragExit(DragSourceEvent)");
		// Only the dragged node is cleared here. dropRow and dragLocation remain until the drop or
		// drag end resets them.
		draggedNode = null;
		table.repaint();
		LOGGER.exiting(TreeTableDragAndDropManager.class.getName(), "dragExit(DragSourceEvent)");
	}

	public void dragDropEnd(DragSourceDropEvent e) {
		LOGGER.entering(TreeTableDragAndDropManager.class.getName(), "dragDropEnd(DragSourceDropEvent)");
		// Resets every field the table reads while painting the drag, whatever the outcome of the
		// drop.
		dropRow = -1;
		draggedNode = null;
		dragLocation = null;
		table.repaint();
		LOGGER.exiting(TreeTableDragAndDropManager.class.getName(), "dragDropEnd(DragSourceDropEvent)");
	}

	// DropTargetListener

	public void dragEnter(DropTargetDragEvent dtde) {
		LOGGER.entering(TreeTableDragAndDropManager.class.getName(), "dragEnter(DropTargetDragEvent)");

		// Called on enter, over and action change so that acceptance follows every pointer move
		// and modifier change.
		if (!isDragOK(dtde)) {
			dtde.rejectDrag();
			return;
		}

		// drag ok; accept
		dtde.acceptDrag(dtde.getDropAction());

		LOGGER.exiting(TreeTableDragAndDropManager.class.getName(), "dragEnter(DropTargetDragEvent)");
	}

	public void dragOver(DropTargetDragEvent dtde) {
		LOGGER.entering(TreeTableDragAndDropManager.class.getName(), "dragOver(DropTargetDragEvent)");

		if (!isDragOK(dtde)) {
			dtde.rejectDrag();
			return;
		}

		// drag ok; accept
		dtde.acceptDrag(dtde.getDropAction());

		LOGGER.exiting(TreeTableDragAndDropManager.class.getName(), "dragOver(DropTargetDragEvent)");
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
		LOGGER.entering(TreeTableDragAndDropManager.class.getName(), "dropActionChanged(DropTargetDragEvent)");

		if (!isDragOK(dtde)) {
			dtde.rejectDrag();
			return;
		}

		// drag ok; accept
		dtde.acceptDrag(dtde.getDropAction());

		LOGGER.exiting(TreeTableDragAndDropManager.class.getName(), "dropActionChanged(DropTargetDragEvent)");
	}

	public void dragExit(DropTargetEvent dte) {
		LOGGER.entering(TreeTableDragAndDropManager.class.getName(), "dragExit(DropTargetEvent)");
		draggedNode = null;
		table.repaint();
		LOGGER.exiting(TreeTableDragAndDropManager.class.getName(), "dragExit(DropTargetEvent)");
	}

	public void drop(DropTargetDropEvent dtde) {
		LOGGER.entering(TreeTableDragAndDropManager.class.getName(), "drop(DropTargetDropEvent)");

		try {

			if (dtde.isDataFlavorSupported(localObjectFlavor)) {

				Object transferable = dtde.getTransferable().getTransferData(localObjectFlavor);

				if (transferable instanceof TreeTableNode) {

					TreeTableNode transferedNode = (TreeTableNode) transferable;

					ITreeTableModel sourceModel = transferedNode.getTreeTable().getModel();
					LOGGER.log(Level.FINE, new StringBuilder("source model = ").append(sourceModel).toString());

					Object draggedObject = transferedNode.getModelNode();
					LOGGER.log(Level.FINE, new StringBuilder("dragged object = ").append(draggedObject).toString());

					// establish the drop row
					Point dragPoint = dtde.getLocation();
					// Only the y coordinate picks the row; -1 means no row lies under the point.
					dropRow = table.getRowAt((int) dragPoint.getY());
					if (dropRow == -1) {
						// invalid drop row; reject drop
						LOGGER.log(Level.FINE, "rejecting drop: invalid drop row");
						draggedNode = null;
						dragLocation = null;
						dropRow = -1;
						table.repaint();
						dtde.rejectDrop();
					} else {

						// drop row ok

						List<TreeTableNode> nodes = table.getTreeTableNodes();

						TreeTableNode targetTreeNode = nodes.get(dropRow);
						dropPath = targetTreeNode.getPath();

						Object targetParent = targetTreeNode.getModelNode();

						ITreeTableModel targetModel = targetTreeNode.getTreeTable().getModel();

						IPolicyProvider policyProvider = table.getPolicyProvider();
						INodeDragAndDropPolicy dnd = policyProvider
								.getPolicy(INodeDragAndDropPolicy.class);

						// debug
						LOGGER.log(Level.FINE, new StringBuilder("target node = ").append(
								targetTreeNode).toString());
						LOGGER.log(Level.FINE, new StringBuilder("target model = ").append(
								targetModel).toString());
						LOGGER.log(Level.FINE, new StringBuilder("dnd policy = ").append(
								dnd).toString());

						// get the parent of the dragged object; can not access
						// it via the drag drop event
						Object sourceParent = null;
						// A node without a parent node cannot be moved. The drop is rejected and
						// the method returns before the field reset at its end.
						if (transferedNode.getParentNode() == null) {
							LOGGER.log(Level.WARNING, "root of tree table can not be dragged");
							dtde.rejectDrop();
							LOGGER.exiting(TreeTableDragAndDropManager.class.getName(), "drop(DropTargetDropEvent)");
							return;
						}
						sourceParent = transferedNode.getParentNode().getModelNode();

						// as in isDragOK, a leaf target is asked for through its parent
						int acceptedActions = dnd.getDropActions(draggedObject, sourceParent, sourceModel,
								targetTreeNode.isLeaf() ? targetTreeNode.getParentNode().getModelNode()
										: targetParent, targetModel);

						// The same intersection test as isDragOK, repeated here because the drop
						// location may differ from the last dragOver location.
						if ((dtde.getDropAction() & acceptedActions) == 0) {
							// unable to complete drop operation; reject
							dtde.rejectDrop();
							draggedNode = null;
							dragLocation = null;
							dropRow = -1;
							table.repaint();
							return;
						}

						// drag action accepted
						dtde.acceptDrop(dtde.getDropAction());

						int sourceIndex = sourceModel.getIndexOfChild(sourceParent, draggedObject);
						int targetIndex = targetModel.getChildCount(targetParent);

						// debug
						LOGGER.fine("setting initial child indices");
						LOGGER.fine(new StringBuilder("source index = ").append(
								sourceIndex).toString());
						LOGGER.fine(new StringBuilder("target index = ")
								.append(targetIndex)
								.append(" (default is LAST child)")
								.toString());

						// A leaf target takes the dragged node as its next sibling, so dropPath
						// and targetParent switch to the leaf's parent. A non-leaf target takes it
						// as its first child. Either branch replaces the child-count default set
						// above.
						if (targetTreeNode.isLeaf()) {
							// add as sibling node
							TreeTableNode targetParentNode = targetTreeNode.getParentNode();
							dropPath = targetParentNode.getPath();
							targetParent = targetParentNode.getModelNode();

							// insert directly after the target node
							targetIndex = targetModel.getIndexOfChild(targetParent, targetTreeNode.getModelNode()) + 1;
						} else {
							// add as first child
							targetIndex = 0;
						}

						// When source and target share a parent, removing the dragged child first
						// shifts every later sibling up by one. A target index below the source
						// needs no change. For example, with source index 1 and target index 4,
						// the node lands at index 3 once it is removed from index 1.
						if (targetParent.equals(sourceParent)) {
							// same parent; need to check which one was higher
							if (targetIndex > sourceIndex) {
								// target was lower; need to move upward
								targetIndex--;
							}
						}

						// dropPath ends at the dragged object under its new parent.
						dropPath = dropPath.pathByAddingChild(draggedObject);

						// Kept in dndCommand so that commandStackChanged can recognise stack
						// events for this command.
						dndCommand = dnd.getDragAndDropCommand(draggedObject, sourceParent, sourceModel, sourceIndex,
								targetParent, targetModel, targetIndex, dtde.getDropAction());

						// execute and clean up the variables
						table.getGanttChart().commandExecute(dndCommand);

						// Tells the drag source that the transfer succeeded.
						dtde.getDropTargetContext().dropComplete(true);

					}

				}

			}

		} catch (UnsupportedFlavorException e) {
			LOGGER.log(Level.WARNING, "error during drop", e);
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "error during drop", e);
		}

		// Reached after a completed drop, after a rejected drop on an invalid row, and after the
		// caught exceptions. It clears all drag state used for painting.
		draggedNode = null;
		dragLocation = null;
		dropRow = -1;

		table.repaint();
	
		LOGGER.exiting(TreeTableDragAndDropManager.class.getName(), "drop(DropTargetDropEvent)");
	}

	// DragGestureListener

	public void dragGestureRecognized(DragGestureEvent dge) {
		LOGGER.entering(TreeTableDragAndDropManager.class.getName(), "dragGestureRecognized(DragGestureEvent)");

		// No drag starts while the indent cursor is shown, or when dragging is disabled.
		if (table.isDraggingEnabled() && (table.getCursor() != TreeTable.INDENT_CURSOR)) {
			// Cell focus is dropped before the drag begins.
			table.getCellFocusManager().looseFocus();

			Point clickPoint = dge.getDragOrigin();
			int dragRow = table.getRowAt(clickPoint.y);
			if (dragRow != -1) {
				LOGGER.fine(new StringBuilder("drag row = ").append(dragRow).toString());

				IPolicyProvider policyProvider = table.getPolicyProvider();
				ITreeTableModel model = table.getModel();
				List<TreeTableNode> nodes = table.getTreeTableNodes();
				INodeDragAndDropPolicy dnd = policyProvider
						.getPolicy(INodeDragAndDropPolicy.class);
				int userDragAction = dge.getDragAction();

				LOGGER.fine(new StringBuilder("user drag action = ").append(
						userDragAction).toString());

				TreeTableNode node = nodes.get(dragRow);

				// check if supported drag actions intersect with user actions
				int supportedActions = dnd.getDragActions(node.getModelNode(), model);
				LOGGER.fine(new StringBuilder("supported actions = ").append(
						supportedActions).toString());
				// The drag starts only if the user's gesture action is one the policy supports for
				// this node.
				if ((userDragAction & supportedActions) != 0) {

					// lift nodes
					Transferable trans = new TreeTableTransferable(node);

					// A 1x1 transparent image and a zero offset are used when the platform cannot
					// show drag images.
					Image img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
					Point imgOffset = new Point(0, 0);
					if (DragSource.isDragImageSupported()) {
						LOGGER.fine("drag cursor is supported");
						img = createDragImage(node);
						// Centres the image under the pointer. For example, a 120x20 image gets
						// the offset (-60, -10).
						imgOffset = new Point(-img.getWidth(table) / 2, -img.getHeight(table) / 2);
					} else {
						LOGGER.fine("custom drag image is not supported");
					}

					// A null cursor lets the drag source choose the default drag cursors.
					dge.startDrag(null, img, imgOffset, trans, this);

					// The selection is cleared once the drag has started.
					table.clearSelection();
					table.repaint();
				}
			}
		}
		LOGGER.exiting(TreeTableDragAndDropManager.class.getName(), "dragGestureRecognized(DragGestureEvent)");
	}

	/**
	 * Returns the drop row.
	 * 
	 * @return drop row
	 */
	public int getDropRow() {
		return dropRow;
	}

	/**
	 * Returns the node that is being dragged , or NULL if none.
	 * 
	 * @return node being dragged
	 */
	public TreeTableNode getDraggedNode() {
		return draggedNode;
	}

	/**
	 * Returns the drag location or NULL if none.
	 * 
	 * @return drag location
	 */
	public Point getDragLocation() {
		return dragLocation;
	}

	/**
	 * Creates the image to display during the drag operation.
	 * 
	 * @param node
	 *            node to be used for rendering
	 */
	protected Image createDragImage(TreeTableNode node) {

		LOGGER.entering(TreeTableDragAndDropManager.class.getName(), "createDragImage");

		ITreeTableModel model = table.getModel();
		Object modelNode = node.getModelNode();

		Object key = model.getKey(modelNode);
		LOGGER.fine(new StringBuilder("key = ").append(key).toString());

		boolean leaf = model.isLeaf(modelNode);
		LOGGER.fine(new StringBuilder("leaf = ").append(leaf).toString());

		// default to the type of the key column
		Class keyClass = table.getKeyColumn().getColumnClass();
		// The key's runtime class wins over the key column's declared class when picking a
		// renderer.
		if (key != null) {
			// prefer the class of the key itself
			keyClass = key.getClass();
		}

		ITreeTableCellRenderer renderer = table.getCellRenderer(keyClass);
		LOGGER.fine(new StringBuilder("renderer = ").append(renderer).toString());

		JComponent comp = (JComponent) renderer.getTreeTableCellRendererComponent(
				table, modelNode, key, 0, false, false, leaf, 0, Integer.MIN_VALUE, false);
		LOGGER.fine(new StringBuilder("comp = ").append(comp).toString());

		Dimension dim = comp.getPreferredSize();
		LOGGER.fine(new StringBuilder("dim = ").append(dim).toString());

		CellRendererPane rendererPane = table.getRendererPane();
		// BufferedImage needs a width and height above zero, so the renderer component's preferred
		// size must not be empty.
		BufferedImage image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);

		Graphics g = image.getGraphics();
		// Paints the renderer component through the table's renderer pane so it renders like a
		// table cell, without being added to the table.
		rendererPane.paintComponent(g, comp, table, 0, 0, dim.width, dim.height, true);
		g.dispose();

		LOGGER.exiting(TreeTableDragAndDropManager.class.getName(), "createDragImage");

		return image;

	}

	// ICommandStackListener

	public void commandStackChanged(CommandStackEvent e) {
		ICommand cmd = e.getCommand();
		// Only events for the last drag-and-drop command cause a repaint.
		if (cmd.equals(dndCommand)) {
			switch (e.getId()) {

			// Every event id for that command repaints both the table and its row header.
			default:
				// forces a repaint
				table.repaint();
				table.getRowHeader().repaint();
				break;

			}
		}
	}

	// PropertyChangeListener

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource().equals(table.getGanttChart())) {
			// Unregisters from the old stack and registers with the new one, so events for
			// dndCommand still arrive. Either value may be null.
			if (evt.getPropertyName().equals("commandStack")) {
				ICommandStack oldStack = (ICommandStack) evt.getOldValue();
				ICommandStack newStack = (ICommandStack) evt.getNewValue();
				if (oldStack != null) {
					oldStack.removeCommandStackListener(this);
				}

				if (newStack != null) {
					newStack.addCommandStackListener(this);
				}

			}
		}
	}

	/**
	 * This method should be overridden to allow model based constraints for
	 * dropping.
	 * 
	 * @param dtde
	 *            drop target drag event
	 * @return true if drag is allowed
	 */
	public boolean isDragOK(DropTargetDragEvent dtde) {

		// reset valid flag
		validDropLocation = true;

		// Each failed check below only clears validDropLocation. The fields draggedNode,
		// dragLocation and dropRow are left set for painting and for the getters.
		try {

			if (!table.isDroppingEnabled()) {
				// dropping is not enabled
				return false;
			}

			if (dtde.isDataFlavorSupported(localObjectFlavor)) {

				Object transferedObject = dtde.getTransferable().getTransferData(localObjectFlavor);

				if (transferedObject instanceof TreeTableNode) {

					// dragged is a TreeTableNode; now need to check if
					// the target is valid

					draggedNode = (TreeTableNode) transferedObject;

					// establish the location and drop row
					dragLocation = dtde.getLocation();
					dropRow = table.getRowAt((int) dragLocation.getY());

					if (dropRow == -1) {
						validDropLocation = false;
					}

					// a drop onto the last row is not valid
					// if creation is enabled
					if (table.isCreationEnabled() && dropRow == table.getRowCount() - 1) {
						validDropLocation = false;
					}

					if (validDropLocation) {

						List<TreeTableNode> nodes = table.getTreeTableNodes();

						TreeTableNode targetNode = nodes.get(dropRow);

						// Dropping a node onto its own row is never valid.
						if (targetNode == draggedNode)
							validDropLocation = false;

						if (validDropLocation) {

							// set initial target
							Object targetParent = targetNode.getModelNode();

							// This must match the parent choice in drop(), where a leaf target
							// means "insert beside it". The root has no parent node, so a leaf
							// root is checked with a null target parent.
							if (targetNode.isLeaf()) {
								// need to find parent of target
								if (table.getRootNode().equals(targetNode)) {
									// the root has no parent
									targetParent = null;
								} else {
									targetParent = targetNode.getParentNode().getModelNode();
								}
							}

							IPolicyProvider policyProvider = table.getPolicyProvider();
							INodeDragAndDropPolicy dnd = policyProvider
									.getPolicy(INodeDragAndDropPolicy.class);

							Object parentModelNode = null;
							TreeTableNode parentNode = draggedNode.getParentNode();
							if (parentNode != null) {
								parentModelNode = parentNode.getModelNode();
							}

							// The drag is valid only if the user's chosen drop action is also
							// accepted by the policy for this source and target pair.
							int acceptedActions = dnd.getDropActions(draggedNode.getModelNode(),
									parentModelNode,
									draggedNode.getModel(),
									targetParent, nodes.get(dropRow).getModel());

							// check if the accepted actions include the
							// drop action
							if ((acceptedActions & dtde.getDropAction()) == 0) {
								// no accepted action has been chosen
								validDropLocation = false;
							}
						}

					}

				}

			} else {
				// unsupported data flavor
				return false;
			}

		} catch (UnsupportedFlavorException e) {
			LOGGER.log(Level.WARNING, "error during drop", e);
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "error during drop", e);
		}

		table.repaint();

		if (validDropLocation) {
			LOGGER.fine("drag is OK");
		} else {
			LOGGER.fine("drag is NOT OK");
		}

		return validDropLocation;
	}

	/**
	 * Returns true if the current drop location is valid.
	 * 
	 * @return true if current location is valid
	 */
	public boolean isValidDropLocation() {
		return validDropLocation;
	}

	/**
	 * Carries the dragged node by reference and offers only the JVM-local flavor. getTransferData
	 * returns the same node instance and throws for any other flavor.
	 */
	static class TreeTableTransferable implements Transferable {

		private TreeTableNode node;

		public TreeTableTransferable(TreeTableNode node) {
			this.node = node;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { localObjectFlavor };
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return flavor.equals(localObjectFlavor);
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (isDataFlavorSupported(flavor)) {
				return node;
			} else {
				throw new UnsupportedFlavorException(flavor);
			}
		}

	}

}
