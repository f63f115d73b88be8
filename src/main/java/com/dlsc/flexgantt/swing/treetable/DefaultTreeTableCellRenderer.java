package com.dlsc.flexgantt.swing.treetable;

import com.dlsc.flexgantt.model.treetable.KeyColumn;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Renders a cell value as a label showing its {@code toString()} text. Cells of the key column
 * also show the look and feel's tree icon for a leaf, an open or a closed node. Subclasses change
 * the text and the icon through {@link #getText(Object, Object)} and
 * {@link #getIcon(Object, Object, int, boolean, boolean)}.
 */
public class DefaultTreeTableCellRenderer extends JLabel implements ITreeTableCellRenderer {

	private static final Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);

	public DefaultTreeTableCellRenderer() {
		setOpaque(true);
	}

	/**
	 * Takes the colours and the font from the table: the selection colours for a selected row,
	 * otherwise the table foreground and the row's background.
	 */
	public Component getTreeTableCellRendererComponent(TreeTable table, Object node, Object value,
			int depth, boolean selected, boolean expanded, boolean leaf, int row, int column,
			boolean hasFocus) {
		if (selected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground(row));
		}
		setFont(table.getFont());
		setText(getText(node, value));
		setIcon(getIcon(node, value, column, leaf, expanded));
		if (hasFocus) {
			setBorder(UIManager.getBorder("Table.focusCellHighlightBorder")); //$NON-NLS-1$
		} else {
			setBorder(NO_FOCUS_BORDER);
		}
		return this;
	}

	/**
	 * Returns the text shown for the given value, the empty string for null.
	 * 
	 * @param node
	 *            the model node of the row
	 * @param value
	 *            the cell value
	 * @return the text
	 */
	protected String getText(Object node, Object value) {
		if (value == null) {
			return ""; //$NON-NLS-1$
		}
		return value.toString();
	}

	/**
	 * Returns the icon shown for the given value. Only the key column has one.
	 * 
	 * @param node
	 *            the model node of the row
	 * @param value
	 *            the cell value
	 * @param column
	 *            the model index of the column
	 * @param leaf
	 *            true if the node is a leaf
	 * @param expanded
	 *            true if the node is expanded
	 * @return the icon or null
	 */
	protected Icon getIcon(Object node, Object value, int column, boolean leaf, boolean expanded) {
		if (column != KeyColumn.MODEL_INDEX) {
			return null;
		}
		if (leaf) {
			return UIManager.getIcon("Tree.leafIcon"); //$NON-NLS-1$
		} else if (expanded) {
			return UIManager.getIcon("Tree.openIcon"); //$NON-NLS-1$
		}
		return UIManager.getIcon("Tree.closedIcon"); //$NON-NLS-1$
	}
}
