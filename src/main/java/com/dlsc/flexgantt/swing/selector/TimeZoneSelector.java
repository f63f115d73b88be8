package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.command.dateline.DefaultChangeTimeZoneCommand;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.TimeZonePanel;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Popup above its parent that lists the time zones of the Java runtime with a filter field.
 * Clicking a zone other than the dateline's current one changes the time zone through a command,
 * so the change can be undone, and closes the popup.
 */
public class TimeZoneSelector extends Selector {

	private final AbstractGanttChart ganttChart;
	private final TimeZonePanel timeZonePanel;
	private final JTextField filterField;

	public TimeZoneSelector(JComponent parentComponent, AbstractGanttChart gc) {
		super(Messages.getString("TimeZoneSelector.TITLE"), parentComponent, Location.ABOVE);

		if (gc == null) {
			throw new IllegalArgumentException("Gantt chart can not be NULL");
		}

		ganttChart = gc;

		JPanel content = new JPanel();
		content.setLayout(new BorderLayout(5, 5));

		filterField = new JTextField();
		filterField.setToolTipText(Messages.getString("TimeZoneSelector.FILTER_TOOLTIP"));
		// Each caret move rebuilds the list; the rebuild clears the selection.
		filterField.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				timeZonePanel.setFilter(filterField.getText());
			}
		});
		content.add(BorderLayout.NORTH, filterField);

		timeZonePanel = new TimeZonePanel();
		timeZonePanel.setOpaque(false);
		timeZonePanel.getList().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				TimeZone zone = timeZonePanel.getSelectedTimeZone();
				if (zone != null) {
					changeTimeZone(zone);
				}
			}
		});
		content.add(BorderLayout.CENTER, timeZonePanel);

		content.setBorder(new EmptyBorder(10, 10, 10, 10));
		content.setOpaque(false);

		setContentComponent(content);
	}

	/**
	 * The filter is cleared and the current zone selected each time the popup opens.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			filterField.setText("");
			timeZonePanel.setSelectedTimeZone(ganttChart.getDatelineModel().getTimeZone());
		}
		super.setVisible(visible);
	}

	private void changeTimeZone(TimeZone zone) {
		// Choosing the current zone only closes the popup; no command is put on the stack.
		if (!zone.equals(ganttChart.getDatelineModel().getTimeZone())) {
			ganttChart.commandExecute(new DefaultChangeTimeZoneCommand(ganttChart.getDatelineModel(), zone));
		}
		setVisible(false);
	}

}
