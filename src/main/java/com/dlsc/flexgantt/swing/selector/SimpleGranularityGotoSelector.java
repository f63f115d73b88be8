package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.MessageTypeId;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Popup to the left of its parent with a number spinner, for charts whose times are plain numbers
 * (simple granularities). Apply scrolls the chart to the chosen time only if that time lies inside
 * the chart's time span.
 */
public class SimpleGranularityGotoSelector extends Selector implements ActionListener {
	private JSpinner spinner;
	private AbstractGanttChart ganttChart;

	public SimpleGranularityGotoSelector(JComponent parentComponent, AbstractGanttChart gc) {
		super(Messages.getString("SimpleGranularityGotoSelector.TITLE"), parentComponent, Location.LEFT);

		if (gc == null) {
			throw new IllegalArgumentException("Gantt chart can not be NULL");
		}

		ganttChart = gc;

		// Simple times have no "now", so the spinner starts at the beginning of the horizon. The
		// model has no bounds; times outside the horizon are rejected on apply.
		spinner = new JSpinner(new SpinnerNumberModel(Long.valueOf(gc.getTimeSpan().getStartTime()), null, null,
				Long.valueOf(1)));
		// A number editor is only as wide as its current value; times can have many digits.
		((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(12);
		setContentComponent(AbstractHorizonSelector.createContent(spinner,
				Messages.getString("SimpleGranularityGotoSelector.APPLY"), this)); //NOI18N
	}

	public void actionPerformed(ActionEvent e) {
		long time = ((Number) spinner.getValue()).longValue();
		ITimeSpan horizon = ganttChart.getTimeSpan();
		// A time outside the horizon is never passed to showTime; a warning is shown instead.
		if (horizon.contains(time)) {
			ganttChart.showTime(time, true);
		} else {
			ganttChart.showMessage(Messages.getString("SimpleGranularityGotoSelector.UNABLE_TO_SHOW_TIME") + //NOI18N
					"\n" +
					Messages.getString("SimpleGranularityGotoSelector.OUTSIDE_OF_HORIZON"), //NOI18N
					MessageTypeId.WARNING);
		}
	}

}
