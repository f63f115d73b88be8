/*
 * Builds a form for editing a timeline entry: a label field, a checkbox that switches between a
 * single-instant event and a span with its own end, and start and end date spinners. The
 * checkbox's listener keeps the end spinner enabled only while it is checked, and setTimeSpan and
 * getTimeSpan convert between these widgets and an ITimeSpan. OK and Cancel record the outcome in
 * a flag read by isCancelled, call an overridable hook, then hide the enclosing window, so the
 * panel is expected to sit inside a window.
 */
package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.util.Messages;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class EventlineObjectPanel extends JPanel {
	private JTextField labelField;
	private JCheckBox typeBox;
	private JSpinner startTimeSpinner;
	private JSpinner endTimeSpinner;
	private boolean cancelled;
	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	/**
	 * Read by the spinner factory methods during construction to get the dateline's time zone.
	 */
	private Eventline eventline;

	public EventlineObjectPanel(Eventline eventline) {
		// Assigned first because createStartTimeSpinner and createEndTimeSpinner, including
		// subclass overrides, read it while the constructor runs.
		this.eventline = eventline;
		setBorder(new EmptyBorder(10, 10, 5, 10));
		labelField = createLabelField();
		typeBox = createTypeBox();
		startTimeSpinner = createStartTimeSpinner();
		endTimeSpinner = createEndTimeSpinner();
		// The type box starts unchecked, so the end spinner starts disabled to match.
		endTimeSpinner.setEnabled(false);
		okButton = createOKButton();
		cancelButton = createCancelButton();
		// Created after both buttons because createButtonPanel adds the okButton and cancelButton
		// fields, which would still be null if this ran earlier.
		buttonPanel = createButtonPanel();
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		JLabel label = new JLabel(Messages.getString("EventlineObjectPanel.LABEL"));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		add(label, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(labelField, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		add(typeBox, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		label = new JLabel(Messages.getString("EventlineObjectPanel.START_TIME"));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		add(label, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.insets = new Insets(5, 5, 5, 5);
		add(startTimeSpinner, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		label = new JLabel(Messages.getString("EventlineObjectPanel.END_TIME"));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		add(label, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.insets = new Insets(5, 5, 5, 5);
		add(endTimeSpinner, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridwidth = 2;
		add(buttonPanel, gbc);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Set before the hook and before hiding the window, so isCancelled already reports
				// the outcome when okPressed runs and once the window is gone.
				cancelled = false;
				okPressed();
				// The window is only hidden, not disposed; getWindowAncestor returns null when the
				// panel has no window ancestor.
				SwingUtilities.getWindowAncestor(EventlineObjectPanel.this).setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
				cancelPressed();
				SwingUtilities.getWindowAncestor(EventlineObjectPanel.this).setVisible(false);
			}
		});
		typeBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Checked means a span with its own end time, while unchecked means an event,
				// whose end getTimeSpan takes from the start.
				endTimeSpinner.setEnabled(typeBox.isSelected());
			}
		});
		okButton.requestFocusInWindow();
	}

	/**
	 * Hook run after the cancelled flag is cleared and before the window is hidden; it does
	 * nothing here, so subclasses override it to act on the entered values.
	 */
	protected void okPressed() {
	}

	protected void cancelPressed() {
	}

	/**
	 * Starts false and stays false if neither button has been pressed.
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	protected JButton createOKButton() {
		return new JButton(Messages.getString("EventlineObjectPanel.OK_BUTTON"));
	}

	protected JButton createCancelButton() {
		return new JButton(Messages.getString("EventlineObjectPanel.CANCEL_BUTTON"));
	}

	protected JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panel.add(okButton);
		panel.add(cancelButton);
		return panel;
	}

	protected JSpinner createStartTimeSpinner() {
		SpinnerDateModel dateModel = new SpinnerDateModel();
		JSpinner spinner = new JSpinner(dateModel);
		// Calendar.getInstance(zone).getTime() is the current instant whatever the zone, so the
		// spinner starts at "now".
		spinner.setValue(Calendar.getInstance(eventline.getDateline().getTimeZone()).getTime());
		return spinner;
	}
	
	protected JSpinner createEndTimeSpinner() {
		SpinnerDateModel dateModel = new SpinnerDateModel();
		JSpinner spinner = new JSpinner(dateModel);
		spinner.setValue(Calendar.getInstance(eventline.getDateline().getTimeZone()).getTime());
		return spinner;
	}

	protected JCheckBox createTypeBox() {
		JCheckBox box = new JCheckBox(Messages.getString("EventlineObjectPanel.ACTIVITY_CHECKBOX"));
		box.setSelected(false);
		return box;
	}
	protected JTextField createLabelField() {
		return new JTextField(Messages.getString("EventlineObjectPanel.UNTITLED_PLACEHOLDER"));
	}

	public JSpinner getStartTimeSpinner() {
		return startTimeSpinner;
	}

	public JSpinner getEndTimeSpinner() {
		return endTimeSpinner;
	}
	
	public JTextField getLabelField() {
		return labelField;
	}

	public JCheckBox getTypeBox() {
		return typeBox;
	}

	/**
	 * The span must not be null; the end value is written even for an event, so checking the box
	 * later starts the end spinner from it.
	 */
	public void setTimeSpan(ITimeSpan span) {
		startTimeSpinner.setValue(new Date(span.getStartTime()));
		endTimeSpinner.setValue(new Date(span.getEndTime()));
		// setSelected does not fire the box's action listener, so the end spinner is enabled or
		// disabled here directly.
		typeBox.setSelected(!span.isEvent());
		endTimeSpinner.setEnabled(!span.isEvent());
	}

	/**
	 * With the box unchecked a start of 1000 yields TimeSpan(1000, 1000) whatever the end spinner
	 * shows; with it checked the end spinner's value is used.
	 */
	public ITimeSpan getTimeSpan() {
		long start = ((Date)startTimeSpinner.getValue()).getTime();
		long end = start;
		if (typeBox.isSelected())
			end = ((Date)endTimeSpinner.getValue()).getTime();
		return new TimeSpan(start, end);
	}

}
