/*
 * Inserts a node into the tree table that holds focus, at that table's focused row.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.treetable.CellFocusManager;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * Inserts a node into a table.
 */
public class InsertNodeAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

	/**
	 * Creates the action.
	 * 
	 * @param gc
	 */
	public InsertNodeAction(T gc) {
		super(gc, Messages.getString("InsertNodeAction.NAME"));
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// findFocusedTable is inherited from the base action; when it yields null, no table is
		// focused and the action does nothing.
		TreeTable table = findFocusedTable();
		if (table != null) {
			CellFocusManager mgr = table.getCellFocusManager();
			// The focused row index is passed to insertNode unchanged.
			int row = mgr.getFocusedRow();
			table.insertNode(row);
		}
	}
}
