/*
 * Advances a Gantt chart through its grid line modes, one step per invocation, and shows a
 * localized name, a grid icon and a tooltip.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.GridLineMode;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * Displays different grid lines.
 */
public class GridAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

	/**
	 * Creates the action.
	 * 
	 * @param gc
	 */
	public GridAction(T gc) {
		super(gc, Messages.getString("GridAction.NAME"), IconRegistry.getIcon(IconId.GRID));
		setToolTipText(Messages.getString("GridAction.TOOLTIP"));
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Each mode maps to its successor, so repeated invocations cycle through major, minor,
		// combined, none and back to major; from COMBINED_GRID_LINES, for example, one call hides
		// all grid lines and a second call shows the major lines again.
		GridLineMode mode = ganttChart.getGridLineMode();
		switch (mode) {
		case MAJOR_GRID_LINES:
			ganttChart.setGridLineMode(GridLineMode.MINOR_GRID_LINES);
			break;
		case MINOR_GRID_LINES:
			ganttChart.setGridLineMode(GridLineMode.COMBINED_GRID_LINES);
			break;
		case COMBINED_GRID_LINES:
			ganttChart.setGridLineMode(GridLineMode.NO_GRID_LINES);
			break;
		case NO_GRID_LINES:
			ganttChart.setGridLineMode(GridLineMode.MAJOR_GRID_LINES);
			break;
		}
	}
}
