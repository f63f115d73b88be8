package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.swing.AbstractGanttChart;

import javax.swing.Icon;

/**
 * Base class of the actions that print a Gantt chart or show its print preview. They are enabled
 * whatever printers the system has: the preview needs none, and on a system without one the JDK's
 * print dialog says so.
 */
public abstract class AbstractPrintAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

	protected AbstractPrintAction(T gc, String name, Icon icon) {
		super(gc, name, icon);
	}
}
