package com.dlsc.flexgantt.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

/**
 * Static painting helpers shared by several components.
 */
public final class GraphicsUtilities {

	/**
	 * The height of the shadow painted by {@link #drawDropShadow}.
	 */
	private static final int DROP_SHADOW_HEIGHT = 10;

	private static final Color SHADOW_START = new Color(0, 0, 0, 90);
	private static final Color SHADOW_END = new Color(0, 0, 0, 0);

	private GraphicsUtilities() {
	}

	/**
	 * Paints a horizontal shadow below a line, as if the part of the component above the line
	 * floated over the part below it. The shadow starts dark at <code>y</code> and fades out over
	 * ten pixels, but never below the bottom of the component.
	 * 
	 * @param comp
	 *            the component painted on
	 * @param g2d
	 *            the graphics of the component
	 * @param x
	 *            the x coordinate where the shadow starts
	 * @param y
	 *            the y coordinate of the line casting the shadow
	 * @param width
	 *            the width of the shadow
	 */
	public static void drawDropShadow(Component comp, Graphics2D g2d, int x, int y, int width) {
		int height = Math.min(DROP_SHADOW_HEIGHT, comp.getHeight() - y);
		if (height <= 0 || width <= 0) {
			return;
		}
		Paint oldPaint = g2d.getPaint();
		// The gradient always spans the full shadow height, so a shadow cut off at the bottom of
		// the component keeps the same darkness at the line.
		g2d.setPaint(new GradientPaint(x, y, SHADOW_START, x, y + DROP_SHADOW_HEIGHT, SHADOW_END));
		g2d.fillRect(x, y, width, height);
		g2d.setPaint(oldPaint);
	}

	/**
	 * Fills the whole component with a vertical gradient from a brighter shade of its background
	 * at the top to its background at the bottom.
	 * 
	 * @param comp
	 *            the component painted on
	 * @param g
	 *            the graphics of the component
	 */
	public static void fillBackgroundGradient(Component comp, Graphics g) {
		Color bg = comp.getBackground();
		Graphics2D g2d = (Graphics2D) g.create();
		try {
			g2d.setPaint(new GradientPaint(0, 0, bg.brighter(), 0, comp.getHeight(), bg));
			g2d.fillRect(0, 0, comp.getWidth(), comp.getHeight());
		} finally {
			g2d.dispose();
		}
	}

}
