/*
 * Border that fills its whole area with a vertical gradient between two colors and outlines it
 * with a one pixel line. It reports 4 pixel insets on every side and is not opaque. Colors can be
 * changed through the setters and apply from the next paint.
 */
package com.dlsc.flexgantt.swing.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;

import javax.swing.border.Border;

/**
 * A {@link Border border} that fills a gradient and paints a one pixel line around it.
 */
public class GradientBorder implements Border {
    
	/**
	 * Returned as is by getBorderInsets(), with no copy.
	 */
	private Insets insets = new Insets(4, 4, 4, 4);
	private Color lineColor = new Color(255, 235, 155).darker();
	private Color backgroundColor1 = new Color(255, 255, 235);
	private Color backgroundColor2 = new Color(255, 255, 155);

	@Override
    public boolean isBorderOpaque() {
        return false;
    }
    
    @Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2d = (Graphics2D) g;
		// The gradient runs from user-space y 0 to y = height, not from the y argument.
		g2d.setPaint(new GradientPaint(0, 0, backgroundColor1, 0, height, backgroundColor2));
		// Width and height less one, so the fill covers the same box that drawRect outlines.
		g2d.fillRect(x, y, width - 1, height - 1);
		g2d.setColor(lineColor);
		// The caller's stroke is kept and put back after the outline.
		Stroke stroke = g2d.getStroke();
		g2d.setStroke(new BasicStroke(1));
		g2d.drawRect(x, y, width - 1, height - 1);
		g2d.setStroke(stroke);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return insets;
	}

	public Color getBackgroundColor1() {
		return backgroundColor1;
	}

	public void setBackgroundColor1(Color backgroundColor1) {
		this.backgroundColor1 = backgroundColor1;
	}

	public Color getBackgroundColor2() {
		return backgroundColor2;
	}

	public void setBackgroundColor2(Color backgroundColor2) {
		this.backgroundColor2 = backgroundColor2;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}
    
}
