/*
 * Edits the dateline's visible time span and granularity through two date spinners and a
 * granularity combo box. The constructor installs the renderer, then copies the model's current
 * state into the widgets through updateControlPanel. Granularity choices are read from the
 * dateline's zoom policy. applySettings writes the spinner span and then the selected granularity
 * back to the model, reporting failure in an error dialog. openDialog wraps a new panel in a modal
 * dialog owned by the caller's window.
 */
package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.DatelineModelException;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.model.dateline.TimeGranularity;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.dateline.IZoomPolicy;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Specialized control panel for the <code>Dateline</code> which is built
 * with a <code>TimeGranularityDatelineModel</code>.
 */
public class TimeGranularityTimelineControlPanel
	extends AbstractTimelineControlPanel<TimeGranularity>
{
	private static final Logger LOGGER = Logger.getLogger(TimeGranularityTimelineControlPanel.class.getName());

	/**
	 * Creates a new control-panel for the given timeline and whether the
	 * granularity input should be shown.
	 */
	public TimeGranularityTimelineControlPanel(Timeline timeline, boolean showGranularity)
	{
		super(timeline, showGranularity);

		getGranularityBox().setRenderer(new TimeGranularityListCellRenderer());
		// Runs after the renderer is set so the box already displays the loaded granularity with
		// it.
		updateControlPanel();
	}

	/**
	 * Shows the granularity input by default.
	 */
	public TimeGranularityTimelineControlPanel(Timeline timeline)
	{
		this(timeline, true);
	}

	@Override
	public void updateControlPanel()
	{
		Dateline dateline = getTimeline().getDateline();
		IDatelineModel model = dateline.getModel();
		// Only a TimeGranularityDatelineModel is read; with any other model the spinners keep the
		// SpinnerDateModel default, the current date.
		if (model instanceof TimeGranularityDatelineModel) {
			TimeGranularityDatelineModel tgModel = (TimeGranularityDatelineModel) dateline.getModel();
			setGranularity((TimeGranularity) tgModel.getGranularity());
			setTimeSpan(getTimeline().getDateline().getTimeSpan());
		}
	}

	@Override
	protected void setTimeSpan(ITimeSpan span)
	{
		// Span bounds are millisecond values and are wrapped in Date because both spinners use
		// SpinnerDateModel.
		getStartTimeModel().setValue(new Date(span.getStartTime()));
		getEndTimeModel().setValue(new Date(span.getEndTime()));
	}

	@Override
	public ITimeSpan getTimeSpan()
	{
		Date from = (Date) getStartTimeModel().getValue();
		Date to = (Date) getEndTimeModel().getValue();
		return new TimeSpan(from, to);
	}

	@Override
	public boolean isValidSettings()
	{
		Date from = (Date) getStartTimeModel().getValue();
		Date to = (Date) getEndTimeModel().getValue();
		// Equal start and end still pass, so a zero-length span counts as valid.
		if (from.getTime() <= to.getTime()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected SpinnerModel createStartTimeModel()
	{
		return new SpinnerDateModel();
	}

	@Override
	protected SpinnerModel createEndTimeModel()
	{
		return new SpinnerDateModel();
	}

	@Override
	protected ComboBoxModel createGranularityModel()
	{
		Timeline timeline = getTimeline();
		Dateline dateline = timeline.getDateline();
		IPolicyProvider pp = dateline.getPolicyProvider();
		IZoomPolicy zp = pp.getPolicy(IZoomPolicy.class);
		// Combo entries keep the zoom policy's index order 0..count-1; a count of zero leaves the
		// box empty.
		int count = zp.getGranularityCount();
		Vector<IGranularity> granularities = new Vector<IGranularity>(count);

		for (int i = 0; i < count; i++) {
			granularities.add(zp.getGranularity(i));
		}
		return new DefaultComboBoxModel<IGranularity>(granularities);
	}

	@Override
	public void applySettings()
	{
		TimeGranularity tg = (TimeGranularity) getGranularityBox().getSelectedItem();
		TimeGranularityDatelineModel model = (TimeGranularityDatelineModel) getTimeline().getDateline().getModel();
		// The span is set before the granularity, so if setTimeSpan throws, the granularity is not
		// changed.
		try {
			model.setTimeSpan(getTimeSpan());
			model.setGranularity(tg);
		} catch (DatelineModelException ex) {
			JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), Messages.getString("TimeGranularityTimelineControlPanel.UNABLE_TO_FULFILL_REQUEST"),
				Messages.getString("TimeGranularityTimelineControlPanel.ERROR_DIALOG_TITLE"), JOptionPane.ERROR_MESSAGE);
			// Logger.throwing records at FINER level, so the exception is only visible when that
			// level is enabled.
			LOGGER.throwing("TimeGranularityTimelineControlpanel", "actionPerformed", ex);
		}
	}

	public static void openDialog(Component comp, Timeline timeline)
	{
		if (comp == null) {
			throw new IllegalArgumentException("parent component can not be NULL");
		}
		if (timeline == null) {
			throw new IllegalArgumentException("timeline can not be NULL");
		}

		TimeGranularityTimelineControlPanel panel = new TimeGranularityTimelineControlPanel(timeline);
		panel.setBorder(new EmptyBorder(20, 20, 20, 20));

		// create dialog
		JDialog dialog = null;
		// The dialog needs a Frame or Dialog owner; if the component has no such window ancestor,
		// nothing is shown and the method returns.
		Window window = SwingUtilities.getWindowAncestor(comp);

		if (window instanceof Frame) {
			dialog = new JDialog((Frame) window,
				Messages.getString("TimeGranularityTimelineControlPanel.DIALOG_TITLE"), true);
		} else if (window instanceof Dialog) {
			dialog = new JDialog((Dialog) window,
				Messages.getString("TimeGranularityTimelineControlPanel.DIALOG_TITLE"), true);
		}
		if (dialog != null) {
			dialog.setModal(true);
			dialog.add(BorderLayout.CENTER, panel);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setLocationRelativeTo(comp);
			// On a modal dialog this call blocks until the user closes it, so dispose only runs
			// afterwards.
			dialog.setVisible(true);
			dialog.dispose();
		}
	}
}
