package com.dlsc.flexgantt.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * A one pixel raised {@link Border border}: a light line on the top and left sides and a dark
 * line on the bottom and right sides. Both lines are translucent, so the border looks the same on
 * any background, also when a label changes its background on roll over.
 */
public class Simple3DBorder implements Border {

	private final Insets insets = new Insets(1, 1, 1, 1);
	private final Color highlightColor = new Color(255, 255, 255, 180);
	private final Color shadowColor = new Color(0, 0, 0, 80);

	@Override
	public Insets getBorderInsets(Component c) {
		return insets;
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// width - 1 and height - 1 keep the lines inside the border area.
		g.setColor(highlightColor);
		g.drawLine(x, y, x + width - 1, y);
		g.drawLine(x, y, x, y + height - 1);
		g.setColor(shadowColor);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
	}

}
