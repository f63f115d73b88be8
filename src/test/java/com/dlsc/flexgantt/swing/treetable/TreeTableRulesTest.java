/*
 * Tests the tree table of a chart over the example model, reading rows and running actions through
 * the helpers of AbstractTreeTableTest and adding helpers of its own: viewNode maps a name to the
 * view node of its row, children lists model children by key, and the Drag and Drop events feed
 * the table's drop target directly with no real drag gesture. Each test changes the model or the
 * view on the event thread, flushes pending work, then compares rows, children, focus or
 * selection. Several end with an undo through the chart's command stack to show that one change
 * was one command.
 */
package com.dlsc.flexgantt.swing.treetable;

import static com.dlsc.flexgantt.swing.ChartFixture.flush;
import static com.dlsc.flexgantt.swing.ChartFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.model.gantt.DefaultActivityObject;
import com.dlsc.flexgantt.model.gantt.DefaultResourceNode;
import com.dlsc.flexgantt.model.treetable.DefaultMutableTreeTableNode;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.model.treetable.KeyColumn;
import com.dlsc.flexgantt.model.treetable.TreeTableColumn;
import com.dlsc.flexgantt.policy.treetable.DefaultNodeDragAndDropPolicy;
import com.dlsc.flexgantt.policy.treetable.INodeDragAndDropPolicy;
import com.dlsc.flexgantt.swing.ColumnChooser;
import com.dlsc.flexgantt.swing.GanttChartActionMap;
import com.dlsc.flexgantt.swing.action.treetable.DeleteNodeAction;

/**
 * The rules under the tree table's jobs: the cached totals of the view nodes, the moves of the
 * focused cell, the drop rules of drag and drop, the editing rules and the indentation rules.
 * The chart shows the example model (rows Team, Anna, Ben, Press, Truck).
 */
public class TreeTableRulesTest extends AbstractTreeTableTest {

	/**
	 * The model's root; at first its children are Team, Press and Truck.
	 */
	final DefaultResourceNode<String, DefaultActivityObject> root = fx.model.getRoot();

	TreeTableNode viewNode(String name) {
		TreePath path = path(name);
		// Looks up the row by path and then indexes the list of shown nodes, so it needs the node
		// to have a row; a hidden node has none.
		return onEdt(() -> table.getTreeTableNodes().get(table.getRowForPath(path)));
	}

	/** The keys of the children of the named node (the root for null). */
	List<Object> children(String name) {
		// null stands for the root, which is not looked up through fx.node.
		DefaultResourceNode<String, DefaultActivityObject> node = name == null ? root : fx.node(name);
		return onEdt(() -> {
			List<Object> keys = new ArrayList<Object>();
			for (int i = 0; i < node.getChildCount(); i++) {
				// Keys come from the model's children whether shown or not, unlike rows, which
				// lists only shown rows.
				keys.add(((DefaultResourceNode<?, ?>) node.getChildAt(i)).getKey());
			}
			return keys;
		});
	}

	int focusedRow() {
		return onEdt(() -> table.getCellFocusManager().getFocusedRow());
	}

	TreeTableColumn<?> focusedColumn() {
		return onEdt(() -> table.getCellFocusManager().getFocusedColumn());
	}

	int sumOfRowHeights() {
		return onEdt(() -> {
			int sum = 0;
			// Sums the shown rows' own heights, which the root's cached total is compared against.
			for (TreeTableNode node : table.getTreeTableNodes()) {
				sum += node.getHeight();
			}
			return sum;
		});
	}

