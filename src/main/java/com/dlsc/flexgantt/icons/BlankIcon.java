package com.dlsc.flexgantt.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that paints nothing but takes up its size, so that items without an icon line up with
 * items that have one (menu items, list rows).
 */
public class BlankIcon implements Icon {

	private int width;
	private int height;

	/**
	 * Creates a blank icon of the given size.
	 * 
	 * @param width
	 *            width in pixels
	 * @param height
	 *            height in pixels
	 */
	public BlankIcon(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Leaves the area blank: the icon only reserves its space.
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// nothing to paint
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
}
