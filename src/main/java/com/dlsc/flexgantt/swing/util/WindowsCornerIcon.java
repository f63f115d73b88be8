package com.dlsc.flexgantt.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A 12 x 12 resize grip in the Windows style: six small raised squares stacked as a triangle in
 * the lower right corner (one in the top row, two in the middle row, three in the bottom row).
 * Each square is a dark 2 x 2 block with a white pixel at its upper left.
 */
public class WindowsCornerIcon implements Icon {

	private static final int SIZE = 12;

	private final Color shadowColor = new Color(128, 128, 128);
	private final Color highlightColor = Color.WHITE;

	@Override
	public int getIconHeight() {
		return SIZE;
	}

	@Override
	public int getIconWidth() {
		return SIZE;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Row r (0 = bottom) holds 3 - r squares, right aligned, with a 4 pixel pitch.
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3 - row; col++) {
				int sx = x + SIZE - 4 - col * 4;
				int sy = y + SIZE - 4 - row * 4;
				g.setColor(highlightColor);
				g.fillRect(sx, sy, 2, 2);
				g.setColor(shadowColor);
				g.fillRect(sx + 1, sy + 1, 2, 2);
			}
		}
	}

}
