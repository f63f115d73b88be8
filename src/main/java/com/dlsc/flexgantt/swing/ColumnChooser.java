package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.treetable.IColumnModel;
import com.dlsc.flexgantt.model.treetable.KeyColumn;
import com.dlsc.flexgantt.model.treetable.TreeTableColumn;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lets the user choose the columns of a Gantt chart's tree table: one list holds the chart's
 * available columns, the other the columns of the column model (the key column first). Moving a
 * column from one list to the other (with the buttons or a double click) adds it to the column
 * model and takes it out of the available columns, or the reverse. A key column becomes the
 * model's key column, and the key column it replaces goes back to the available columns.
 */
public class ColumnChooser extends JPanel {

	private AbstractGanttChart ganttChart;

	private DefaultListModel availableModel = new DefaultListModel();

	private DefaultListModel shownModel = new DefaultListModel();

	private JList availableList = new JList(availableModel);

	private JList shownList = new JList(shownModel);

	public ColumnChooser(AbstractGanttChart gc) {
		if (gc == null) {
			throw new IllegalArgumentException("gantt chart can not be NULL"); //$NON-NLS-1$
		}
		this.ganttChart = gc;
		setLayout(new GridBagLayout());

		ColumnRenderer renderer = new ColumnRenderer();
		availableList.setCellRenderer(renderer);
		shownList.setCellRenderer(renderer);

		JButton addButton = new JButton(Messages.getString("ColumnChooser.ADD")); //$NON-NLS-1$
		addButton.setOpaque(false);
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showSelectedColumns();
			}
		});
		JButton removeButton = new JButton(Messages.getString("ColumnChooser.REMOVE")); //$NON-NLS-1$
		removeButton.setOpaque(false);
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hideSelectedColumns();
			}
		});
		availableList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					showSelectedColumns();
				}
			}
		});
		shownList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					hideSelectedColumns();
				}
			}
		});

		JPanel buttonPanel = new JPanel(new GridLayout(2, 1, 0, 5));
		buttonPanel.setOpaque(false);
		buttonPanel.add(addButton);
		buttonPanel.add(removeButton);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridx = 0;
		add(createListPanel("ColumnChooser.AVAILABLE_COLUMNS", availableList), gbc); //$NON-NLS-1$
		gbc.gridx = 2;
		add(createListPanel("ColumnChooser.SHOWN_COLUMNS", shownList), gbc); //$NON-NLS-1$
		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		add(buttonPanel, gbc);

		updateLists();
	}

	private JPanel createListPanel(String titleKey, JList list) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.add(BorderLayout.NORTH, new JLabel(Messages.getString(titleKey)));
		panel.add(BorderLayout.CENTER, new JScrollPane(list));
		return panel;
	}

	/**
	 * Fills both lists from the chart's available columns and its column model.
	 */
	public void updateLists() {
		availableModel.clear();
		for (TreeTableColumn column : ganttChart.getAvailableColumns()) {
			availableModel.addElement(column);
		}
		shownModel.clear();
		IColumnModel model = ganttChart.getColumnModel();
		if (model.getKeyColumn() != null) {
			shownModel.addElement(model.getKeyColumn());
		}
		for (int i = 0; i < model.getColumnCount(); i++) {
			shownModel.addElement(model.getColumn(i));
		}
	}

	private void showSelectedColumns() {
		IColumnModel model = ganttChart.getColumnModel();
		for (Object value : availableList.getSelectedValuesList()) {
			TreeTableColumn column = (TreeTableColumn) value;
			ganttChart.removeAvailableColumn(column);
			if (column instanceof KeyColumn) {
				KeyColumn oldKeyColumn = model.getKeyColumn();
				model.setKeyColumn((KeyColumn) column);
				if (oldKeyColumn != null) {
					ganttChart.addAvailableColumn(oldKeyColumn);
				}
			} else {
				model.addColumn(column);
			}
		}
		updateLists();
	}

	private void hideSelectedColumns() {
		IColumnModel model = ganttChart.getColumnModel();
		for (Object value : shownList.getSelectedValuesList()) {
			TreeTableColumn column = (TreeTableColumn) value;
			if (column instanceof KeyColumn) {
				model.setKeyColumn(null);
			} else {
				model.removeColumn(column);
			}
			ganttChart.addAvailableColumn(column);
		}
		updateLists();
	}

	/**
	 * Shows a column by its name, with the key column or the column icon.
	 */
	static class ColumnRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			TreeTableColumn column = (TreeTableColumn) value;
			setText(column.getName());
			if (column instanceof KeyColumn) {
				setIcon(IconRegistry.getIcon(IconId.KEY_COLUMN));
			} else {
				setIcon(IconRegistry.getIcon(IconId.COLUMN));
			}
			return this;
		}
	}
}