	@Test
	void nodeTotalsFollowExpandCollapseAndRowHeights() {
		TreeTableNode rootNode = onEdt(() -> table.getRootNode());
		TreeTableNode team = viewNode("Team");
		// Five rows are shown at first: Team, Anna, Ben, Press and Truck.
		assertEquals(5, (int) onEdt(() -> rootNode.getTotalChildrenCount()));
		assertEquals(sumOfRowHeights(), (int) onEdt(() -> rootNode.getTotalChildrenHeight()));

		TreePath teamPath = path("Team");
		TreePath annaPath = path("Anna");
		onEdt(() -> {
			// Anna is selected before the collapse so the test can see the hidden row leave the
			// selection.
			table.setSelectionPath(annaPath);
			table.collapsePath(teamPath);
			return null;
		});
		// Collapsing Team hides Anna and Ben, leaving three rows.
		assertEquals(3, (int) onEdt(() -> rootNode.getTotalChildrenCount()));
		assertEquals(sumOfRowHeights(), (int) onEdt(() -> rootNode.getTotalChildrenHeight()));
		// the hidden child leaves the selection
		assertEquals(0, (int) onEdt(() -> table.getSelectionCount()));

		onEdt(() -> {
			table.expandPath(teamPath);
			return null;
		});
		assertEquals(5, (int) onEdt(() -> rootNode.getTotalChildrenCount()));
		assertEquals(sumOfRowHeights(), (int) onEdt(() -> rootNode.getTotalChildrenHeight()));
		// Team's cached total and Anna's height are taken before the resize to compute the
		// expected total.
		int teamHeight = onEdt(() -> team.getTotalChildrenHeight());
		TreeTableNode annaRow = viewNode("Anna");
		int annaHeight = onEdt(() -> annaRow.getHeight());

		// a row resized by dragging its lower edge in the row header changes the heights the
		// animation uses
		onEdt(() -> {
			TreeTableRowHeader header = table.getRowHeader();
			// The press lands one pixel above Anna's lower edge at x 5 of the header, and the
			// release at y + 60 makes the row 60 pixels tall; with Anna 20 high in a Team total of
			// 40, the new total is 40 - 20 + 60 = 80.
			int y = annaRow.getY();
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
					5, y + annaHeight - 1, 1, false, MouseEvent.BUTTON1));
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, 0, 0, 5, y + 60, 1, false,
					MouseEvent.BUTTON1));
			return null;
		});
		// flush lets the resize finish its queued work before the totals are read.
		flush();
		assertEquals(teamHeight - annaHeight + 60, (int) onEdt(() -> team.getTotalChildrenHeight()));
		assertEquals(sumOfRowHeights(), (int) onEdt(() -> rootNode.getTotalChildrenHeight()));
	}

	@Test
	void focusMovesWrapAtTheEndsOfRowsAndStopAtTheEndsOfTheTable() {
		TreeTableColumn<?> cost = addCostColumn();
		TreeTableColumn<?> key = onEdt(() -> table.getKeyColumn());
		onEdt(() -> {
			// Focus starts in row 0 with the column argument -1; the first FOCUS_NEXT is expected
			// to land on Cost in the same row.
			table.getCellFocusManager().focusOnCell(0, -1);
			return null;
		});
		perform(GanttChartActionMap.FOCUS_NEXT);
		assertEquals(0, focusedRow());
		assertEquals(cost, focusedColumn());
		// Cost is the last column, so the next move wraps to the key column of row 1, Anna.
		perform(GanttChartActionMap.FOCUS_NEXT);
		assertEquals(1, focusedRow());
		assertEquals(key, focusedColumn());
		// the selection follows the focus
		TreePath anna = path("Anna");
		assertTrue(onEdt(() -> table.isPathSelected(anna)));

		perform(GanttChartActionMap.FOCUS_PREVIOUS);
		assertEquals(0, focusedRow());
		assertEquals(cost, focusedColumn());
		// From Cost in row 0, one move back reaches the key column and the second stays there, at
		// the start of the table.
		perform(GanttChartActionMap.FOCUS_PREVIOUS);
		perform(GanttChartActionMap.FOCUS_PREVIOUS);
		assertEquals(0, focusedRow());
		assertEquals(key, focusedColumn());

		// After FOCUS_LAST, FOCUS_BELOW leaves the focus on row 4, the last row.
		perform(GanttChartActionMap.FOCUS_LAST);
		perform(GanttChartActionMap.FOCUS_BELOW);
		assertEquals(4, focusedRow());
		perform(GanttChartActionMap.FOCUS_ABOVE);
		assertEquals(3, focusedRow());
	}

	@Test
	void pageDownMovesTheFocusOnePage() {
		onEdt(() -> {
			// Sixty extra top-level rows give the table a page below the first one.
			for (int i = 0; i < 60; i++) {
				DefaultResourceNode<String, DefaultActivityObject> node = new DefaultResourceNode<String, DefaultActivityObject>("R" + i);
				node.setKey("R" + i);
				fx.model.insertNodeInto(node, root, root.getChildCount());
			}
			return null;
		});
		flush();
		onEdt(() -> {
			table.getCellFocusManager().focusOnCell(0, -1);
			return null;
		});
		Rectangle visible = onEdt(() -> table.getVisibleRect());
		// The view must start at the top for the row at visible.height to be the first row of the
		// next page.
		assertEquals(0, visible.y);
		// The row at y equal to the visible height is the first one just below the visible area,
		// where PAGE_DOWN must put the focus.
		int firstRowOfNextPage = onEdt(() -> table.getRowAt(visible.height));

		perform(GanttChartActionMap.PAGE_DOWN);
		assertEquals(firstRowOfNextPage, focusedRow());
	}

	/* DRAG AND DROP */

	/** A drag of the node over the row, as the table's drop target gets it. */
	class Drag extends DropTargetDragEvent {

		/**
		 * Carries the node so the drop target reads it from getTransferable instead of from a real
		 * drag source.
		 */
		final Transferable transferable;

		/**
		 * null until the drop target answers; acceptDrag sets true and rejectDrag sets false.
		 */
		Boolean accepted;

		Drag(TreeTableNode node, int row) {
			// The drag proposes MOVE, with copy or move allowed, at the row's centre point.
			super(table.getDropTarget().getDropTargetContext(), center(row), DnDConstants.ACTION_MOVE,
					DnDConstants.ACTION_COPY_OR_MOVE);
			transferable = new TreeTableDragAndDropManager.TreeTableTransferable(node);
		}

		@Override
		public Transferable getTransferable() {
			return transferable;
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor df) {
			return transferable.isDataFlavorSupported(df);
		}

		@Override
		public void acceptDrag(int dragOperation) {
			// Records the answer instead of passing it on to a drag session.
			accepted = true;
		}

		@Override
		public void rejectDrag() {
			accepted = false;
		}
	}

	/** A drop of the node on the row. */
	class Drop extends DropTargetDropEvent {

		final Transferable transferable;

		Boolean accepted;

		/**
		 * Unlike Drag, the caller chooses the action, so a COPY can be tried.
		 */
		Drop(TreeTableNode node, int row, int action) {
			super(table.getDropTarget().getDropTargetContext(), center(row), action,
					DnDConstants.ACTION_COPY_OR_MOVE);
			transferable = new TreeTableDragAndDropManager.TreeTableTransferable(node);
		}

		@Override
		public Transferable getTransferable() {
			return transferable;
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor df) {
			return transferable.isDataFlavorSupported(df);
		}

		@Override
		public void acceptDrop(int dropAction) {
			accepted = true;
		}

		@Override
		public void rejectDrop() {
			accepted = false;
		}
	}

	Point center(int row) {
		Rectangle bounds = table.getRowBounds(row);
		// A point 40 pixels right of the row's left edge and at half its height.
		return new Point(bounds.x + 40, bounds.y + bounds.height / 2);
	}

	/** Drags the named node over the given row; true if the drop target accepts it there. */
	boolean dragOver(String dragged, int row) {
		TreeTableNode node = viewNode(dragged);
		return onEdt(() -> {
			DropTarget target = table.getDropTarget();
			Drag drag = new Drag(node, row);
			target.dragOver(drag);
			// The target answers through acceptDrag or rejectDrag on the event, which sets
			// accepted.
			return drag.accepted;
		});
	}

	/** Drops the named node on the row of the other; true if the drop was accepted. */
	boolean drop(String dragged, String onto) {
		return drop(dragged, onto, DnDConstants.ACTION_MOVE);
	}

	boolean drop(String dragged, String onto, int action) {
		TreeTableNode node = viewNode(dragged);
		TreePath ontoPath = path(onto);
		boolean accepted = onEdt(() -> {
			Drop drop = new Drop(node, table.getRowForPath(ontoPath), action);
			table.getDropTarget().drop(drop);
			// A drop the target never answered counts as refused.
			return Boolean.TRUE.equals(drop.accepted);
		});
		// flush lets the move settle before callers read the model.
		flush();
		return accepted;
	}

	@Test
	void dropOnALeafPlacesTheNodeBehindItAndOnAFolderAsFirstChild() {
		// Anna onto Ben: same parent, so the index allows for Anna leaving her place
		assertTrue(drop("Anna", "Ben"));
		// Anna at index 0 dropped behind Ben at index 1 ends at index 1, not 2, giving Ben, Anna.
		assertEquals(List.of("Ben", "Anna"), children("Team"));
		// Team has children, so Truck becomes its first child and leaves the root.
		assertTrue(drop("Truck", "Team"));
		assertEquals(List.of("Truck", "Ben", "Anna"), children("Team"));
		assertEquals(List.of("Team", "Press"), children(null));
		// Row 1 is now Truck, a child of Team at depth 2.
		assertEquals(2, (int) onEdt(() -> table.getTreeTableNodes().get(1).getDepth()));

		// Two undos reverse the two drops, the later one first.
		perform(GanttChartActionMap.UNDO);
		perform(GanttChartActionMap.UNDO);
		assertEquals(List.of("Anna", "Ben"), children("Team"));
		assertEquals(List.of("Team", "Press", "Truck"), children(null));
	}

	@Test
	void dragIsRejectedOverItsOwnRowItsSubtreeTheNewEntryRowAndWhenDroppingIsOff() {
		// Row 3 is Press, outside Team's subtree, so the drag is accepted; row 0 is Team itself
		// and row 1 is Anna, inside it.
		assertTrue(dragOver("Team", 3));
		assertFalse(dragOver("Team", 0));
		assertFalse(dragOver("Team", 1));

		onEdt(() -> {
			// With creation on, the table shows an extra last row for a new entry, which takes no
			// drops.
			table.setCreationEnabled(true);
			return null;
		});
		int last = onEdt(() -> table.getRowCount() - 1);
		assertFalse(dragOver("Press", last));
		assertTrue(dragOver("Press", last - 1));

		onEdt(() -> {
			// With dropping off, Press is refused over row 1, Anna.
			table.setDroppingEnabled(false);
			return null;
		});
		assertFalse(dragOver("Press", 1));
	}

	@Test
	void dropOnALeafAsksThePolicyAboutTheParentItLandsIn() {
		// a policy that lets no node take children below a leaf row, and that only moves nodes
		onEdt(() -> {
			table.getPolicyProvider().setPolicy(INodeDragAndDropPolicy.class,
					new DefaultNodeDragAndDropPolicy() {
						@Override
						public int getDropActions(Object draggedNode, Object draggedNodeParent,
								ITreeTableModel draggedNodeModel, Object newParentNode,
								ITreeTableModel newModel) {
							// newParentNode is the parent the node would land in; for a drop on
							// the leaf Anna that is Team, which is not a leaf.
							if (newModel.isLeaf(newParentNode)) {
								return DnDConstants.ACTION_NONE;
							}
							return DnDConstants.ACTION_MOVE;
						}
					});
			return null;
		});
		int anna = row("Anna");
		// the drag over Anna is fine: Truck would land beside her, in Team
		assertTrue(dragOver("Truck", anna));
		// Truck lands right behind Anna, ahead of Ben.
		assertTrue(drop("Truck", "Anna"));
		assertEquals(List.of("Anna", "Truck", "Ben"), children("Team"));
		// a copy is refused, though the node could also be moved there
		assertFalse(drop("Truck", "Press", DnDConstants.ACTION_COPY));
		// Press is a top row, so Truck would land in the root, which passes the leaf check; the
		// COPY is still refused because the policy offers only MOVE.
		assertEquals(List.of("Anna", "Truck", "Ben"), children("Team"));
	}

	/* EDITING */

	@Test
	void editorStaysOpenOnTextItCanNotParseAndNoCommandRunsForAnUnchangedValue() {
		// Press's Cost is 5 and editable, so an edit of that cell can start.
		TreeTableColumn<?> cost = addCostColumn();
		int pressRow = row("Press");
		onEdt(() -> {
			assertTrue(table.editCellAt(pressRow, cost, null));
			// "five" does not parse as an Integer, so ENTER leaves the editor open.
			JTextField field = enterText("five");
			assertTrue(table.isEditing());
			// ESC cancels
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
					KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
			assertFalse(table.isEditing());

			// Entering 5, the value Press already holds, closes the editor but pushes no command,
			// as isUndoable shows below.
			assertTrue(table.editCellAt(pressRow, cost, null));
			enterText("5");
			assertFalse(table.isEditing());
			return null;
		});
		flush();
		DefaultResourceNode<String, DefaultActivityObject> press = fx.node("Press");
		assertEquals(5, onEdt(() -> press.getColumnValue(0)));
		assertFalse(onEdt(() -> fx.chart.getCommandStack().isUndoable()));
	}

	@Test
	void aKeyTypedInTheLastRowCreatesAChildOfTheRootButAnEmptyKeyDoesNot() {
		onEdt(() -> {
			table.setCreationEnabled(true);
			int last = table.getRowCount() - 1;
			assertTrue(table.editCellAt(last, table.getKeyColumn(), null));
			((JTextField) table.getEditorComponent()).postActionEvent();
			// ENTER with the key left empty creates no node, so the command stack has nothing to
			// undo.
			assertFalse(fx.chart.getCommandStack().isUndoable());

			assertTrue(table.editCellAt(last, table.getKeyColumn(), null));
			enterText("Van");
			return null;
		});
		flush();
		// Van becomes the root's fourth child, and the new-entry row with its null key follows it
		// again.
		assertEquals(4, (int) onEdt(() -> root.getChildCount()));
		assertEquals(Arrays.asList("Team", "Anna", "Ben", "Press", "Truck", "Van", null), rows());
	}

	@Test
	void anEmptyCellTakesAValueOfTheColumnClass() {
		TreeTableColumn<?> cost = addCostColumn();
		DefaultResourceNode<String, DefaultActivityObject> truck = fx.node("Truck");
		int truckRow = row("Truck");
		onEdt(() -> {
			// Truck has no Cost value yet; once editable, the text 7 becomes the Integer 7 of the
			// column's class.
			truck.setValueEditable(0, true);
			assertTrue(table.editCellAt(truckRow, cost, null));
			enterText("7");
			return null;
		});
		flush();
		assertEquals(7, onEdt(() -> truck.getColumnValue(0)));
	}

	@Test
	void deletingANodeTogetherWithItsChildKeepsTheViewOfTheOtherRows() {
		DefaultResourceNode<String, DefaultActivityObject> press = fx.node("Press");
		TreePath team = path("Team");
		TreePath anna = path("Anna");
		onEdt(() -> {
			DefaultResourceNode<String, DefaultActivityObject> plate = new DefaultResourceNode<String, DefaultActivityObject>("Plate");
			plate.setKey("Plate");
			// Plate gives Press a child outside the deleted subtree, and its row must stay shown
			// after the delete.
			fx.model.insertNodeInto(plate, press, 0);
			table.expandPath(new TreePath(fx.model.getPathToRoot(press)));
			table.setSelectionPath(team);
			table.addSelectionPath(anna);
			// Team and its child Anna are both selected; the delete removes Team's subtree, which
			// takes Ben as well.
			new DeleteNodeAction(table).actionPerformed(null);
			return null;
		});
		flush();
		assertEquals(Arrays.asList("Press", "Plate", "Truck"), rows());

		// One undo restores Team, Anna and Ben, and Press stays expanded with Plate under it.
		perform(GanttChartActionMap.UNDO);
		assertEquals(Arrays.asList("Team", "Anna", "Ben", "Press", "Plate", "Truck"), rows());
	}

	/* INDENTATION */

	@Test
	void indentMovesSelectedSiblingsTogetherAndLeavesAFirstChildInPlace() {
		TreePath press = path("Press");
		TreePath truck = path("Truck");
		onEdt(() -> {
			table.setSelectionPath(press);
			table.addSelectionPath(truck);
			return null;
		});
		// Press and Truck are siblings after Team, so both move under Team, after Ben, and stay
		// selected.
		perform(GanttChartActionMap.INDENT_NODE);
		assertEquals(List.of("Anna", "Ben", "Press", "Truck"), children("Team"));
		assertEquals(2, (int) onEdt(() -> table.getSelectionCount()));

		// Team is the root's first child, and the root's children can not be outdented
		TreePath team = path("Team");
		onEdt(() -> {
			table.setSelectionPath(team);
			table.indentNodes(new TreePath[] { team });
			table.outdentNodes(new TreePath[] { team });
			return null;
		});
		flush();
		// Only Team is left at the top, so neither call moved it.
		assertEquals(List.of("Team"), children(null));
		// one command moved both
		perform(GanttChartActionMap.UNDO);
		// The undo puts Press and Truck back after Team, in their former order.
		assertEquals(List.of("Team", "Press", "Truck"), children(null));
	}

	@Test
	void aNodeIndentedBelowALeafStaysShownAndSelected() {
		TreePath ben = path("Ben");
		onEdt(() -> {
			table.setSelectionPath(ben);
			return null;
		});
		// Ben's previous sibling Anna is a leaf; after the indent Ben is her only child yet keeps
		// his row between Anna and Press.
		perform(GanttChartActionMap.INDENT_NODE);
		assertEquals(List.of("Ben"), children("Anna"));
		assertEquals(List.of("Team", "Anna", "Ben", "Press", "Truck"), rows());
		// The path is looked up again, since Ben's old path through Team no longer leads to him.
		TreePath moved = path("Ben");
		assertTrue(onEdt(() -> table.isPathSelected(moved)));
		assertEquals(3, viewNode("Ben").getDepth());
	}

	/* SORTING AND COLUMNS */

	@Test
	void headerSortingCyclesAscendingDescendingUnsorted() throws Exception {
		TreeTableHeader header = fx.chart.getTreeTableHeader();
		TreeTableColumn<?> key = onEdt(() -> table.getKeyColumn());
		onEdt(() -> {
			// Three calls with false cycle the key column: ascending puts Press first, descending
			// puts Truck first, and the third removes the sort.
			header.sortColumn(key, false);
			return null;
		});
		// The test polls until the sorted order shows in the model's first child.
		await(() -> "Press".equals(((DefaultResourceNode<?, ?>) root.getChildAt(0)).getKey()));
		onEdt(() -> {
			header.sortColumn(key, false);
			return null;
		});
		await(() -> "Truck".equals(((DefaultResourceNode<?, ?>) root.getChildAt(0)).getKey()));
		flush();
		// The descending order holds inside Team too, putting Ben before Anna.
		assertEquals(List.of("Truck", "Team", "Ben", "Anna", "Press"), rows());

		onEdt(() -> {
			header.sortColumn(key, false);
			// Once unsorted, the key column has sort position -1; the rows below keep the last
			// order instead of going back to the original one.
			assertEquals(-1, header.getSortPosition(KeyColumn.MODEL_INDEX));
			return null;
		});
		// Waits until the root stops sorting before comparing the rows.
		await(() -> !((DefaultMutableTreeTableNode<?>) root).isSorting());
		flush();
		assertEquals(List.of("Truck", "Team", "Ben", "Anna", "Press"), rows());
	}

	@Test
	void aChosenKeyColumnReplacesTheShownOneWhichBecomesAvailable() {
		KeyColumn code = new KeyColumn("Code", String.class);
		KeyColumn name = onEdt(() -> table.getKeyColumn());
		onEdt(() -> {
			fx.chart.addAvailableColumn(code);
			ColumnChooser chooser = new ColumnChooser(fx.chart);
			// The first JList in the chooser is used as the list of available columns; selecting
			// Code and pressing Add makes it the key column.
			find(chooser, JList.class).get(0).setSelectedValue(code, false);
			button(chooser, "ColumnChooser.ADD").doClick();
			return null;
		});
		assertEquals(code, onEdt(() -> table.getKeyColumn()));
		// The replaced key column is now the only available column.
		assertEquals(List.of(name), onEdt(() -> fx.chart.getAvailableColumns()));
	}
}
