package com.dlsc.flexgantt.swing.mac;

import com.dlsc.flexgantt.swing.treetable.DefaultTreeTableRowHeaderRenderer;
import com.dlsc.flexgantt.swing.util.GraphicsUtilities;

import java.awt.Graphics;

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
		GraphicsUtilities.fillBackgroundGradient(this, g);
		super.paintComponent(g);
	}
}
