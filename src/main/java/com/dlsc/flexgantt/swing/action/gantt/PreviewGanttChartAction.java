/*
 * Opens the print preview of the Gantt chart through the chart's print method.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * Shows a preview for printing the Gantt chart.
 */
public class PreviewGanttChartAction<T extends AbstractGanttChart> extends AbstractPrintAction<T> {

	/**
	 * Creates the action.
	 * 
	 * @param gc
	 */
	public PreviewGanttChartAction(T gc) {
		super(gc, Messages.getString("PreviewGanttChartAction.NAME"), IconRegistry.getIcon(IconId.PRINT_PREVIEW));
		setToolTipText(Messages.getString("PreviewGanttChartAction.TOOLTIP"));
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Passing true requests the preview; PrintGanttChartAction calls the same method with
		// false to print without a preview.
		ganttChart.print(true);
	}
}
