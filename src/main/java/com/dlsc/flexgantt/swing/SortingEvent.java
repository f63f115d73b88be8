package com.dlsc.flexgantt.swing;

import java.util.EventObject;

/**
 * Sent by a Gantt chart to its sorting listeners when it starts and when it finishes sorting the
 * models of its tree tables.
 */
public class SortingEvent extends EventObject {

	/**
	 * The kinds of sorting events.
	 */
	public enum ID {
		/** sorting has started */
		SORTING_STARTED,
		/** sorting has finished */
		SORTING_FINISHED
	}

	private ID id;

	/**
	 * Creates a new sorting event.
	 * 
	 * @param gc
	 *            the Gantt chart that sorts
	 * @param id
	 *            the kind of event
	 */
	public SortingEvent(AbstractGanttChart gc, ID id) {
		super(gc);
		if (id == null) {
			throw new IllegalArgumentException("id can not be NULL"); //$NON-NLS-1$
		}
		this.id = id;
	}

	/**
	 * Returns the kind of event.
	 * 
	 * @return the event id
	 */
	public ID getId() {
		return id;
	}
}
