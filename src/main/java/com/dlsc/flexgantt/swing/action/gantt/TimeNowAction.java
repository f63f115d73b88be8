/*
 * Action that asks the Gantt chart to show the current time. Whether it centres on that time is
 * held in a field that callers can change between invocations.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

public class TimeNowAction<T extends AbstractGanttChart> extends
		AbstractGanttChartAction<T> {

	/**
	 * Defaults to true and is passed unchanged to the chart on each invocation.
	 */
	private boolean centerTimeNow = true;

	public TimeNowAction(T gc) {
		super(gc, Messages.getString("TimeNowAction.NAME"), IconRegistry.getIcon(IconId.TIME_NOW)); //$NON-NLS-1$
		setToolTipText(Messages.getString("TimeNowAction.TOOLTIP")); //$NON-NLS-1$
	}

	public void actionPerformed(ActionEvent e) {
		ganttChart.showTimeNow(centerTimeNow);
	}

	public boolean isCenterTimeNow() {
		return centerTimeNow;
	}

	public void setCenterTimeNow(boolean center) {
		this.centerTimeNow = center;
	}

}
