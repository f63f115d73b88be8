package com.dlsc.flexgantt.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label that shows a colour: a small swatch followed by the colour's hexadecimal RGB value, for
 * example "#FF8000". The label's own background stays independent of the colour shown, so table
 * cells can keep their row background. A null colour shows an empty swatch and no text.
 */
public class ColorField extends JLabel {

	private Color color;

	public ColorField() {
		setOpaque(true);
		setIcon(new SwatchIcon());
		setIconTextGap(6);
	}

	/**
	 * Sets the colour shown and updates the text.
	 * 
	 * @param color
	 *            the colour, it can be null
	 */
	public void setColor(Color color) {
		this.color = color;
		if (color == null) {
			setText("");
		} else {
			setText(String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue()));
		}
		repaint();
	}

	/**
	 * Returns the colour shown.
	 * 
	 * @return the colour, or null if none is set
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * The swatch: a rectangle filled with the current colour and outlined in grey. Without a colour
	 * only the outline is drawn.
	 */
	private class SwatchIcon implements Icon {

		@Override
		public int getIconWidth() {
			return 20;
		}

		@Override
		public int getIconHeight() {
			return 11;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			if (color != null) {
				g.setColor(color);
				g.fillRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
			}
			g.setColor(Color.GRAY);
			g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
		}
	}

}
