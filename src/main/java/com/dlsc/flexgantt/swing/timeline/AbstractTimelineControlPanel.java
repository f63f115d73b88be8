package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 * A panel to edit the time span (horizon) and, optionally, the granularity
 * of the dateline of a timeline. Subclasses supply the spinner and combo box
 * models that fit the time model of the dateline, copy the dateline's
 * settings into the inputs ({@link #updateControlPanel()}) and write them
 * back ({@link #applySettings()}).
 * 
 * @param <T>
 *            the granularity type of the dateline model
 */
public abstract class AbstractTimelineControlPanel<T extends IGranularity> extends JPanel {

	private Timeline timeline;

	private SpinnerModel startTimeModel;

	private SpinnerModel endTimeModel;

	private JComboBox granularityBox;

	/**
	 * Creates the panel. The models are created here, so subclasses must not
	 * rely on their own fields in the create methods.
	 * 
	 * @param timeline
	 *            the timeline whose dateline is edited
	 * @param showGranularity
	 *            if true, the granularity can be chosen, too
	 */
	@SuppressWarnings("unchecked")
	protected AbstractTimelineControlPanel(Timeline timeline, boolean showGranularity) {
		if (timeline == null) {
			throw new IllegalArgumentException("timeline can not be NULL"); //$NON-NLS-1$
		}
		this.timeline = timeline;

		startTimeModel = createStartTimeModel();
		endTimeModel = createEndTimeModel();
		granularityBox = new JComboBox(createGranularityModel());

		setLayout(new GridBagLayout());
		addRow(0, Messages.getString("AbstractTimelineControlPanel.START_TIME"), new JSpinner(startTimeModel)); //$NON-NLS-1$
		addRow(1, Messages.getString("AbstractTimelineControlPanel.END_TIME"), new JSpinner(endTimeModel)); //$NON-NLS-1$
		if (showGranularity) {
			addRow(2, Messages.getString("AbstractTimelineControlPanel.GRANULARITY"), granularityBox); //$NON-NLS-1$
		}
	}

	private void addRow(int row, String text, JComponent input) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(2, 0, 2, 5);
		c.anchor = GridBagConstraints.WEST;
		add(new JLabel(text), c);
		c.gridx = 1;
		c.insets = new Insets(2, 0, 2, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		add(input, c);
	}

	/**
	 * Returns the timeline whose dateline is edited.
	 */
	public Timeline getTimeline() {
		return timeline;
	}

	/**
	 * Returns the model of the start time spinner.
	 */
	protected SpinnerModel getStartTimeModel() {
		return startTimeModel;
	}

	/**
	 * Returns the model of the end time spinner.
	 */
	protected SpinnerModel getEndTimeModel() {
		return endTimeModel;
	}

	/**
	 * Returns the combo box with the granularities.
	 */
	protected JComboBox getGranularityBox() {
		return granularityBox;
	}

	/**
	 * Selects the given granularity in the combo box.
	 */
	protected void setGranularity(T granularity) {
		granularityBox.setSelectedItem(granularity);
	}

	/**
	 * Copies the time span and granularity of the dateline into the inputs.
	 */
	public abstract void updateControlPanel();

	/**
	 * Shows the given time span in the spinners.
	 */
	protected abstract void setTimeSpan(ITimeSpan span);

	/**
	 * Returns the time span entered in the spinners.
	 */
	public abstract ITimeSpan getTimeSpan();

	/**
	 * Returns whether the entered settings can be applied, e.g. whether the
	 * start is not after the end.
	 */
	public abstract boolean isValidSettings();

	/**
	 * Creates the model of the start time spinner.
	 */
	protected abstract SpinnerModel createStartTimeModel();

	/**
	 * Creates the model of the end time spinner.
	 */
	protected abstract SpinnerModel createEndTimeModel();

	/**
	 * Creates the model of the granularity combo box.
	 */
	protected abstract ComboBoxModel createGranularityModel();

	/**
	 * Writes the entered settings to the dateline model.
	 */
	public abstract void applySettings();
}
