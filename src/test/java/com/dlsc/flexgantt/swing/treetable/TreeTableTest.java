/*
 * Drives the tree table of a chart fixture through its actions and its own editing: collapse and
 * expand, insert, delete, indent and outdent, cell edits, header sorting and the column chooser.
 * Each test checks the visible row order and, where the chart's undo action applies, that undo
 * brings the earlier state back. Changes are made on the event dispatch thread through onEdt. Then
 * flush or await runs before rows are read, because collapsing animates and sorting runs on a
 * thread of its own.
 */
package com.dlsc.flexgantt.swing.treetable;

import static com.dlsc.flexgantt.swing.ChartFixture.flush;
import static com.dlsc.flexgantt.swing.ChartFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JList;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.model.gantt.DefaultActivityObject;
import com.dlsc.flexgantt.model.gantt.DefaultResourceNode;
import com.dlsc.flexgantt.model.treetable.TreeTableColumn;
import com.dlsc.flexgantt.swing.ColumnChooser;
import com.dlsc.flexgantt.swing.GanttChartActionMap;
import com.dlsc.flexgantt.swing.action.treetable.CollapseNodeAction;
import com.dlsc.flexgantt.swing.action.treetable.ExpandNodeAction;
import com.dlsc.flexgantt.swing.action.treetable.IndentNodeAction;
import com.dlsc.flexgantt.swing.action.treetable.InsertNodeAction;
import com.dlsc.flexgantt.swing.selector.ColumnChooserSelector;

/**
 * The jobs of the tree table, driven through the chart's actions and the table's own editing on a
 * chart over the example model (rows Team, Anna, Ben, Press, Truck).
 */
public class TreeTableTest extends AbstractTreeTableTest {

	/**
	 * Looks the node up through the fixture and reads its parent on the event dispatch thread. The
	 * result is typed Object so assertEquals can compare it with either the model root or another
	 * node.
	 */
	Object parentOf(String name) {
		DefaultResourceNode<String, DefaultActivityObject> node = fx.node(name);
		return onEdt(() -> node.getParent());
	}

	/** Selects the node and gives its key cell the focus, as a click on it does. */
	void select(String name) {
		TreePath path = path(name);
		onEdt(() -> {
			table.setSelectionPath(path);
			// Column -1 addresses the key cell, as the method's comment says. The focused cell is
			// what TOGGLE_NODE later acts on.
			table.getCellFocusManager().focusOnCell(table.getRowForPath(path), -1);
			return null;
		});
	}

	@Test
	void expandAndCollapseNode() throws Exception {
		select("Team");
		onEdt(() -> {
			CollapseNodeAction collapse = new CollapseNodeAction(table);
			assertTrue(collapse.isEnabled());
			// The actions are fired with a null event, so nothing here depends on event details.
			collapse.actionPerformed(null);
			return null;
		});
		// the children slide in first, then the node collapses
		await(() -> table.getAnimationNode() == null);
		assertEquals(List.of("Team", "Press", "Truck"), rows());
		// -1 means Anna has no visible row once Team is collapsed.
		assertEquals(-1, row("Anna"));

		onEdt(() -> {
			new ExpandNodeAction(table).actionPerformed(null);
			return null;
		});
		await(() -> table.getAnimationNode() == null);
		assertEquals(List.of("Team", "Anna", "Ben", "Press", "Truck"), rows());

		// the chart's key toggles the node of the focused cell
		perform(GanttChartActionMap.TOGGLE_NODE);
		// Team is expanded at this point, so toggling collapses it again and hides Anna and Ben.
		assertEquals(List.of("Team", "Press", "Truck"), rows());
	}

	@Test
	void insertNodeAndUndo() {
		// The path is captured before the insert, so the same node can be looked up after its row
		// shifts.
		TreePath pressPath = path("Press");
		int press = row("Press");
		onEdt(() -> {
			// Creation is switched on before the action is built, and the next assertion expects
			// the action to be enabled.
			table.setCreationEnabled(true);
			InsertNodeAction insert = new InsertNodeAction(table, press);
			assertTrue(insert.isEnabled());
			insert.actionPerformed(null);
			return null;
		});
		flush();
		// The root had three children (Team, Press, Truck); the inserted node makes four.
		assertEquals(4, (int) onEdt(() -> fx.model.getRoot().getChildCount()));
		// the new node stands in front of Press; the last row takes the key of a further node
		assertEquals(7, rows().size());
		assertEquals(4, (int) onEdt(() -> table.getRowForPath(pressPath)));

		perform(GanttChartActionMap.UNDO);
		assertEquals(6, rows().size());
		assertEquals(3, (int) onEdt(() -> table.getRowForPath(pressPath)));
	}

	@Test
	void deleteNodeAndUndo() {
		select("Team");
		perform(GanttChartActionMap.DELETE_NODE);
		assertEquals(List.of("Press", "Truck"), rows());
		// Deleting the selected node also clears the selection.
		assertEquals(0, (int) onEdt(() -> table.getSelectionCount()));

		perform(GanttChartActionMap.UNDO);
		// Undo reattaches Team to the root, and Anna and Ben return with it.
		assertEquals(fx.model.getRoot(), parentOf("Team"));
		assertEquals(List.of("Team", "Anna", "Ben", "Press", "Truck"), rows());
	}

