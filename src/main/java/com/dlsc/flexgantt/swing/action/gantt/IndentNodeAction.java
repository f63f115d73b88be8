/*
 * Indents nodes in every tree table of the chart: the selected rows when a table has a selection,
 * otherwise the row holding that table's cell focus.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.treetable.CellFocusManager;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

/**
 * Indents the current selection of a table.
 */
public class IndentNodeAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

	/**
	 * Creates the action.
	 * 
	 * @param gc
	 */
	public IndentNodeAction(T gc) {
		super(gc, Messages.getString("IndentNodeAction.NAME"), IconRegistry.getIcon(IconId.NODE_INDENT));
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		TreeTable[] tables = ganttChart.getTreeTables();
		// Each table is handled on its own, so with two tables one may indent its selection while
		// the other indents its focused row.
		for (TreeTable table : tables) {
			if (table.getSelectionCount() > 0) {
				TreePath[] paths = table.getSelectionPaths();
				table.indentNodes(paths);
			} else {
				CellFocusManager mgr = table.getCellFocusManager();
				TreePath path = mgr.getFocusedPath();
				// A table with neither a selection nor a focused path is left unchanged.
				if (path != null) {
					table.indentNodes(new TreePath[] { path });
				}
			}
		}
	}
}
