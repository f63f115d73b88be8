package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.swing.AbstractGanttChart;

import java.awt.print.PrinterJob;

import javax.swing.Icon;

/**
 * Base class of the actions that print a Gantt chart or show its print preview. Printing goes to
 * the printers the system offers, so these actions start disabled when the system has none.
 */
public abstract class AbstractPrintAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

	protected AbstractPrintAction(T gc, String name, Icon icon) {
		super(gc, name, icon);
		setEnabled(isPrinterAvailable());
	}

	/**
	 * Returns whether the system offers at least one print service that a printer job can use.
	 * 
	 * @return true if there is a printer
	 */
	private static boolean isPrinterAvailable() {
		return PrinterJob.lookupPrintServices().length > 0;
	}
}
