/*
 * Paints a 7x8 pixel grip of nine dots in three rows of three, each dot a darker light gray pixel
 * above a brighter one.
 */
package com.dlsc.flexgantt.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class CornerIcon implements Icon {
	
	/**
	 * Both shades are derived from this color on every paint.
	 */
	private Color metalGridLine = Color.LIGHT_GRAY;

	@Override
	public int getIconHeight() {
		// Eight pixels tall, for dot rows at y 0-1, 3-4 and 6-7.
		return 8;
	}

	@Override
	public int getIconWidth() {
		// Seven pixels wide, for dot columns at x offsets 0, 3 and 6.
		return 7;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// line1
		g.setColor(metalGridLine.darker());
		// A zero-length drawLine sets one pixel.
		g.drawLine(x + 0, y + 0, x + 0, y + 0);
		g.drawLine(x + 3, y + 0, x + 3, y + 0);
		g.drawLine(x + 6, y + 0, x + 6, y + 0);
		
		// The brighter pixel sits one row below each darker one.
		g.setColor(metalGridLine.brighter());
		g.drawLine(x + 0, y + 1, x + 0, y + 1);
		g.drawLine(x + 3, y + 1, x + 3, y + 1);
		g.drawLine(x + 6, y + 1, x + 6, y + 1);
		
		//line2
		g.setColor(metalGridLine.darker());
		g.drawLine(x + 0, y + 3, x + 0, y + 3);
		g.drawLine(x + 3, y + 3, x + 3, y + 3);
		g.drawLine(x + 6, y + 3, x + 6, y + 3);
		
		g.setColor(metalGridLine.brighter());
		g.drawLine(x + 0, y + 4, x + 0, y + 4);
		g.drawLine(x + 3, y + 4, x + 3, y + 4);
		g.drawLine(x + 6, y + 4, x + 6, y + 4);

		//line3
		g.setColor(metalGridLine.darker());
		g.drawLine(x + 0, y + 6, x + 0, y + 6);
		g.drawLine(x + 3, y + 6, x + 3, y + 6);
		g.drawLine(x + 6, y + 6, x + 6, y + 6);
		
		g.setColor(metalGridLine.brighter());
		g.drawLine(x + 0, y + 7, x + 0, y + 7);
		g.drawLine(x + 3, y + 7, x + 3, y + 7);
		g.drawLine(x + 6, y + 7, x + 6, y + 7);
	}

}
