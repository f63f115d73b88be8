package com.dlsc.flexgantt.swing.mac;

import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.LayerContainerRowHeader;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A layer container row header in the Mac style: the lines between the rows are etched (a white
 * line below each grid line), and an inner shadow along the right edge sets the header off from
 * the layer container beside it.
 */
public class MacLayerContainerRowHeader extends LayerContainerRowHeader {

	/** Width of the shadow along the right edge. */
	private static final int SHADOW_WIDTH = 6;

	private static final Color SHADOW = new Color(0, 0, 0, 40);
	private static final Color NO_SHADOW = new Color(0, 0, 0, 0);

	public MacLayerContainerRowHeader(LayerContainer lc) {
		super(lc);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle clip = g.getClipBounds();
		Graphics2D g2d = (Graphics2D) g.create();
		try {
			g2d.setColor(Color.WHITE);
			for (TreeTableNode node : getLayerContainer().getTreeTable().getTreeTableNodes()) {
				int y = node.getY() + node.getHeight();
				if (y > clip.y + clip.height) {
					break;
				}
				if (y >= clip.y) {
					g2d.drawLine(0, y, getWidth(), y);
				}
			}
			int x = getWidth() - SHADOW_WIDTH;
			g2d.setPaint(new GradientPaint(x, 0, NO_SHADOW, getWidth(), 0, SHADOW));
			g2d.fillRect(x, clip.y, SHADOW_WIDTH, clip.height);
		} finally {
			g2d.dispose();
		}
	}
}
