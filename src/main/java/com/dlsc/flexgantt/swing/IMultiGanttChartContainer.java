package com.dlsc.flexgantt.swing;

import javax.swing.Icon;

/**
 * A container that holds several gantt charts of which one is selected at a
 * time. Tool bars and status bars built on such a container follow the
 * selected chart.
 * 
 * @see MultiGanttChartContainer
 * @see IMultiGanttChartContainerListener
 */
public interface IMultiGanttChartContainer<T extends AbstractGanttChart> {

	/**
	 * Returns the gantt chart at the given index.
	 * 
	 * @param index the index of the chart
	 * @return the gantt chart
	 */
	T getGanttChart(int index);

	/**
	 * Returns the number of gantt charts in the container.
	 * 
	 * @return the number of charts
	 */
	int getGanttChartCount();

	/**
	 * Returns the selected gantt chart.
	 * 
	 * @return the selected chart or NULL if the container is empty
	 */
	T getSelectedGanttChart();

	/**
	 * Appends a gantt chart under the given title.
	 */
	void addGanttChart(String title, T gc);

	/**
	 * Appends a gantt chart under the given title and icon.
	 */
	void addGanttChart(String title, Icon icon, T gc);

	/**
	 * Appends a gantt chart under the given title, icon and tool tip.
	 */
	void addGanttChart(String title, Icon icon, T gc, String tip);

	/**
	 * Selects the gantt chart at the given index.
	 */
	void setSelectedGanttChart(int index);

	/**
	 * Selects the given gantt chart.
	 */
	void setSelectedGanttChart(T gc);

	/**
	 * Returns the index of the given gantt chart or -1 if the container
	 * does not hold it.
	 */
	int getGanttChartIndex(T gc);

	/**
	 * Inserts a gantt chart under the given title at the given index.
	 */
	void insertGanttChart(String title, T gc, int index);

	/**
	 * Inserts a gantt chart under the given title and icon at the given
	 * index.
	 */
	void insertGanttChart(String title, Icon icon, T gc, int index);

	/**
	 * Inserts a gantt chart under the given title, icon and tool tip at the
	 * given index.
	 */
	void insertGanttChart(String title, Icon icon, T gc, String tip, int index);

	/**
	 * Removes the given gantt chart.
	 */
	void removeGanttChart(T gc);

	/**
	 * Removes the gantt chart at the given index.
	 */
	void removeGanttChart(int index);

	/**
	 * Removes all gantt charts.
	 */
	void removeAllGanttCharts();

	/**
	 * Adds a listener that is informed about changes of the container.
	 */
	void addMultiGanttChartContainerListener(IMultiGanttChartContainerListener l);

	/**
	 * Removes a container listener.
	 */
	void removeMultiGanttChartContainerListener(IMultiGanttChartContainerListener l);
}
