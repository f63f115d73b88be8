/*
 * Action that clears table sorting on the Gantt chart.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

public class RemoveSortingAction<T extends AbstractGanttChart> extends
		AbstractGanttChartAction<T> {

	public RemoveSortingAction(T gc) {
		super(gc, Messages.getString("RemoveSortingAction.NAME")); //$NON-NLS-1$
		setToolTipText(Messages
				.getString("RemoveSortingAction.TOOLTIP")); //$NON-NLS-1$
	}

	public void actionPerformed(ActionEvent e) {
		// Empty column-index and direction arrays give the chart zero sort keys, with both arrays
		// kept at the same length of zero.
		ganttChart.sortTables(new int[0], new boolean[0]);

	}

}
