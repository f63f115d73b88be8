package com.dlsc.flexgantt.swing.treetable;

import com.dlsc.flexgantt.model.treetable.ColumnModelIterator;
import com.dlsc.flexgantt.model.treetable.IColumnModel;
import com.dlsc.flexgantt.model.treetable.TreeTableColumn;
import com.dlsc.flexgantt.swing.AbstractGanttChart;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.NoSuchElementException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * This manager controls what is the focused cell in a tree table.
 * There is only ever a single focused cell at a time.
 */
public class CellFocusManager implements MouseListener, PropertyChangeListener
{
	/** logger */
	private static final Logger LOGGER = Logger.getLogger(CellFocusManager.class.getName());

	/** the tree table */
	private TreeTable table;
	/** the row of the selected cell */
	private int focusedRow = -1;
	/** the column of the selected cell */
	private TreeTableColumn focusedColumn;
	/** set internally for updateTable() to work correctly */
	private int oldRow = Integer.MIN_VALUE, oldCol = Integer.MIN_VALUE;

	/**
	 * Creates a new focus manager for the given component.
	 * This constructor should only be used by a {@link TreeTable}.
	 * 
	 * @param table
	 */
	public CellFocusManager(TreeTable table)
	{
		// The manager reacts to clicks on the table and to changes of its "enabled" property.
		this.table = table;
		this.table.addMouseListener(this);
		this.table.addPropertyChangeListener(this);
	}

	/**
	 * Returns the row of the focused cell or <code>-1</code>
	 * if no cell is focused at all.
	 * 
	 * @return the row of the focused cell or <code>-1</code>
	 * if no cell is focused at all.
	 */
	public int getFocusedRow()
	{
		return focusedRow;
	}

	/**
	 * Returns the column-index of the focused cell or
	 * <code>Integer.MIN_VALUE</code> if no cell is focused at all.
	 * 
	 * @return the column-index of the focused cell or
	 * <code>Integer.MIN_VALUE</code> if no cell is focused at all.
	 */
	public int getFocusedColumnIndex()
	{
		if (focusedColumn != null) {
			// The index is looked up on every call, so it follows the column's current position.
			return table.getColumnIndex(focusedColumn);
		} else {
			return Integer.MIN_VALUE;
		}
	}

