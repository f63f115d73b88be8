/*
 * Action that moves cell focus one row down or up in a tree table and adds the newly focused row
 * to the table's selection. The direction is fixed at construction and also chooses the action's
 * name. The table used is the first one whose focus manager reports focus, or the first table when
 * none does. The row is added only if the table's node edit policy says its node is selectable, so
 * focus can land on rows that stay unselected.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.treetable.INodeEditPolicy;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.treetable.CellFocusManager;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

public class SelectRowsAction<T extends AbstractGanttChart> extends
		AbstractGanttChartAction<T> {

	/**
	 * True moves focus to the cell below, false to the cell above.
	 */
	private boolean down;

	public SelectRowsAction(T gc, boolean down) {
		super(gc, ""); //$NON-NLS-1$

		this.down = down;

		if (down) {
			putValue(AbstractAction.NAME, Messages
					.getString("SelectRowsAction.SELECT_NEXT_ROW")); //$NON-NLS-1$
		} else {
			putValue(AbstractAction.NAME, Messages
					.getString("SelectRowsAction.SELECT_PREVIOUS_ROW")); //$NON-NLS-1$
		}
	}

	public void actionPerformed(ActionEvent e) {
		TreeTable table = findTable(ganttChart.getTreeTables());
		CellFocusManager mgr = table.getCellFocusManager();

		if (down) {
			mgr.focusOnCellBelow();
		} else {
			mgr.focusOnCellAbove();
		}

		// Read after the move so the selection check applies to the row that just gained focus.
		TreePath focusedPath = mgr.getFocusedPath();
		Object node = focusedPath.getLastPathComponent();
		IPolicyProvider pp = table.getPolicyProvider();
		INodeEditPolicy nep = pp.getPolicy(INodeEditPolicy.class);
		if (nep.isSelectable(node, table.getModel())) {
			table.addSelectionPath(focusedPath);
		}
	}

	private TreeTable findTable(TreeTable[] tables) {
		for (TreeTable table : tables) {
			CellFocusManager mgr = table.getCellFocusManager();

			if (mgr.hasFocus()) {
				return table;
			}
		}

		return tables[0];
	}
}
