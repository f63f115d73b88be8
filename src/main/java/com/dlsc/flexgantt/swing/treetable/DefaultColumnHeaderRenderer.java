package com.dlsc.flexgantt.swing.treetable;

import com.dlsc.flexgantt.model.treetable.SortDirection;
import com.dlsc.flexgantt.model.treetable.TreeTableColumn;
import com.dlsc.flexgantt.swing.util.ColorUtil;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Renders a column header as a label with the header value (or the column name) and, for a sorted
 * column, the look and feel's sort arrow. When more than one column is sorted the sort priority
 * follows the text. The header under the mouse is tinted with the focus background colour.
 */
public class DefaultColumnHeaderRenderer extends JLabel implements IColumnHeaderRenderer {

	public DefaultColumnHeaderRenderer() {
		setOpaque(true);
		setHorizontalAlignment(CENTER);
		// the sort arrow is placed to the right of the text
		setHorizontalTextPosition(LEFT);
		setBorder(new EmptyBorder(2, 4, 2, 4));
	}

	public Component getColumnHeaderRendererComponent(TreeTableHeader header, TreeTableColumn column,
			boolean selected, boolean hasFocus, SortDirection sortDirection, int sortPosition) {
		Object value = column.getHeaderValue();
		if (value == null) {
			value = column.getName();
		}
		String text = String.valueOf(value);
		// The priority is only of interest when several columns are sorted.
		if (sortPosition > 0 && header.getSortCount() > 1) {
			text = text + " (" + sortPosition + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		setText(text);
		switch (sortDirection) {
		case ASCENDING:
			setIcon(UIManager.getIcon("Table.ascendingSortIcon")); //$NON-NLS-1$
			break;
		case DESCENDING:
			setIcon(UIManager.getIcon("Table.descendingSortIcon")); //$NON-NLS-1$
			break;
		default:
			setIcon(null);
			break;
		}
		setFont(header.getFont());
		setForeground(header.getForeground());
		if (selected || hasFocus) {
			// a transparent tint of the focus colour over the header background
			setBackground(ColorUtil.makeTransparent(ColorUtil.getFocusBackground()));
		} else {
			setBackground(header.getBackground());
		}
		return this;
	}
}
