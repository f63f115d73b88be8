/*
 * Action that expands or collapses the focused row in every tree table of the Gantt chart whose
 * cell focus manager reports focus.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.treetable.CellFocusManager;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

public class ToggleNodeAction<T extends AbstractGanttChart> extends
		AbstractGanttChartAction<T> {

	public ToggleNodeAction(T gc) {
		super(gc, Messages.getString("ExpandNodeAction.NAME")); //$NON-NLS-1$
		setToolTipText(Messages.getString("ExpandNodeAction.TOOLTIP")); //$NON-NLS-1$
	}

	public void actionPerformed(ActionEvent e) {
		TreeTable[] tables = ganttChart.getTreeTables();

		for (TreeTable table : tables) {
			CellFocusManager mgr = table.getCellFocusManager();

			if (mgr.hasFocus()) {
				TreePath path = mgr.getFocusedPath();
				// Turns the focused path into a row index, then uses that index into the table's
				// node list to read the node's expanded state.
				int row = table.getRowForPath(path);
				TreeTableNode node = (TreeTableNode) table.getTreeTableNodes()
						.get(row);

				// The node's current state picks the opposite operation, so repeated use
				// alternates between collapse and expand.
				if (node.isExpanded()) {
					table.collapsePath(path);
				} else {
					table.expandPath(path);
				}
			}
		}
	}
}
