package com.dlsc.flexgantt.swing.mac;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.timeline.Timeline;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A dateline in the Mac style: light grey grid lines, and the selected time span painted as a
 * translucent blue gradient, lighter at the top, between two darker blue edges. The dateline is
 * meant to be non-opaque, so the glossy background of the timeline shows through it.
 */
public class MacDateline extends Dateline {

	private static final Color SELECTION_TOP = new Color(160, 200, 255, 120);
	private static final Color SELECTION_BOTTOM = new Color(60, 120, 220, 120);
	private static final Color SELECTION_EDGE = new Color(40, 90, 180);

	public MacDateline(Timeline timeline) {
		super(timeline);
		setGridColor(Color.LIGHT_GRAY);
	}

	@Override
	protected void paintSelectedTimeSpan(Graphics g) {
		ITimeSpan span = getSelectedTimeSpan();
		if (span != null) {
			Graphics2D g2d = (Graphics2D) g;
			int x1 = getTimeLocation(span.getStartTime());
			int x2 = getTimeLocation(span.getEndTime());
			int h = getHeight();
			g2d.setPaint(new GradientPaint(0, 0, SELECTION_TOP, 0, h, SELECTION_BOTTOM));
			g2d.fillRect(x1, 0, x2 - x1, h);
			g2d.setColor(SELECTION_EDGE);
			g2d.drawLine(x1, 0, x1, h);
			g2d.drawLine(x2, 0, x2, h);
		}
	}
}
