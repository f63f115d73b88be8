package com.dlsc.flexgantt.swing;

import java.util.EventListener;

/**
 * Listener interface for classes that want to be informed when gantt
 * charts are added to, inserted into, removed from or selected in a
 * multi gantt chart container.
 * 
 * @see IMultiGanttChartContainer
 * @see MultiGanttChartContainerEvent
 */
public interface IMultiGanttChartContainerListener extends EventListener {

	/**
	 * Called when the content or the selection of the container has changed.
	 * 
	 * @param evt the event describing the change
	 */
	void containerChanged(MultiGanttChartContainerEvent evt);
}
