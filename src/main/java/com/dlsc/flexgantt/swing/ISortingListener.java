package com.dlsc.flexgantt.swing;

import java.util.EventListener;

/**
 * Listener that is told when a Gantt chart starts and finishes sorting its tree tables.
 * 
 * @see AbstractGanttChart#addSortingListener(ISortingListener)
 */
public interface ISortingListener extends EventListener {

	/**
	 * Called when sorting starts and when it finishes.
	 * 
	 * @param evt
	 *            the sorting event
	 */
	void sorting(SortingEvent evt);
}
