package com.dlsc.flexgantt.swing.mac;

import com.dlsc.flexgantt.swing.treetable.DefaultTreeTableRowHeaderRenderer;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A row header renderer in the Mac style: each row header is a vertical gradient from a brighter
 * shade of its background at the top to the background at the bottom (the row header draws the
 * line below it), and the text is an emphasized label.
 */
public class MacTreeTableRowHeaderRenderer extends DefaultTreeTableRowHeaderRenderer {

	public MacTreeTableRowHeaderRenderer() {
		super();
		// The background is painted here, the label itself only paints the text and the icon.
		setOpaque(false);
		MacComponentFactory.makeEmphasizedLabel(this);
	}

	@Override
	protected void paintComponent(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		Graphics2D g2d = (Graphics2D) g.create();
		try {
			g2d.setPaint(new GradientPaint(0, 0, getBackground().brighter(), 0, h, getBackground()));
			g2d.fillRect(0, 0, w, h);
		} finally {
			g2d.dispose();
		}
		super.paintComponent(g);
	}
}
