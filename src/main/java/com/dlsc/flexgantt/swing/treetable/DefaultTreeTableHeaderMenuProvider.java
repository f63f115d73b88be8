/*
 * Builds the right-click menu for the tree table header, reusing this one popup instance on every
 * request. The menu holds a "columns" submenu that shows or hides columns, one item that optimizes
 * the width of all columns and one that optimizes the clicked column, and, for a sortable clicked
 * column, a sort item. Column visibility moves columns between the chart's column model (or its
 * key column slot) and the chart's list of available, hidden columns.
 */
package com.dlsc.flexgantt.swing.treetable;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.treetable.IColumnModel;
import com.dlsc.flexgantt.model.treetable.KeyColumn;
import com.dlsc.flexgantt.model.treetable.TreeTableColumn;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.util.MenuCleaner;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class DefaultTreeTableHeaderMenuProvider extends JPopupMenu implements ITreeTableHeaderMenuProvider {

	public DefaultTreeTableHeaderMenuProvider() {
		super(Messages.getString("DefaultTreeTableHeaderMenuProvider.MENU_TITLE")); //$NON-NLS-1$
	}

	@Override
	public JPopupMenu getPopupMenu(final TreeTableHeader header, MouseEvent e, TreeTableColumn column) {
		final AbstractGanttChart ganttChart = header.getGanttChart();
		// The same popup is returned on every call, so the items from the previous call are
		// cleared first; without this, items would pile up on each click.
		removeAll();

		JMenu columnsMenu = new JMenu(Messages.getString("DefaultTreeTableHeaderMenuProvider.COLUMNS")); //$NON-NLS-1$
		columnsMenu.setIcon(IconRegistry.getIcon(IconId.TABLE));
		add(columnsMenu);
		fillColumnsMenu(columnsMenu, header.getGanttChart());

		add(new JSeparator());

		JMenuItem formatAllItem = new JMenuItem(Messages.getString("DefaultTreeTableHeaderMenuProvider.FORMAT_ALL_COLUMNS")); //$NON-NLS-1$
		add(formatAllItem);
		final TreeTableHeader tableHeader = header;
		formatAllItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ganttChart.optimizeColumnWidth();
			}
		});

		JMenuItem formatCurrentItem = new JMenuItem(Messages.getString("DefaultTreeTableHeaderMenuProvider.FORMAT_COLUMN")); //$NON-NLS-1$
		// Disabled when the click hit no column, and below also when the column's width is fixed
		// (for example min 80, max 80, width 80), since optimizing could not change it.
		formatCurrentItem.setEnabled(column != null);

		if (column != null) {
			int min = column.getMinimumWidth();
			int max = column.getMaximumWidth();
			int width = column.getWidth();
			if (min == width && max == width) {
				formatCurrentItem.setEnabled(false);
			}
		}

		add(formatCurrentItem);
		// The index comes from the click's x position at the time the menu is built and is
		// captured for the listener, so it refers to the column under the mouse then.
		final int index = header.getColumnIndexAt(e.getX());
		formatCurrentItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ganttChart.optimizeColumnWidth(index);
			}
		});

		// if current column is sortable
		if (column != null && column.isSortable()) {
			add(new JSeparator());

			JMenuItem sortItem = new JMenuItem(Messages.getString("DefaultTreeTableHeaderMenuProvider.SORT_COLUMN")); //$NON-NLS-1$
			add(sortItem);
			final TreeTableColumn columnToSort = column;
			sortItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					tableHeader.sortColumn(columnToSort, true);
				}
			});
		}

		MenuCleaner.clean(this);
		return this;
	}

	/**
	 * Lists every column the chart knows about (the key column, each column in the model and each
	 * hidden available column) in sorted order, one checkbox each.
	 */
	private void fillColumnsMenu(JMenu columnsMenu, final AbstractGanttChart ganttChart) {
		List<TreeTableColumn> list = new LinkedList<TreeTableColumn>();
		final IColumnModel model = ganttChart.getColumnModel();
		KeyColumn keyColumn = model.getKeyColumn();
		if (keyColumn != null) {
			list.add(keyColumn);
		}
		int count = model.getColumnCount();
		for (int i = 0; i < count; i++) {
			list.add(model.getColumn(i));
		}
		final List<TreeTableColumn> available = ganttChart.getAvailableColumns();
		list.addAll(available);
		// Sorting a mixed list of visible and hidden columns gives a stable menu order no matter
		// which columns are currently shown.
		Collections.sort(list);

		for (final TreeTableColumn col : list) {
			final JCheckBoxMenuItem item = new JCheckBoxMenuItem(col.getName());
			if (col instanceof KeyColumn) {
				item.setIcon(IconRegistry.getIcon(IconId.KEY_COLUMN));
			} else {
				item.setIcon(IconRegistry.getIcon(IconId.COLUMN));
			}
			columnsMenu.add(item);
			// A column counts as shown, and so is checked, exactly when it is not in the chart's
			// available list.
			item.setSelected(!available.contains(col));
			final TreeTableColumn menuColumn = col;
			item.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Checking moves the column out of the available list and into the model, with
					// a key column taking the key slot; unchecking does the reverse, clearing the
					// key slot for a key column.
					if (item.isSelected()) {
						if (menuColumn instanceof KeyColumn) {
							ganttChart.getColumnModel().setKeyColumn((KeyColumn) menuColumn);
							ganttChart.removeAvailableColumn(menuColumn);						
						} else {
							ganttChart.removeAvailableColumn(menuColumn);
							ganttChart.getColumnModel().addColumn(menuColumn);
						}
					} else if (menuColumn instanceof KeyColumn) {
						ganttChart.getColumnModel().setKeyColumn(null);						
						ganttChart.addAvailableColumn(menuColumn);
					} else {
						ganttChart.getColumnModel().removeColumn(menuColumn);
						ganttChart.addAvailableColumn(menuColumn);
					}
				}
			});
		}
	}

}
