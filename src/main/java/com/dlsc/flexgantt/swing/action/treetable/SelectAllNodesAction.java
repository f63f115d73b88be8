/*
 * Selects every node of the tree table through the table's own selectAll.
 */
package com.dlsc.flexgantt.swing.action.treetable;

import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

public class SelectAllNodesAction extends AbstractTreeTableAction {

	public SelectAllNodesAction(TreeTable treeTable) {
		super(treeTable, Messages.getString("SelectAllNodesAction.NAME"));
		setToolTipText(Messages.getString("SelectAllNodesAction.TOOLTIP"));
	}

	/**
	 * isEnabled is not overridden here, so no selection check gates this action.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		treeTable.selectAll();
	}
}
