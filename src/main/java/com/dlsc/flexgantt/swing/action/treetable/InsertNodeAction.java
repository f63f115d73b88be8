/*
 * Inserts a new node into the tree table at a row fixed when the action is created.
 */
package com.dlsc.flexgantt.swing.action.treetable;

import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

public class InsertNodeAction extends AbstractTreeTableAction {

	/** The row where to insert the node. */
	private int row;

	public InsertNodeAction(TreeTable table, int row) {
		super(table, Messages.getString("InsertNodeAction.NAME"));
		this.row = row;
	}
	
	/**
	 * A row of -1 disables the action whatever the table's creation flag says; for row 3 with
	 * creation enabled, invoking the action calls insertNode(3).
	 */
	@Override
	public boolean isEnabled() {
		if (treeTable.isCreationEnabled() && row != -1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeTable table = getTreeTable();
		table.insertNode(row);
	}
}
