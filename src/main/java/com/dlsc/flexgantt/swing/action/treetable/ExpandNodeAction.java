/*
 * Expands the selected tree table nodes with animation, skipping leaves. The action is enabled
 * only when the selection contains at least one non-leaf node.
 */
package com.dlsc.flexgantt.swing.action.treetable;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

public class ExpandNodeAction extends AbstractTreeTableAction {

	public ExpandNodeAction(TreeTable table) {
		super(table, Messages.getString("ExpandNodeAction.NAME"), IconRegistry.getIcon(IconId.EXPAND_ALL));
		setToolTipText(Messages.getString("ExpandNodeAction.TOOLTIP"));
	}

	/**
	 * Stops at the first selected path whose last component the model reports as non-leaf; with a
	 * null selection containsFolders stays false and the action is disabled.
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
        TreePath[] selection = treeTable.getSelectionPaths();
        if (selection != null) {
        	ITreeTableModel model = treeTable.getModel();
        	for (TreePath path : selection) {
        		Object node = path.getLastPathComponent();
        		// Leaves are filtered here just as in the enable check, so for a selection of one
        		// folder and two leaves only the folder's path is expanded.
        		if (!model.isLeaf(node)) {
	        		treeTable.expandPathAnimated(path);
	        	}
        	}
        }
	}
}