	/**
	 * Checks if the specified cell has focus.
	 * 
	 * @param row  the cell's row.
	 * @param column  the cell's column (must be a valid index, -1 for the key column).
	 * @return <code>true</code> if the cell has focus.
	 */
	public boolean hasFocus(int row, int column)
	{
		// -1 addresses the key column. Anything below -1, or at or above getColumnCount, can never
		// have focus.
		if (column < -1 || column >= table.getColumnCount()) {
			return false;
		}
		TreeTableColumn c = table.getColumn(column);
		if (c == null || focusedRow == -1 || focusedColumn == null) {
			return false;
		}
		// Columns are compared with equals, so an equal but distinct column instance also matches.
		if (focusedRow == row && c.equals(focusedColumn)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if the tree-table has any focused cell.
	 * 
	 * @return <code>true</code> if a cell of the tree-table is focused.
	 */
	public boolean hasFocus()
	{
		if (focusedColumn == null || focusedRow == -1) {
			return false;
		}
		return true;
	}

	/**
	 * The table looses all focus.
	 */
	public void looseFocus()
	{
		focusedColumn = null;
		focusedRow = -1;
		table.repaint();
	}

	/**
	 * Sets the focus to a single cell and removes focus from any other cells.
	 * The given column index must be a valid index of a column in the selection
	 * model's associated column model.
	 * <p>
	 * Negative indices are only valid for the key column, i.e. no other column
	 * can be accessed via a negative index.
	 * 
	 * @param row  the row of the cell.
	 * @param col  the column of the cell.
	 */
	public void focusOnCell(int row, int col)
	{
		focusOnCell(row, table.getColumn(col));
	}

	/**
	 * Sets the focus to a single cell. The given column must be part of the
	 * corresponding column model for the associated tree-table.
	 * <p>
	 * Values of "null" are invalid for both parameters.
	 * 
	 * @param row  the row of the cell.
	 * @param column  the column of the cell.
	 */
	public void focusOnCell(int row, TreeTableColumn column)
	{
		LOGGER.fine(new StringBuilder("row = ").append(row)
			.append(" col = ").append(column).toString());
		// The previous position is recorded only for the log in updateTable.
		oldRow = getFocusedRow();
		oldCol = getFocusedColumnIndex();
		focusedRow = row;
		focusedColumn = column;
		updateTable();
	}

	/**
	 * Selects the first visible cell (usually the key-column).
	 */
	public void focusOnFirstCell()
	{
		// Column -1 is the key column. Row 0 is focused even when scrolled out of view;
		// updateTable scrolls it in.
		focusOnCell(0, -1);
	}

	/**
	 * Selects the last visible cell (usually the key-column).
	 */
	public void focusOnLastCell()
	{
		// On an empty table this sets row -1, which hasFocus treats as no focus.
		focusOnCell(table.getRowCount() - 1, -1);
	}

	/**
	 * Moves row selection to the first visible row of the tree table minus
	 * the number of rows visible within the tree table's viewport.
	 */
	public void focusOnPageUp()
	{
		Rectangle rect = table.getVisibleRect();
		JViewport view = getViewport();
		// position of the upper-left corner of the view (X, Y)
		Point p = view.getViewPosition();
		/*
		 * move y to the upper visible pixel-row
		 * (Math.max(0, ..) prevents negative y values)
		 */
		int y = Math.max(0, p.y - rect.height);
		// This goes one page up: a view at y 500 with a visible height of 200 probes y 300. A y
		// with no row gives -1, which falls back to row 0.
		int newRow = table.getRowAt(y);
		if (newRow == -1) {
			newRow = 0;
		}

		if (newRow < table.getRowCount()) {
			setFocusedRow(newRow);
		}
	}

	/**
	 * Moves row selection to the first visible row plus the number of rows
	 * visible within the tree table's viewport.
	 */
	public void focusOnPageDown()
	{
		Rectangle rect = table.getVisibleRect();
		JViewport view = getViewport();
		Point p = view.getViewPosition();
		// move y below the tree table's visible area, limited to its height
		int y = Math.min(table.getHeight() - 1, p.y + rect.height);
		int newRow = table.getRowAt(y);
		if (newRow == -1) {
			newRow = table.getRowCount() - 1;
		}

		if (newRow != -1) {
			setFocusedRow(newRow);
		}
	}

	/**
	 * Moves row selection to the first visible row.
	 */
	public void focusOnFirstVisibleCell()
	{
		JViewport view = getViewport();
		Point p = view.getViewPosition();
		// move y to the tree table's upper visible area
		int y = Math.min(table.getHeight() - 1, p.y);
		int newRow = table.getRowAt(y);
		if (newRow == -1) {
			newRow = table.getRowCount() - 1;
		}

		if (newRow != -1) {
			setFocusedRow(newRow);
		}
	}

	/**
	 * Returns the parent viewport of the tree table.
	 * 
	 * @return the parent viewport of the tree table.
	 */
	private JViewport getViewport()
	{
		// All ancestors are searched, so other containers may sit between the table and its
		// viewport. The paging methods throw IllegalStateException without one.
		for (Component parent = table.getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof JViewport) {
				return (JViewport) parent;
			}
		}
		throw new IllegalStateException("tree table must be located inside a viewport");
	}

	/**
	 * Sets the focus to the next cell. this may wrap around to the
	 * first cow of the next row. The ordering of the cells is always to
	 * the right and then to the bottom.
	 */
	public void focusOnCellNext()
	{
		LOGGER.fine("focus on NEXT cell");
		oldRow = getFocusedRow();
		oldCol = getFocusedColumnIndex();
		IColumnModel model = table.getColumnModel();

		AbstractGanttChart ganttChart = table.getGanttChart();
		int kp = ganttChart.getKeyColumnPosition();
		// The iterator is built from the key column position, so the key column appears at that
		// place in the cell order.
		ColumnModelIterator iter = new ColumnModelIterator(model, kp);

		if (focusedColumn != null) {
			TreeTableColumn firstColumn = null;
			while (iter.hasNext()) {
				TreeTableColumn c = iter.next();
				if (firstColumn == null) {
					firstColumn = c;
				}
				// This uses identity, whereas focusOnCellPrevious uses equals. If the focused
				// column is not found, it stays unchanged and no wrap happens.
				if (c == focusedColumn) {
					try {
						// On the last column, next() throws, and the resulting null triggers the
						// wrap below.
						focusedColumn = iter.next();
					} catch (NoSuchElementException e) {
						focusedColumn = null;
					}
					break;
				}
			}
			/*
			 * if there is no hasNext(), switch to first column
			 * and go one down (if possible)
			 */
			if (focusedColumn == null) {
				focusedColumn = firstColumn;
				// On the last row calculateCellBelow does not move, so focus wraps to the first
				// column of the same row.
				calculateCellBelow();
			}
		} else {
			// With no column focused, the first column in iteration order is chosen and the row is
			// kept.
			focusedColumn = iter.next();
		}
		updateTable();
	}

	/**
	 * Sets the focus to the previous cell. this may wrap around to the
	 * last cow of the previous row. The ordering of the cells is always to
	 * the left and then to the top.
	 */
	public void focusOnCellPrevious()
	{
		LOGGER.fine("focus on PREVIOUS cell");
		oldRow = getFocusedRow();
		oldCol = getFocusedColumnIndex();
		IColumnModel model = table.getColumnModel();
		AbstractGanttChart ganttChart = table.getGanttChart();
		int kp = ganttChart.getKeyColumnPosition();
		ColumnModelIterator iter = new ColumnModelIterator(model, kp);

		if (focusedColumn != null) {
			TreeTableColumn lastColumn = null;
			while (iter.hasNext()) {
				TreeTableColumn c = iter.next();
				if (c.equals(focusedColumn)) {
					// If the focused column is the first one, lastColumn is still null here, which
					// triggers the wrap below.
					focusedColumn = lastColumn;
					break;
				}
				lastColumn = c;
			}
			/*
			 * if there is no hasNext(), switch to last column
			 * and go one up (if possible)
			 */
			if (focusedColumn == null) {
				iter = new ColumnModelIterator(model, kp);
				findColumn: {
					// On row 0 there is no row above, so focus goes to the first column. Otherwise
					// it moves to the final column. An empty iterator leaves the column null.
					if (focusedRow != 0) {
						TreeTableColumn c;
						// The hasNext check before the first next() covers an empty model. The
						// loop stops when no column follows, so c holds the last one.
						do {
							if (!iter.hasNext()) {
								break findColumn;
							}
							c = iter.next();
						} while (iter.hasNext());
						focusedColumn = c;
					} else {
						focusedColumn = iter.next();
					}
				}
				calculateCellAbove();
			}
		} else {
			focusedColumn = iter.next();
		}
		updateTable();
	}

	/**
	 * Sets the focus to the cell above the focused cell and scrolls
	 * to it, if it is outside the visible rect of the scroll-pane.
	 * If no cell is currently focused, the top-left cell is focused. 
	 */
	public void focusOnCellAbove()
	{
		LOGGER.fine("focus on ABOVE cell");
		oldRow = getFocusedRow();
		oldCol = getFocusedColumnIndex();
		calculateCellAbove();
		updateTable();
	}

	/**
	 * Sets the focus to the cell below the focused cell and scrolls
	 * to it, if it is outside the visible rect of the scroll-pane.
	 * If no cell is currently focused, the top-left cell is focused. 
	 */
	public void focusOnCellBelow()
	{
		LOGGER.fine("focus on BELOW cell");
		oldRow = getFocusedRow();
		oldCol = getFocusedColumnIndex();
		calculateCellBelow();
		updateTable();
	}

	/**
	 * Sets the focus to the cell above the focused cell.
	 * If no cell is currently focused, the top-left cell is focused. 
	 */
	private void calculateCellAbove()
	{
		// the first tree-table row that is currently visible
		if (focusedRow == -1) {
			// With no focus yet, this starts at the first visible row in the key column instead of
			// moving.
			focusedRow = table.getFirstVisibleRow();
			focusedColumn = table.getColumn(-1);
		} else if (focusedRow > 0) {
			// Row 0 stays at 0; there is no wraparound to the bottom.
			focusedRow--;
		}
	}

	/**
	 * Sets the focus to the cell below the focused cell.
	 * If no cell is currently focused, the top-left cell is focused. 
	 */
	private void calculateCellBelow()
	{
		if (focusedRow == -1) {
			focusedRow = table.getFirstVisibleRow();
			focusedColumn = table.getColumn(-1);
		} else if (focusedRow < table.getRowCount() - 1) {
			// The last row stays where it is; there is no wraparound to the top.
			focusedRow++;
		}
	}

	/**
	 * Notifies the selected element that selection (active row or column)
	 * may have changed.
	 */
	private void updateTable()
	{
		updateTable(null);
	}

	/**
	 * The actual implementation of the update code for both, the mouse and
	 * the keyboard navigation. Scrolls the focused cell into view and
	 * repaints the table.
	 * 
	 * @param e  if this is <code>null</code>, this call came from an action of the
	 * arrow keys, otherwise from the mouse.
	 */
	private void updateTable(MouseEvent e)
	{
		int newRow = getFocusedRow();
		int newCol = getFocusedColumnIndex();

		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine(new StringBuilder("oldRow = ").append(oldRow)
				.append(" oldCol = ").append(oldCol)
				.append(" newRow = ").append(newRow)
				.append(" newCol = ").append(newCol).toString());
		}

		// Both mouse and keyboard navigation end here: the focus is scrolled into view before the
		// repaint.
		table.scrollFocusToVisible();
		table.repaint();
	}

