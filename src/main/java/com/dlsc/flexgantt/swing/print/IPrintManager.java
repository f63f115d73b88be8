package com.dlsc.flexgantt.swing.print;

import com.dlsc.flexgantt.swing.timeline.AbstractTimelineControlPanel;
import com.dlsc.flexgantt.swing.timeline.Timeline;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;

/**
 * Prints a Gantt chart. A print manager builds a {@link PrintGanttChart} from a
 * {@link PrintContext}, optionally shows it in a {@link PreviewDialog} and sends it to the printer
 * through the JDK's {@link PrinterJob}. Each kind of time model has its own manager, because the
 * preview edits the printed time span in the terms of that model.
 */
public interface IPrintManager {

	/**
	 * Prints the chart described by the context.
	 * 
	 * @param parentComponent
	 *            the component whose window owns the preview dialog
	 * @param printContext
	 *            describes what to print
	 * @param preview
	 *            if true, the pages are shown in a preview first, otherwise the printer dialog
	 *            is shown
	 */
	void print(JComponent parentComponent, PrintContext printContext, boolean preview);

	/**
	 * Returns the page format used for printing.
	 * 
	 * @return the page format, null before the first print request
	 */
	PageFormat getPageFormat();

	/**
	 * Sets the page format used for printing.
	 * 
	 * @param format
	 *            the page format
	 */
	void setPageFormat(PageFormat format);

	/**
	 * Returns the printer job.
	 * 
	 * @return the printer job, null before the first print request
	 */
	PrinterJob getPrinterJob();

	/**
	 * Returns the context of the last print request.
	 * 
	 * @return the print context, null before the first print request
	 */
	PrintContext getPrintContext();

	/**
	 * Returns the chart copy that is laid out over the pages.
	 * 
	 * @return the print chart, null before the first print request
	 */
	PrintGanttChart getPrintGanttChart();

	/**
	 * Creates the panel with which the preview edits the time span and the granularity of the
	 * printed chart.
	 * 
	 * @param timeline
	 *            the timeline of the print chart
	 * @return a control panel for the time model of the chart
	 */
	AbstractTimelineControlPanel<?> createTimelineControlPanel(Timeline timeline);
}
