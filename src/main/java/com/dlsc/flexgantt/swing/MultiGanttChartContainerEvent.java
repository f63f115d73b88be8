package com.dlsc.flexgantt.swing;

import java.util.EventObject;

/**
 * Instances of this class are used to notify the listeners of a multi gantt
 * chart container about added, inserted, removed or selected gantt charts.
 * 
 * @see IMultiGanttChartContainerListener
 */
public class MultiGanttChartContainerEvent extends EventObject {

	/**
	 * An enumeration of all event IDs. This ID is used for event filtering in
	 * the listeners.
	 */
	public static enum ID {
		/**
		 * A gantt chart was appended to the container.
		 */
		GANTT_CHART_ADDED,
		/**
		 * A gantt chart was inserted into the container at a given index.
		 */
		GANTT_CHART_INSERTED,
		/**
		 * A gantt chart was removed from the container.
		 */
		GANTT_CHART_REMOVED,
		/**
		 * The selected gantt chart has changed.
		 */
		GANTT_CHART_CHANGED
	}

	private ID id;

	private AbstractGanttChart ganttChart;

	/**
	 * Creates a new event.
	 * 
	 * @param container
	 *            the container that fires the event
	 * @param id
	 *            the kind of event, can not be NULL
	 * @param gc
	 *            the gantt chart the event is about, NULL when a change of
	 *            the selection left no chart selected
	 */
	public MultiGanttChartContainerEvent(IMultiGanttChartContainer<?> container, ID id, AbstractGanttChart gc) {
		super(container);
		if (id == null) {
			throw new IllegalArgumentException("id can not be NULL"); //$NON-NLS-1$
		}
		this.id = id;
		this.ganttChart = gc;
	}

	/**
	 * Returns the ID of this event.
	 * 
	 * @return the event ID
	 */
	public ID getId() {
		return id;
	}

	/**
	 * Returns the gantt chart that was added, inserted, removed or selected.
	 * 
	 * @return the gantt chart or NULL
	 */
	public AbstractGanttChart getGanttChart() {
		return ganttChart;
	}

	/**
	 * Returns the container that fired the event.
	 * 
	 * @return the container
	 */
	public IMultiGanttChartContainer<?> getContainer() {
		return (IMultiGanttChartContainer<?>) getSource();
	}
}
