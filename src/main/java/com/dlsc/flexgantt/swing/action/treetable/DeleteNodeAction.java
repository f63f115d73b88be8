/*
 * Deletes the selected tree table nodes, leaving the removal itself to the table.
 */
package com.dlsc.flexgantt.swing.action.treetable;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

public class DeleteNodeAction extends AbstractTreeTableAction {

	public DeleteNodeAction(TreeTable table) {
		super(table, Messages.getString("DeleteNodeAction.NAME"), IconRegistry.getIcon(IconId.DELETE));
		setToolTipText(Messages.getString("DeleteNodeAction.TOOLTIP"));
	}
	
	/**
	 * Enabled only when the table allows deletion and at least one row is selected; both values
	 * are read fresh on each call.
	 */
	@Override
	public boolean isEnabled() {
		if (treeTable.isDeletionEnabled() && treeTable.getSelectionCount() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// The getter returns the same field that the enable check reads.
		TreeTable table = getTreeTable();
		table.deleteSelectedNodes();
	}

}
