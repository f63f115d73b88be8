package com.dlsc.flexgantt.swing.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Helpers for {@link JTable}s.
 */
public class TableUtils {

	/**
	 * Sets the preferred width of every column of the table to the widest preferred width of its
	 * rendered cells, and of its header if wanted, plus a margin.
	 * 
	 * @param table
	 *            the table
	 * @param includeHeader
	 *            if true, the header renderer's width counts too
	 * @param margin
	 *            pixels added to each column's width
	 */
	public static void autoResizeTable(JTable table, boolean includeHeader, int margin) {
		if (table == null) {
			throw new IllegalArgumentException("table can not be NULL"); //$NON-NLS-1$
		}
		int rowCount = table.getRowCount();
		for (int col = 0; col < table.getColumnCount(); col++) {
			TableColumn column = table.getColumnModel().getColumn(col);
			int width = 0;
			if (includeHeader) {
				TableCellRenderer renderer = column.getHeaderRenderer();
				if (renderer == null && table.getTableHeader() != null) {
					renderer = table.getTableHeader().getDefaultRenderer();
				}
				if (renderer != null) {
					Component comp = renderer.getTableCellRendererComponent(table, column
							.getHeaderValue(), false, false, -1, col);
					width = comp.getPreferredSize().width;
				}
			}
			for (int row = 0; row < rowCount; row++) {
				Component comp = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
				width = Math.max(width, comp.getPreferredSize().width);
			}
			column.setPreferredWidth(width + margin);
		}
	}
}
