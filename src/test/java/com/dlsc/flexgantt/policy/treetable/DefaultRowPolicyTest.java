/*
 * Drives the row header of a real chart with mouse events to resize the row of the Press resource,
 * then undoes the resize through the chart. Each step checks two heights: the model node's row
 * height and the height of the tree table's view node. Every event is dispatched on the event
 * thread and followed by a flush, so the updates it queued have run before anything is read.
 */
package com.dlsc.flexgantt.policy.treetable;

import static com.dlsc.flexgantt.swing.ChartFixture.flush;
import static com.dlsc.flexgantt.swing.ChartFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.model.gantt.DefaultActivityObject;
import com.dlsc.flexgantt.model.gantt.DefaultResourceNode;
import com.dlsc.flexgantt.swing.ChartFixture;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;
import com.dlsc.flexgantt.swing.treetable.TreeTableRowHeader;

/**
 * The row policy as the tree table's row header uses it: dragging the lower edge of a row runs the
 * policy's resize command, which the chart can undo.
 */
class DefaultRowPolicyTest {

	private final ChartFixture fx = new ChartFixture();

	@AfterEach
	void tearDown() {
		fx.dispose();
	}

	@Test
	void draggingTheLowerEdgeOfARowResizesItAndUndoRestoresIt() {
		DefaultResourceNode<String, DefaultActivityObject> press = fx.node("Press");
		TreeTable table = onEdt(() -> fx.chart.getTreeTable());
		TreeTableRowHeader header = onEdt(() -> table.getRowHeader());
		int before = press.getRowHeight();
		// One pixel above the row's lower edge, where a press in the header starts the resize.
		int edge = onEdt(() -> view(table, press).getY() + view(table, press).getHeight() - 1);

		mouse(header, MouseEvent.MOUSE_PRESSED, edge);
		// A drag of 31 pixels from that point leaves the row 30 pixels taller, as the assertions
		// below expect.
		mouse(header, MouseEvent.MOUSE_DRAGGED, edge + 31);
		mouse(header, MouseEvent.MOUSE_RELEASED, edge + 31);
		assertEquals(before + 30, press.getRowHeight());
		assertEquals(before + 30, (int) onEdt(() -> view(table, press).getHeight()));

		onEdt(() -> {
			fx.chart.commandUndo();
			return null;
		});
		// The undo may queue view updates, and flush lets them run before the view height is read.
		flush();
		assertEquals(before, press.getRowHeight());
		assertEquals(before, (int) onEdt(() -> view(table, press).getHeight()));
	}

	/**
	 * Finds the tree table's view node for a model node by identity. Returns null if the node has
	 * no row in the table.
	 */
	private static TreeTableNode view(TreeTable table, Object modelNode) {
		for (TreeTableNode node : table.getTreeTableNodes()) {
			if (node.getModelNode() == modelNode) {
				return node;
			}
		}
		return null;
	}

	private static void mouse(TreeTableRowHeader header, int id, int y) {
		onEdt(() -> {
			// Button 1 is down for the press and the drag and up for the release. x stays at 5,
			// inside the header.
			header.dispatchEvent(new MouseEvent(header, id, System.currentTimeMillis(),
					id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, 5, y, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		flush();
	}
}
