package com.dlsc.flexgantt.swing.treetable;

import java.awt.Component;

import javax.swing.CellEditor;

/**
 * A cell editor for the cells of a {@link TreeTable}. The table adds the returned component over
 * the edited cell and, when editing stops, turns the value of
 * {@link CellEditor#getCellEditorValue()} into a change command of the node edit policy.
 */
public interface ITreeTableCellEditor extends CellEditor {

	/**
	 * Returns the component that edits the given value.
	 * 
	 * @param table
	 *            the tree table that edits the cell
	 * @param value
	 *            the current value of the cell
	 * @param selected
	 *            true if the row is selected
	 * @param row
	 *            the row of the cell
	 * @param column
	 *            the model index of the cell's column
	 * @return the editor component
	 */
	Component getTreeTableCellEditorComponent(TreeTable table, Object value, boolean selected, int row,
			int column);
}
