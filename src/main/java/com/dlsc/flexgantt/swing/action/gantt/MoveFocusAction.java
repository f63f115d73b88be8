/*
 * Moves cell focus in one of ten directions, either inside a focused spreadsheet layer or inside
 * the chart's tree tables, and can also move focus from one table to another. The direction is
 * fixed per instance and also picks the localized action name. On each invocation, a focused
 * spreadsheet layer takes priority; otherwise the focused table, or the first table, is used.
 * Moves within a table then bring the table's selection in line with the new focus, and moves
 * between tables go through transferFocus, which keeps the focused column.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.model.treetable.TreeTableColumn;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.treetable.INodeEditPolicy;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.DualGanttChart;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.system.SpreadsheetLayer;
import com.dlsc.flexgantt.swing.treetable.CellFocusManager;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

/**
 * Allows to move the focus in a table (or the spreadsheet).
 */
public class MoveFocusAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

	/**
	 * Direction of the action.
	 */
	public enum Direction {
		ABOVE,
		BELOW,
		PREVIOUS,
		NEXT,
		HOME,
		BOTTOM,
		PAGE_DOWN,
		PAGE_UP,
		NEXT_TABLE,
		PREVIOUS_TABLE
	}
	
	/**
	 * Fixed at construction; both the name chosen in the constructor and the dispatch in the
	 * update methods switch on it.
	 */
	private Direction dir;

	/**
	 * Creates the action.
	 * 
	 * @param gc
	 * @param dir
	 *            direction
	 */
	public MoveFocusAction(T gc, Direction dir) {
		super(gc, "");
		this.dir = dir;
		
		switch (dir) {
		case ABOVE:
			putValue(NAME, Messages.getString("MoveFocusAction.FOCUS_ON_TABLE_CELL_ABOVE"));
			break;
		case BELOW:
			putValue(NAME, Messages.getString("MoveFocusAction.FOCUS_ON_TABLE_CELL_BELOW"));
			break;
		case PREVIOUS:
			putValue(NAME, Messages.getString("MoveFocusAction.FOCUS_ON_PREVIOUS_TABLE_CELL"));
			break;
		case NEXT:
			putValue(NAME, Messages.getString("MoveFocusAction.FOCUS_ON_NEXT_TABLE_CELL"));
			break;
		case HOME:
			putValue(NAME, Messages.getString("MoveFocusAction.FOCUS_ON_FIRST_TABLE_CELL"));
			break;
		case BOTTOM:
			putValue(NAME, Messages.getString("MoveFocusAction.FOCUS_ON_LAST_TABLE_CELL"));
			break;
		case PAGE_DOWN:
			putValue(NAME, Messages.getString("MoveFocusAction.PAGE_DOWN"));
			break;
		case PAGE_UP:
			putValue(NAME, Messages.getString("MoveFocusAction.PAGE_UP"));
			break;
		case NEXT_TABLE:
			putValue(NAME, Messages.getString("MoveFocusAction.NEXT_TABLE"));
			break;
		case PREVIOUS_TABLE:
			putValue(NAME, Messages.getString("MoveFocusAction.PREVIOUS_TABLE"));
			break;
		}
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		// Whenever a spreadsheet layer has focus, the key goes to the spreadsheet and the table
		// path is not taken.
		if (isSpreadsheetFocusOwner()) {
			updateFocusInSpreadsheet();
		} else {
			updateFocusInTable();
		}
	}
	
	/**
	 * @return true when the spreadsheet owns the focus.
	 */
	private boolean isSpreadsheetFocusOwner() {
		// Two conditions must hold: the chart has an active spreadsheet, and some layer
		// container's spreadsheet layer reports focus.
		if (ganttChart.getActiveSpreadsheet() != null) {
			SpreadsheetLayer layer = findFocusedSpreadsheet(ganttChart
					.getLayerContainers());
			if (layer != null) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Updates the focus in the spreadsheet.
	 */
	private void updateFocusInSpreadsheet() {
		// The lookup is repeated here rather than passed in; it is non-null because
		// actionPerformed calls this method only after isSpreadsheetFocusOwner found the same
		// layer.
		SpreadsheetLayer layer = findFocusedSpreadsheet(ganttChart
				.getLayerContainers());
		switch (dir) {
		case ABOVE:
			layer.focusOnCellAbove();
			break;
		case BELOW:
			layer.focusOnCellBelow();
			break;
		case PREVIOUS:
			layer.focusOnCellPrevious();
			break;
		case NEXT:
			layer.focusOnCellNext();
			break;
		case HOME:
			layer.focusOnFirstCell();
			break;
		case BOTTOM:
			layer.focusOnLastCell();
			break;
		case PAGE_DOWN:
			layer.focusOnPageDown();
			break;
		case PAGE_UP:
			layer.focusOnPageUp();
			break;
		// Moves between tables ignore the spreadsheet and act on whichever tree table's focus
		// manager has focus; if no table has focus, nothing moves.
		case NEXT_TABLE:
			nextTable();
			break;
		case PREVIOUS_TABLE:
			previousTable();
			break;
		}
	}
	
	/**
	 * Updates the focus in one of the tables.
	 */
	private void updateFocusInTable() {
		TreeTable[] tables = ganttChart.getTreeTables();
		// With no focused table this falls back to the first table, so the chart needs at least
		// one table.
		TreeTable table = findTable(tables);
		CellFocusManager mgr = table.getCellFocusManager();
		if (mgr.hasFocus()) {
			switch (dir) {
			case ABOVE:
				mgr.focusOnCellAbove();
				break;
			case BELOW:
				mgr.focusOnCellBelow();
				break;
			case PREVIOUS:
				mgr.focusOnCellPrevious();
				break;
			case NEXT:
				mgr.focusOnCellNext();
				break;
			case HOME:
				mgr.focusOnFirstCell();
				break;
			case BOTTOM:
				mgr.focusOnLastCell();
				break;
			case PAGE_DOWN:
				mgr.focusOnPageDown();
				break;
			case PAGE_UP:
				mgr.focusOnPageUp();
				break;
			case NEXT_TABLE:
				nextTable();
				break;
			case PREVIOUS_TABLE:
				previousTable();
				break;
			}
		} else {
			// A table without focus gets focus on its first visible cell whatever the direction,
			// so the first key press only enters the table.
			mgr.focusOnFirstVisibleCell();
		}
		TreePath focusedPath = mgr.getFocusedPath();
		if (focusedPath != null) {
			Object node = focusedPath.getLastPathComponent();
			IPolicyProvider pp = table.getPolicyProvider();
			INodeEditPolicy nep = pp.getPolicy(INodeEditPolicy.class);
			// The node edit policy decides whether the newly focused node may become the single
			// selection; if it may not, the selection is cleared rather than left on a row the
			// focus has moved away from.
			if (nep.isSelectable(node, table.getModel())) {
				table.setSelectionPath(focusedPath);
			} else {
				table.clearSelection();
			}
		}
	}

	/**
	 * Selects the previous table.
	 */
	private void previousTable() {
		TreeTable[] tables = ganttChart.getTreeTables();
		int count = tables.length;
		for (int i = 0; i < count; i++) {
			TreeTable table = tables[i];
			CellFocusManager mgr = table.getCellFocusManager();
			if (!mgr.hasFocus()) {
				continue;
			}
			// Wraps around: with three tables and focus in table 0, focus moves to table 2; the
			// loop returns after the first table that has focus.
			if (i > 0) {
				transferFocus(table, tables[i - 1]);
			} else {
				transferFocus(table, tables[count - 1]);
			}
			return;
		}
	}

	/**
	 * Selects the next table.
	 */
	private void nextTable() {
		TreeTable[] tables = ganttChart.getTreeTables();
		int count = tables.length;
		for (int i = 0; i < count; i++) {
			TreeTable table = tables[i];
			CellFocusManager mgr = table.getCellFocusManager();
			if (!mgr.hasFocus()) {
				continue;
			}
			// Wraps around: focus in the last of three tables (index 2) moves to table 0.
			if (i < count - 1) {
				transferFocus(table, tables[i + 1]);
			} else {
				transferFocus(table, tables[0]);
			}
			return;
		}
	}

	/**
	 * Transfers the focus from one table to the other.
	 * 
	 * @param oldTable
	 * @param newTable
	 */
	private void transferFocus(TreeTable oldTable, TreeTable newTable) {
		CellFocusManager oldMgr = oldTable.getCellFocusManager();
		TreeTableColumn focusedColumn = oldMgr.getFocusedColumn();
		// The column is read before the old manager gives up focus, then reapplied on the new
		// table so the focus stays in the same column.
		oldMgr.looseFocus();
		
		CellFocusManager newMgr = newTable.getCellFocusManager();
		newMgr.setFocusedColumn(focusedColumn);
		// Focus lands on the first visible cell of the new table, and that path becomes the
		// table's selection when one exists.
		newMgr.focusOnFirstVisibleCell();
		TreePath path = newMgr.getFocusedPath();
		if (path != null) {
			newTable.setSelectionPath(path);
		}
		T gc = getGanttChart();
		// On a DualGanttChart the secondary part is made visible on every move between tables,
		// whichever direction it goes.
		if (gc instanceof DualGanttChart) {
			DualGanttChart dgc = (DualGanttChart) gc;
			dgc.setSecondaryVisible(true);
		}
	}

	/**
	 * @param tables
	 * @return the table which owns the focus currently.
	 */
	private TreeTable findTable(TreeTable[] tables) {
		for (TreeTable table : tables) {
			CellFocusManager mgr = table.getCellFocusManager();
			if (mgr.hasFocus()) {
				return table;
			}
		}
		return tables[0];
	}
	
	/**
	 * @param layerContainers
	 * @return the spreadsheet layer which owns the focus, or null if none does
	 */
	private SpreadsheetLayer findFocusedSpreadsheet(
			LayerContainer[] layerContainers) {
		// Containers are scanned in order and the first spreadsheet layer that reports focus is
		// returned; containers without that system layer are skipped.
		for (LayerContainer container : layerContainers) {
			SpreadsheetLayer layer = container
					.getSystemLayer(SpreadsheetLayer.class);
			if (layer != null && layer.hasFocus()) {
				return layer;
			}
		}
		return null;
	}
}
