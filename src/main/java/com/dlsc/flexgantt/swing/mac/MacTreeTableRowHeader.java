package com.dlsc.flexgantt.swing.mac;

import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableRowHeader;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A tree table row header in the Mac style: light grey lines between the rows, and the area
 * below the last row filled with a horizontal gradient from a brighter shade of the background at
 * the left to the background at the right.
 */
public class MacTreeTableRowHeader extends TreeTableRowHeader {

	public MacTreeTableRowHeader(TreeTable table) {
		super(table);
		// The gradient is painted in paintComponent, the superclass must not fill the background.
		setOpaque(false);
		setForeground(Color.LIGHT_GRAY);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Rectangle clip = g.getClipBounds();
		Graphics2D g2d = (Graphics2D) g.create();
		try {
			g2d.setPaint(new GradientPaint(0, 0, getBackground().brighter(), getWidth(), 0, getBackground()));
			g2d.fillRect(clip.x, clip.y, clip.width, clip.height);
		} finally {
			g2d.dispose();
		}
		super.paintComponent(g);
	}
}