	@Test
	void indentAndOutdentNode() {
		select("Press");
		onEdt(() -> {
			new IndentNodeAction(table).actionPerformed(null);
			return null;
		});
		flush();
		// Press became the last child of Team, its previous sibling, and stays selected
		assertEquals(fx.node("Team"), parentOf("Press"));
		assertEquals(List.of("Team", "Anna", "Ben", "Press", "Truck"), rows());
		TreePath moved = path("Press");
		assertTrue(onEdt(() -> table.isPathSelected(moved)));
		// Index 3 is Press; top-level nodes have depth 1 here, so depth 2 shows it now sits under
		// Team.
		assertEquals(2, (int) onEdt(() -> table.getTreeTableNodes().get(3).getDepth()));

		// Press is still selected, so the chart's outdent acts on it.
		perform(GanttChartActionMap.OUTDENT_NODE);
		assertEquals(fx.model.getRoot(), parentOf("Press"));
		DefaultResourceNode<String, DefaultActivityObject> press = fx.node("Press");
		// Outdent places Press right after its former parent, at root index 1 between Team and
		// Truck.
		assertEquals(1, (int) onEdt(() -> fx.model.getRoot().getIndex(press)));
		assertEquals(1, (int) onEdt(() -> table.getTreeTableNodes().get(3).getDepth()));
	}

	@Test
	void editCellValueAndUndo() {
		TreeTableColumn<?> cost = addCostColumn();
		DefaultResourceNode<String, DefaultActivityObject> node = fx.node("Press");
		int press = row("Press");
		onEdt(() -> {
			// Cost is column 0 of the node values, and Press starts with 5 there, which is what
			// undo restores below.
			assertTrue(table.editCellAt(press, cost, null));
			enterText("7");
			return null;
		});
		flush();
		assertFalse(onEdt(() -> table.isEditing()));
		// Comparing against the int 7 requires the committed value to be an Integer, not the typed
		// text "7".
		assertEquals(7, onEdt(() -> node.getColumnValue(0)));

		perform(GanttChartActionMap.UNDO);
		assertEquals(5, onEdt(() -> node.getColumnValue(0)));
	}

	@Test
	void sortByColumnAndRemoveSorting() throws Exception {
		// a click on the key column's header
		onEdt(() -> {
			TreeTableHeader header = fx.chart.getTreeTableHeader();
			// Press, release and click at x=10, y=5 land inside the key column's header, as a real
			// click would.
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
					10, 5, 1, false, MouseEvent.BUTTON1));
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 5, 1, false,
					MouseEvent.BUTTON1));
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 5, 1, false,
					MouseEvent.BUTTON1));
			// -1 is the key column; it now holds sort position 1.
			assertEquals(1, header.getSortPosition(-1));
			return null;
		});
		// the header sorts in a thread of its own
		await(() -> "Press".equals(table.getTreeTableNodes().get(0).getKey()));
		flush();
		// Root children sort by key (Press, Team, Truck), and Team's children stay grouped under
		// it.
		assertEquals(List.of("Press", "Team", "Anna", "Ben", "Truck"), rows());

		perform(GanttChartActionMap.REMOVE_SORTING);
		// without sorting a node added last stays last
		onEdt(() -> {
			DefaultResourceNode<String, DefaultActivityObject> node = new DefaultResourceNode<String, DefaultActivityObject>("Anvil");
			node.setKey("Anvil");
			// Index 3 is the end of the root's children. Sorted, Anvil would come first, so it
			// showing last proves the sorting is gone.
			fx.model.insertNodeInto(node, fx.model.getRoot(), 3);
			return null;
		});
		flush();
		// Removing the sorting keeps the sorted order as it stood rather than going back to the
		// model's first order.
		assertEquals(List.of("Press", "Team", "Anna", "Ben", "Truck", "Anvil"), rows());
	}

	@Test
	void chooseVisibleColumns() {
		TreeTableColumn<?> cost = new TreeTableColumn<Object>("Cost", Integer.class, 0);
		ColumnChooserSelector selector = onEdt(() -> {
			fx.chart.addAvailableColumn(cost);
			ColumnChooserSelector s = new ColumnChooserSelector(fx.chart, fx.chart);
			s.setVisible(true);
			return s;
		});
		try {
			onEdt(() -> {
				ColumnChooser chooser = selector.getColumnChooser();
				List<JList> lists = find(chooser, JList.class);
				// The first list holds the available columns; Cost is its only entry.
				lists.get(0).setSelectedIndex(0);
				button(chooser, "ColumnChooser.ADD").doClick();
				return null;
			});
			// The table had no columns besides the key column, so adding Cost makes one.
			assertEquals(1, (int) onEdt(() -> table.getColumnCount()));
			assertEquals(cost, onEdt(() -> table.getColumn(0)));
			assertTrue(onEdt(() -> fx.chart.getAvailableColumns().isEmpty()));

			onEdt(() -> {
				ColumnChooser chooser = selector.getColumnChooser();
				// The second list holds the columns the table shows.
				JList shown = find(chooser, JList.class).get(1);
				shown.setSelectedValue(cost, false);
				button(chooser, "ColumnChooser.REMOVE").doClick();
				return null;
			});
			assertEquals(0, (int) onEdt(() -> table.getColumnCount()));
			assertEquals(List.of(cost), onEdt(() -> fx.chart.getAvailableColumns()));
		} finally {
			// The chooser window is disposed even when an assertion above fails.
			onEdt(() -> {
				selector.dispose();
				return null;
			});
		}
	}
}
