/*
 * Clears the tree table's current selection.
 */
package com.dlsc.flexgantt.swing.action.treetable;

import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

public class ClearSelectionAction extends AbstractTreeTableAction {

	public ClearSelectionAction(TreeTable treeTable) {
		super(treeTable, Messages.getString("ClearSelectionAction.NAME"));
		setToolTipText(Messages.getString("ClearSelectionAction.TOOLTIP"));
	}

	/**
	 * The enabled state is worked out from the live selection on every call and is never stored,
	 * so the action is enabled only while at least one row is selected.
	 */
	@Override
	public boolean isEnabled() {
		if (treeTable.getSelectionCount() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		treeTable.clearSelection();
	}
}
