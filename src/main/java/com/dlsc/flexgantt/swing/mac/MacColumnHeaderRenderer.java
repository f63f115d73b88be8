package com.dlsc.flexgantt.swing.mac;

import com.dlsc.flexgantt.model.treetable.SortDirection;
import com.dlsc.flexgantt.model.treetable.TreeTableColumn;
import com.dlsc.flexgantt.swing.treetable.DefaultColumnHeaderRenderer;
import com.dlsc.flexgantt.swing.treetable.TreeTableHeader;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A column header renderer in the Mac style: a white to light grey gradient under the shiny
 * background image, a light grey separator line on the right, and the header text as an
 * emphasized label. The header under the mouse keeps the focus tint of the default renderer.
 */
public class MacColumnHeaderRenderer extends DefaultColumnHeaderRenderer {

	private static final Color GRADIENT_TOP = Color.WHITE;
	private static final Color GRADIENT_BOTTOM = new Color(230, 230, 230);

	private boolean highlighted;

	public MacColumnHeaderRenderer() {
		super();
		// The background is painted here, the label itself only paints the text and the icon.
		setOpaque(false);
		MacComponentFactory.makeEmphasizedLabel(this);
	}

	@Override
	public Component getColumnHeaderRendererComponent(TreeTableHeader header, TreeTableColumn column,
			boolean selected, boolean hasFocus, SortDirection sortDirection, int sortPosition) {
		super.getColumnHeaderRendererComponent(header, column, selected, hasFocus, sortDirection, sortPosition);
		highlighted = selected || hasFocus;
		return this;
	}

	@Override
	protected void paintComponent(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		Graphics2D g2d = (Graphics2D) g.create();
		try {
			g2d.setPaint(new GradientPaint(0, 0, GRADIENT_TOP, 0, h, GRADIENT_BOTTOM));
			g2d.fillRect(0, 0, w, h);
			MacComponentFactory.paintGlossyBackground(this, g2d, w, h);
			if (highlighted) {
				// The default renderer sets the focus tint as the background.
				g2d.setColor(getBackground());
				g2d.fillRect(0, 0, w, h);
			}
			g2d.setColor(Color.LIGHT_GRAY);
			g2d.drawLine(w - 1, 0, w - 1, h - 1);
		} finally {
			g2d.dispose();
		}
		super.paintComponent(g);
	}
}