	/**
	 * Returns the column of the focused cell, or <code>null</code>
	 * if no cell is currently focused.
	 * 
	 * @return the column of the focused cell, or <code>null</code>
	 * if no cell is currently focused.
	 */
	public TreeTableColumn getFocusedColumn()
	{
		return focusedColumn;
	}

	/**
	 * Focuses the cell in the given column (maintains current row selection).
	 * 
	 * @param column  the column of the selected cell.
	 */
	public void setFocusedColumn(TreeTableColumn column)
	{
		// The row is left unchanged. A null column means hasFocus reports no focus.
		this.focusedColumn = column;
		updateTable();
	}

	/**
	 * Returns the selected path (currently) for the associated tree-table
	 * or <code>null</code> if no path is selected.
	 * 
	 * @return the selected path.
	 */
	public TreePath getFocusedPath()
	{
		if (focusedRow != -1) {
			return table.getTreePath(focusedRow);
		} else {
			return null;
		}
	}

	/**
	 * Focuses on the row of the given path (if the path is associated
	 * with the associated tree-table).
	 * 
	 * @param path  the path of the focused node.
	 */
	public void setFocusedPath(TreePath path)
	{
		// A path with no row gives -1, which counts as no focus.
		setFocusedRow(table.getRowForPath(path));
	}

