/*
 * Opens the print preview for the secondary model of a chart; the type bound limits this action to
 * DualGanttChart and its subclasses.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.DualGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * Shows a print preview for the secondary model.
 */
public class PreviewSecondaryGanttChartAction<T extends DualGanttChart> extends AbstractPrintAction<T> {

	/**
	 * Creates the action.
	 * 
	 * @param gc
	 */
	public PreviewSecondaryGanttChartAction(T gc) {
		super(gc, Messages.getString("PreviewSecondaryGanttChartAction.NAME"), IconRegistry.getIcon(IconId.PRINT_PREVIEW));
		setToolTipText(Messages.getString("PreviewSecondaryGanttChartAction.TOOLTIP"));
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// true selects the preview; PrintSecondaryGanttChartAction passes false to the same method
		// to print without a preview.
		ganttChart.printSecondaryModel(true);
	}
}
