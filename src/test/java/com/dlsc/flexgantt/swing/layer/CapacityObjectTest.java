package com.dlsc.flexgantt.swing.layer;

import static com.dlsc.flexgantt.swing.ChartFixture.flush;
import static com.dlsc.flexgantt.swing.ChartFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.gantt.DefaultCapacityObject;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.DefaultResourceNode;
import com.dlsc.flexgantt.model.gantt.Layer;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.GanttChart;
import com.dlsc.flexgantt.swing.ObjectBounds;

/**
 * Capacity objects on resource rows of height 60 (default scale 0 to 125), through the real chart:
 * dragging the used-capacity line sets the capacity under the mouse, and the bar shows it.
 */
class CapacityObjectTest {

	private static final long HOUR = 3600000L;

	private final DefaultGanttChartModel model = new DefaultGanttChartModel(new DefaultResourceNode("Resources"));

	private final Layer layer = new Layer("Capacity");

	private GanttChart chart;

	private JFrame frame;

	private LayerContainer lc;

	private TimelineObjectPath low;

	private TimelineObjectPath full;

	@BeforeEach
	void setUp() {
		onEdt(() -> {
			model.addLayer(layer);
			low = resource("A", 40);
			full = resource("B", 100);
			chart = new GanttChart(model);
			lc = chart.getLayerContainers()[0];
			frame = new JFrame();
			frame.add(chart, BorderLayout.CENTER);
			frame.setSize(1000, 500);
			frame.setVisible(true);
			chart.getTreeTable().expandAll();
			chart.getDateline().setAnimatingZoom(false);
			chart.getDateline().requestVisibleTimeSpan(new TimeSpan(0, 16 * HOUR));
			return null;
		});
		flush();
	}

	@AfterEach
	void tearDown() {
		onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	@Test
	void draggingTheCapacityLineSetsTheCapacityUnderTheMouseAndUndoRestoresIt() throws Exception {
		// 40 lies at 60 - (int) (40 * 60 / 125) = 41; 15 px up is y 26, so 125 * 34 / 60
		robotDrag(low, 41, -15, 125 * 34 / 60.0);
		// 100 lies at 12; 10 px down is y 22, so 125 * 38 / 60
		robotDrag(full, 12, 10, 125 * 38 / 60.0);

		onEdt(() -> {
			chart.commandUndo();
			chart.commandUndo();
			return null;
		});
		assertEquals(40, capacity(low));
		assertEquals(100, capacity(full));
	}

	@Test
	void theBarShowsTheUsedCapacityFromItsLineDown() {
		ObjectBounds b = bounds(low);
		int x = b.x + b.width / 2;
		int line = b.getTreeTableNode().getY() + 41;
		int[] column = onEdt(() -> {
			BufferedImage image = new BufferedImage(1, b.y + b.height, BufferedImage.TYPE_INT_ARGB);
			Graphics g = image.getGraphics();
			g.translate(-x, 0);
			lc.paint(g);
			return image.getRGB(0, 0, 1, image.getHeight(), null, 0, 1);
		});

		// the bar's colour above the line, the used capacity's from the line to the bar's bottom
		assertEquals(column[b.y + 2], column[line - 1]);
		assertEquals(column[b.y + b.height - 3], column[line]);
		assertNotEquals(column[line - 1], column[line]);
	}

	@SuppressWarnings("unchecked")
	private TimelineObjectPath resource(String name, double capacity) {
		DefaultResourceNode root = (DefaultResourceNode) model.getRoot();
		DefaultResourceNode node = new DefaultResourceNode(name);
		node.setRowHeight(60);
		model.insertNodeInto(node, root, root.getChildCount());
		DefaultCapacityObject object = new DefaultCapacityObject(name, new TimeSpan(4 * HOUR, 12 * HOUR), capacity);
		model.addTimelineObject(node, layer, object);
		return new TimelineObjectPath(model.getPathToRoot(node), object, layer);
	}

	/**
	 * Drags the object's capacity line, at the given y in its row, by dy with a robot (the drag
	 * layer works through the platform's drag and drop), checking the live value before the drop
	 * and the value the drop sets.
	 */
	private void robotDrag(TimelineObjectPath path, int lineY, int dy, double expected) throws Exception {
		ObjectBounds b = bounds(path);
		Point origin = onEdt(() -> lc.getLocationOnScreen());
		int x = origin.x + b.x + b.width / 2;
		int y = origin.y + b.getTreeTableNode().getY() + lineY;
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		robot.mouseMove(x, y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++) {
			robot.mouseMove(x, y + i * dy / 10);
		}
		robot.waitForIdle();
		// once the drag has started, one more move reaches the drop target, even if the moves
		// above were all taken before the drag began
		robot.mouseMove(x, y + dy - Integer.signum(dy));
		robot.mouseMove(x, y + dy);
		robot.waitForIdle();
		flush();
		assertEquals(expected, capacity(path), 1e-9);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		robot.delay(300);
		flush();
		assertEquals(expected, capacity(path), 1e-9);
	}

	private double capacity(TimelineObjectPath path) {
		return onEdt(() -> ((DefaultCapacityObject) path.getTimelineObject()).getCapacityUsed());
	}

	private ObjectBounds bounds(TimelineObjectPath path) {
		return onEdt(() -> lc.getTimelineObjectLayer(layer).getObjectBounds(path));
	}
}
