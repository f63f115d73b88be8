/*
 * Shows a MacGanttChart over the example model in a frame. The frame is built on the event thread
 * by a field initializer, so every test gets a fresh one, and it is disposed together with any
 * selector windows after each test. One test collects the tree table's row keys and paints the
 * chart into an image to check that each visible row strip holds more than one colour. The other
 * clicks the granularity navigation control through the SelectorFactoryTest helpers and checks the
 * Mac styling of the selector that opens.
 */
package com.dlsc.flexgantt.swing.mac;

import static com.dlsc.flexgantt.swing.ChartFixture.flush;
import static com.dlsc.flexgantt.swing.ChartFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.example.GanttChartExample;
import com.dlsc.flexgantt.model.gantt.DefaultResourceNode;
import com.dlsc.flexgantt.swing.NavigationControlType;
import com.dlsc.flexgantt.swing.selector.GranularitySelector;
import com.dlsc.flexgantt.swing.selector.Selector;
import com.dlsc.flexgantt.swing.selector.SelectorFactoryTest;
import com.dlsc.flexgantt.swing.treetable.TreeTable;

/**
 * A {@link MacGanttChart} over the example's model, all rows expanded, shown in a frame.
 */
class MacGanttChartTest {

	private MacGanttChart chart;

	/**
	 * The chart field is assigned inside the lambda before the frame is returned. expandAll runs
	 * after the frame is shown, so that child rows such as the team members are present.
	 */
	private final JFrame frame = onEdt(() -> {
		chart = new MacGanttChart(GanttChartExample.createModel());
		JFrame f = new JFrame();
		f.add(chart, BorderLayout.CENTER);
		f.setSize(1000, 500);
		f.setVisible(true);
		chart.getTreeTable().expandAll();
		return f;
	});

	@AfterEach
	void tearDown() {
		// Selectors are disposed before the frame, from their own event-thread call.
		SelectorFactoryTest.disposeSelectors();
		onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	@Test
	void chartShowsItsRows() {
		flush();
		onEdt(() -> {
			TreeTable table = chart.getTreeTable();
			List<Object> keys = new ArrayList<Object>();
			for (int row = 0; row < table.getRowCount(); row++) {
				// Each row's node is cast to DefaultResourceNode. The index in keys matches the
				// row number, which the failure message further down relies on.
				keys.add(((DefaultResourceNode<?, ?>) table.getTreePath(row).getLastPathComponent()).getKey());
			}
			assertTrue(keys.containsAll(List.of("Team", "Anna", "Ben", "Press", "Truck")), "rows: " + keys);

			BufferedImage image = new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			chart.paint(g);
			g.dispose();
			// Each row of the tree table shows its name: its strip on screen is not of one colour.
			for (int row = 0; row < table.getRowCount(); row++) {
				// Intersecting with the visible rectangle keeps only the on-screen part of the
				// row, so a row that is partly scrolled away is checked on the strip that was
				// painted.
				Rectangle visible = table.getRowBounds(row).intersection(table.getVisibleRect());
				Rectangle bounds = SwingUtilities.convertRectangle(table, visible, chart);
				assertTrue(isPainted(image, bounds), "row " + keys.get(row) + " is blank");
			}
			return null;
		});
	}

	/** The Mac factory makes the selector the navigation control asks for, in the Mac style. */
	@Test
	void macFactoryOpensTheGranularitySelectorInMacStyle() {
		flush();
		// Animation is a global setting shared across tests. It is switched off so the selector
		// shows at once, and the previous value is restored in the finally block.
		boolean animation = Selector.isGlobalAnimationEnabled();
		Selector.setGlobalAnimationEnabled(false);
		try {
			onEdt(() -> {
				SelectorFactoryTest.click(chart, NavigationControlType.GRANULARITY);
				GranularitySelector selector = SelectorFactoryTest.showing(GranularitySelector.class);
				assertNotNull(selector);
				assertEquals(new Color(230, 230, 230), selector.getHeaderPanel().getBackground());
				assertTrue(selector.getTitleLabel().getUI() instanceof EmphasizedLabelUI);
				return null;
			});
		} finally {
			Selector.setGlobalAnimationEnabled(animation);
		}
	}

	private static boolean isPainted(BufferedImage image, Rectangle r) {
		// Every pixel is compared with the top-left one. The method returns true at the first
		// difference, so a strip of a single colour gives false.
		int first = image.getRGB(r.x, r.y);
		for (int y = r.y; y < r.y + r.height; y++) {
			for (int x = r.x; x < r.x + r.width; x++) {
				if (image.getRGB(x, y) != first) {
					return true;
				}
			}
		}
		return false;
	}
}
