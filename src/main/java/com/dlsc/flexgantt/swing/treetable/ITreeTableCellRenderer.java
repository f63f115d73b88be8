package com.dlsc.flexgantt.swing.treetable;

import java.awt.Component;

/**
 * Returns the component that a {@link TreeTable} uses to paint one of its cells. The component is
 * only used as a rubber stamp: the table paints it through its renderer pane and never adds it.
 */
public interface ITreeTableCellRenderer {

	/**
	 * Returns the component that paints the given cell value.
	 * 
	 * @param table
	 *            the tree table that paints the cell
	 * @param node
	 *            the model node of the row
	 * @param value
	 *            the value of the cell (the key for the key column)
	 * @param depth
	 *            the depth of the node in the tree
	 * @param selected
	 *            true if the row is selected
	 * @param expanded
	 *            true if the node is expanded
	 * @param leaf
	 *            true if the node is a leaf
	 * @param row
	 *            the row of the cell
	 * @param column
	 *            the model index of the cell's column (the key column has
	 *            {@code KeyColumn.MODEL_INDEX})
	 * @param hasFocus
	 *            true if the cell has the focus
	 * @return the renderer component
	 */
	Component getTreeTableCellRendererComponent(TreeTable table, Object node, Object value, int depth,
			boolean selected, boolean expanded, boolean leaf, int row, int column, boolean hasFocus);
}
