/*
 * Prints the secondary model of a DualGanttChart straight away; the type bound keeps it away from
 * single charts.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.DualGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * Prints the secondary GanttChart.
 */
public class PrintSecondaryGanttChartAction<T extends DualGanttChart> extends AbstractPrintAction<T> {

	/**
	 * Creates the action.
	 * 
	 * @param gc
	 */
	public PrintSecondaryGanttChartAction(T gc) {
		super(gc,
				Messages.getString("PrintSecondaryGanttChartAction.NAME"),
				IconRegistry.getIcon(IconId.PRINT));
		setToolTipText(Messages.getString("PrintSecondaryGanttChartAction.TOOLTIP"));
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// false skips the preview that PreviewSecondaryGanttChartAction requests by passing true
		// to the same method.
		ganttChart.printSecondaryModel(false);
	}
}
