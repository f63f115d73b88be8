package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * Makes sure the latest objects are contained in the visible time range.
 */
public class LatestObjectsAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

	/**
	 * Creates the action.
	 * 
	 * @param gc
	 */
	public LatestObjectsAction(T gc) {
		super(gc, Messages.getString("LatestObjectsAction.NAME"), IconRegistry.getIcon(IconId.LATEST_OBJECTS));
		setToolTipText(Messages.getString("LatestObjectsAction.TOOLTIP"));
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The chart decides which objects count as latest and how the visible range moves. This
		// action keeps no state of its own.
		ganttChart.showLatestObjects();
	}
}
