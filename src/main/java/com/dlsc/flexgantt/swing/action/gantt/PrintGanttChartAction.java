/*
 * Prints the Gantt chart straight away, calling the chart's print method with the preview turned
 * off.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * Prints the GanttChart.
 */
public class PrintGanttChartAction<T extends AbstractGanttChart> extends AbstractPrintAction<T> {

	/**
	 * Creates the action.
	 * 
	 * @param gc
	 */
	public PrintGanttChartAction(T gc) {
		super(gc, Messages.getString("PrintGanttChartAction.NAME"), IconRegistry
				.getIcon(IconId.PRINT));
		setToolTipText(Messages.getString("PrintGanttChartAction.TOOLTIP"));
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// false skips the preview that PreviewGanttChartAction requests by passing true to the
		// same method.
		ganttChart.print(false);
	}
}
