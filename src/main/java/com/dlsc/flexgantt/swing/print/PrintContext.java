package com.dlsc.flexgantt.swing.print;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.timeline.Timeline;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableHeader;
import com.dlsc.flexgantt.swing.treetable.TreeTableRowHeader;

/**
 * Describes what to print: the Gantt chart, the parts of it that make up one tree table / layer
 * container pair (a dual chart has two such pairs), the time span and the print setup. A
 * {@link PrintGanttChart} is built from it.
 */
public class PrintContext {

	private AbstractGanttChart ganttChart;
	private LayerContainer layerContainer;
	private TreeTable treeTable;
	private TreeTableHeader treeTableHeader;
	private TreeTableRowHeader rowHeader;
	private Timeline timeline;
	private ITimeSpan timeSpan;
	private PrintSetup printSetup;

	/**
	 * Checks that every part needed to build a print chart is set. The print setup is optional.
	 * 
	 * @throws IllegalStateException
	 *             if a part is missing
	 */
	public void validate() {
		check(ganttChart, "Gantt chart");
		check(layerContainer, "layer container");
		check(treeTable, "tree table");
		check(treeTableHeader, "tree table header");
		check(rowHeader, "row header");
		check(timeline, "timeline");
		check(timeSpan, "time span");
	}

	private static void check(Object part, String name) {
		if (part == null) {
			throw new IllegalStateException("the " + name + " of the print context is not set");
		}
	}

	/**
	 * Lets the chart build the printable copy of itself for this context.
	 * 
	 * @return the new print chart
	 * @see AbstractGanttChart#createPrintableGanttChart(PrintContext)
	 */
	public PrintGanttChart createPrintableGanttChart() {
		return ganttChart.createPrintableGanttChart(this);
	}

	public AbstractGanttChart getGanttChart() {
		return ganttChart;
	}

	public void setGanttChart(AbstractGanttChart ganttChart) {
		this.ganttChart = ganttChart;
	}

	public LayerContainer getLayerContainer() {
		return layerContainer;
	}

	public void setLayerContainer(LayerContainer layerContainer) {
		this.layerContainer = layerContainer;
	}

	public TreeTable getTreeTable() {
		return treeTable;
	}

	public void setTreeTable(TreeTable treeTable) {
		this.treeTable = treeTable;
	}

	public TreeTableHeader getTreeTableHeader() {
		return treeTableHeader;
	}

	public void setTreeTableHeader(TreeTableHeader treeTableHeader) {
		this.treeTableHeader = treeTableHeader;
	}

	public TreeTableRowHeader getRowHeader() {
		return rowHeader;
	}

	public void setRowHeader(TreeTableRowHeader rowHeader) {
		this.rowHeader = rowHeader;
	}

	public Timeline getTimeline() {
		return timeline;
	}

	public void setTimeline(Timeline timeline) {
		this.timeline = timeline;
	}

	public ITimeSpan getTimeSpan() {
		return timeSpan;
	}

	public void setTimeSpan(ITimeSpan timeSpan) {
		this.timeSpan = timeSpan;
	}

	/**
	 * Returns the print setup.
	 * 
	 * @return the print setup, or null if the chart's own setup should be kept
	 */
	public PrintSetup getPrintSetup() {
		return printSetup;
	}

	public void setPrintSetup(PrintSetup printSetup) {
		this.printSetup = printSetup;
	}
}
