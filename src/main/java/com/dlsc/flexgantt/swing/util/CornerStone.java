package com.dlsc.flexgantt.swing.util;

import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.GanttChartControl;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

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
		Color bg = getBackground();
		Graphics2D g2d = (Graphics2D) g.create();
		try {
			g2d.setPaint(new GradientPaint(0, 0, bg.brighter(), 0, getHeight(), bg));
			g2d.fillRect(0, 0, getWidth(), getHeight());
		} finally {
			g2d.dispose();
		}
	}

}
