package com.dlsc.flexgantt.swing.util;

import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.GanttChartControl;

import java.awt.Graphics;

/**
 * Fills a corner of a scroll pane of a Gantt chart. It follows the chart's control colours and
 * hands the focus to the chart when clicked (see {@link GanttChartControl}), and paints its
 * background as a vertical gradient from a brighter shade of the background at the top to the
 * background at the bottom.
 */
public class CornerStone extends GanttChartControl {

	public CornerStone(AbstractGanttChart ganttChart) {
		super(ganttChart);
	}

	@Override
	protected void paintComponent(Graphics g) {
		GraphicsUtilities.fillBackgroundGradient(this, g);
	}

}
