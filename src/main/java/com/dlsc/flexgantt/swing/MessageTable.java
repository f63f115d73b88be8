/*
 * Lists the messages of a MessageTableModel in three columns: an icon column sized to the
 * registry's icons, the message text and its time. A double-click on a row looks the message up in
 * that model and hands it to the chart's showMessageContext. The row height and the icon column
 * width come from IconRegistry's icon size.
 */
package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.util.Messages;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table to show all gantt chart messages in a list. If the user
 * performs a double click on one of the rows, the gantt chart is asked
 * to show the context of the message.
 * 
 */
public class MessageTable extends JTable {

	private AbstractGanttChart ganttChart;

	public MessageTable(AbstractGanttChart gc, MessageTableModel tableModel) {
		super();

		if (gc == null) {
			throw new IllegalArgumentException("gantt chart can not be NULL");
		}

		ganttChart = gc;

		setModel(tableModel);

		// setModel has just built the column model from the table model, so indices 0 to 2 exist
		// only if the model reports at least three columns.
		TableColumn iconColumn = getColumnModel().getColumn(0);
		TableColumn textColumn = getColumnModel().getColumn(1);
		TableColumn timeColumn = getColumnModel().getColumn(2);

		// These 20-pixel limits are replaced at the end of the constructor by values based on the
		// icon size.
		iconColumn.setMaxWidth(20);
		iconColumn.setMinWidth(20);
		textColumn.setPreferredWidth(500);
		timeColumn.setPreferredWidth(300);

		iconColumn.setHeaderValue(" "); //$NON-NLS-1$
		textColumn.setHeaderValue(Messages.getString("MessageTable.HEADER_MESSAGE")); //$NON-NLS-1$
		timeColumn.setHeaderValue(Messages.getString("MessageTable.HEADER_TIME")); //$NON-NLS-1$

		// The model returns Icon objects for column 0 but declares no column class, so the default
		// renderer would show them as text.
		iconColumn.setCellRenderer(new IconCellRenderer());

		// The listener keeps this model even if setModel is called again later.
		final MessageTableModel fModel = tableModel;

		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// rowAtPoint returns -1 below the last row; getMessageInRow turns that into
					// null, so such clicks do nothing.
					int row = rowAtPoint(e.getPoint());
					IMessage msg = fModel.getMessageInRow(row);
					if (msg != null) {
						ganttChart.showMessageContext(msg);
					}
				}
			}
		});

		// For example, 16x16 icons give 18-pixel rows and a 20-pixel icon column.
		setRowHeight(IconRegistry.getIconDimension().height + 2);

		int width = IconRegistry.getIconDimension().width + 4;
		// Setting the width, the maximum and the minimum to one value pins the column so the user
		// can't resize it.
		iconColumn.setWidth(width);
		iconColumn.setMaxWidth(width);
		iconColumn.setMinWidth(width);
	}

	/**
	 * Returns the gantt chart component.
	 * 
	 * @return gantt chart
	 */
	public AbstractGanttChart getGanttChart() {
		return ganttChart;
	}

	/**
	 * One label draws every icon cell, so each call must reset the colours and the icon; it is
	 * opaque so the chosen background is painted.
	 */
	class IconCellRenderer extends JLabel implements TableCellRenderer {

		public IconCellRenderer() {
			setText(""); //$NON-NLS-1$
			setIcon(null);
			setOpaque(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			} else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}

			setIcon((Icon) value);
			return this;
		}
	}
}
