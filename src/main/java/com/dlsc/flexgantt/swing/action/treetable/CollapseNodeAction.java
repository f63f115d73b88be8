/*
 * Collapses the selected tree table nodes with animation, and is enabled only when the selection
 * holds at least one non-leaf node.
 */
package com.dlsc.flexgantt.swing.action.treetable;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

public class CollapseNodeAction extends AbstractTreeTableAction {
	
	public CollapseNodeAction(TreeTable table) {
		super(table, Messages.getString("CollapseNodeAction.NAME"), IconRegistry.getIcon(IconId.COLLAPSE_ALL));
		setToolTipText(Messages.getString("CollapseNodeAction.TOOLTIP"));
	}

	/**
	 * Scans the selection paths for a node the model reports as non-leaf and stops at the first
	 * one; a null selection leaves containsFolders false, so the action is disabled.
	 */
	@Override
	public boolean isEnabled() {
		boolean containsFolders = false;
		TreePath[] selection = treeTable.getSelectionPaths();
		if (selection != null) {
			ITreeTableModel model = treeTable.getModel();
			for (TreePath path : selection) {
				Object node = path.getLastPathComponent();
				if (!model.isLeaf(node)) {
					containsFolders = true;
					break;
				}
			}
		}
		if (treeTable.getSelectionCount() > 0 && containsFolders) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        // Unlike the enable check, every selected path is collapsed here, leaves included; a null
        // selection does nothing.
        TreePath[] selection = treeTable.getSelectionPaths();
        if (selection != null) {
        	for (TreePath path : selection) {
        		treeTable.collapsePathAnimated(path);
        	}
        }
	}


}
