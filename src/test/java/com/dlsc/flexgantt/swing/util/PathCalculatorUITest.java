/*
 * Opens the path calculator frame, selects each relationship type in its combo box and paints the
 * drawing panel into an off-screen image. The test fails for any type whose image has no pixel in
 * exactly Color.GRAY.
 */
package com.dlsc.flexgantt.swing.util;

import static com.dlsc.flexgantt.swing.ChartFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.model.gantt.RelationshipType;

class PathCalculatorUITest {

	@Test
	void theFrameDrawsAPathForEachRelationshipType() {
		onEdt(() -> {
			PathCalculatorUI ui = new PathCalculatorUI();
			ui.setDefaultCloseOperation(PathCalculatorUI.DISPOSE_ON_CLOSE);
			ui.setVisible(true);
			// The drawing panel is the content pane's first child; the combo box is the second
			// child of the control panel after it.
			MyPanel panel = (MyPanel) ui.getContentPane().getComponent(0);
			JComboBox box = (JComboBox) ((javax.swing.JPanel) ui.getContentPane().getComponent(1)).getComponent(1);
			for (RelationshipType type : RelationshipType.values()) {
				box.setSelectedItem(type);
				// An RGB image without alpha gives opaque values from getRGB, which is what
				// Color.GRAY.getRGB answers.
				BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
				panel.paint(image.getGraphics());
				// the path is drawn in gray between the red source and the blue target
				assertNotEquals(0, grayPixels(image), type.toString());
			}
			ui.dispose();
			return null;
		});
	}

	/**
	 * Only exact matches count, so blended or anti-aliased shades of gray are ignored.
	 */
	private static int grayPixels(BufferedImage image) {
		int gray = Color.GRAY.getRGB();
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if (image.getRGB(x, y) == gray) {
					n++;
				}
			}
		}
		return n;
	}
}