	/**
	 * Sets the focus to the given row.
	 * 
	 * @param row  the new row to focus on.
	 */
	public void setFocusedRow(int row)
	{
		this.focusedRow = row;
		updateTable();
	}

	public TreeTable getTreeTable()
	{
		return table;
	}

	///////////////////////
	// MouseListener code
	///////////////////////

	public void mouseClicked(MouseEvent e)
	{
		if (!table.isEnabled() || !SwingUtilities.isLeftMouseButton(e)
			|| e.isPopupTrigger()) {
			return;
		}
		int row = table.getRowAt(e.getY());
		int column = table.getColumnIndexAt(e.getX());

		LOGGER.fine(new StringBuilder("row = ").append(row)
			.append(" focusedColumn = ").append(column).toString());

		// A click below the rows keeps the previous focused row and moves focus to column -1, the
		// key column.
		if (row == -1) {
			column = -1;
		}
		if (row != -1) {
			focusedRow = row;
		}
		LOGGER.fine(new StringBuilder("focusedRow = ").append(focusedRow).toString());
		// A column index of Integer.MIN_VALUE is mapped to the key column.
		if (column == Integer.MIN_VALUE) {
			focusedColumn = table.getKeyColumn();
		} else {
			focusedColumn = table.getColumn(column);
		}
		LOGGER.fine(new StringBuilder("focusedColumn = ").append(focusedColumn).toString());

		updateTable(e);

		// Only one tree table of the chart keeps a focused cell, so every other table loses its
		// focus after this click.
		AbstractGanttChart gc = table.getGanttChart();
		for (TreeTable tt : gc.getTreeTables()) {
			if (tt != table) {
				CellFocusManager otherMgr = tt.getCellFocusManager();
				otherMgr.looseFocus();
			}
		}
	}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// Any change of "enabled", in either direction, clears the focus.
		if (evt.getSource().equals(table) && evt.getPropertyName().equals("enabled")) {
			looseFocus();
		}
	}
}
