package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.swing.MessageTypeId;
import com.dlsc.flexgantt.swing.timeline.AbstractTimelineControlPanel;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.timeline.Timeline;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Popup to the left of its parent that edits the time span (horizon) of a dateline with a timeline
 * control panel. Subclasses supply the control panel that fits the time model of the dateline.
 * Apply sets the span only if its start is not after its end, and then closes the popup.
 */
abstract class AbstractHorizonSelector extends Selector implements ActionListener {

	private final Dateline dateline;
	private final AbstractTimelineControlPanel<?> controlPanel;

	protected AbstractHorizonSelector(String title, JComponent parentComponent, Dateline dateline) {
		super(title, parentComponent, Location.LEFT);

		if (dateline == null) {
			throw new IllegalArgumentException("dateline can not be NULL");
		}

		this.dateline = dateline;

		controlPanel = createControlPanel(dateline.getTimeline());
		controlPanel.setOpaque(false);
		setContentComponent(createContent(controlPanel, Messages.getString("HorizonSelector.APPLY"), this)); //NOI18N
	}

	/**
	 * Builds the content of a selector: the given component above an apply button.
	 * 
	 * @param center
	 *            the component that edits the value
	 * @param applyText
	 *            the text of the apply button
	 * @param listener
	 *            called when the apply button is pressed
	 * @return the content panel
	 */
	static JPanel createContent(JComponent center, String applyText, ActionListener listener) {
		JPanel content = new JPanel();
		content.setLayout(new BorderLayout(5, 5));
		content.add(BorderLayout.CENTER, center);

		JButton apply = new JButton(applyText);
		apply.addActionListener(listener);
		apply.setOpaque(false);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		buttonPanel.add(apply);
		buttonPanel.setOpaque(false);

		content.add(BorderLayout.SOUTH, buttonPanel);

		content.setBorder(new EmptyBorder(10, 10, 10, 10));
		content.setOpaque(false);
		return content;
	}

	/**
	 * Creates the panel that edits the time span. It is called once, from the constructor, before
	 * the fields of a subclass are initialized.
	 * 
	 * @param timeline
	 *            the timeline of the dateline
	 * @return the control panel
	 */
	protected abstract AbstractTimelineControlPanel<?> createControlPanel(Timeline timeline);

	/**
	 * The panel is filled with the dateline's current span each time the popup opens.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			controlPanel.updateControlPanel();
		}
		super.setVisible(visible);
	}

	public void actionPerformed(ActionEvent e) {
		if (controlPanel.isValidSettings()) {
			controlPanel.applySettings();
			setVisible(false);
		} else {
			dateline.getTimeline().getGanttChart().showMessage(
					Messages.getString("HorizonSelector.INVALID_TIME_SPAN"), MessageTypeId.WARNING); //NOI18N
		}
	}

}
