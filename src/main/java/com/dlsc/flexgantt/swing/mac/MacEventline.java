package com.dlsc.flexgantt.swing.mac;

import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.timeline.Eventline;
import com.dlsc.flexgantt.swing.timeline.Timeline;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * An eventline in the Mac style: light grey lines, markers filled with a white to light grey
 * gradient, and markers and their labels painted anti-aliased. The eventline is meant to be
 * non-opaque, so the glossy background of the timeline shows through it.
 */
public class MacEventline extends Eventline {

	public MacEventline(Timeline timeline, Dateline dateline) {
		super(timeline, dateline);
		setGridColor(Color.LIGHT_GRAY);
		setMarkerFillColor1(Color.WHITE);
		setMarkerFillColor2(new Color(215, 215, 215));
	}

	@Override
	protected void paintMarker(Graphics g, int x, String label, boolean leftAligned) {
		Graphics2D g2d = (Graphics2D) g.create();
		try {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			super.paintMarker(g2d, x, label, leftAligned);
		} finally {
			g2d.dispose();
		}
	}
}
