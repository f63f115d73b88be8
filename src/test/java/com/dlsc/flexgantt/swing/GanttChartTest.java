/*
 * Tests the Swing Gantt chart's actions, key bindings, command stack, message list, tool bar,
 * status bar and dual split view against models built by the example. Each test builds either a
 * ChartFixture, which holds one chart and its model in a frame, or a dual chart in its own frame
 * through showDual. Chart calls run inside ChartFixture.onEdt, which hands back the lambda's
 * result. ChartFixture.flush follows any step whose effects the next read depends on. The fields
 * fx and dualFrame carry the current test's windows to tearDown. The perform, press and drag
 * helpers imitate user input, and awaitAnimation polls the dateline's zoom thread.
 */
package com.dlsc.flexgantt.swing;

import static com.dlsc.flexgantt.swing.ChartFixture.find;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.DefaultCommandStack;
import com.dlsc.flexgantt.command.ICommandStack;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.command.dateline.DefaultChangeTimeZoneCommand;
import com.dlsc.flexgantt.command.treetable.DefaultChangeKeyCommand;
import com.dlsc.flexgantt.example.GanttChartExample;
import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.DefaultActivityObject;
import com.dlsc.flexgantt.model.gantt.DefaultResourceNode;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.model.treetable.TreeTableColumn;
import com.dlsc.flexgantt.swing.GanttChartToolBar.Control;
import com.dlsc.flexgantt.swing.action.gantt.RedoActionLabeled;
import com.dlsc.flexgantt.swing.action.gantt.UndoActionLabeled;
import com.dlsc.flexgantt.swing.treetable.CellFocusManager;
import com.dlsc.flexgantt.util.GridLineMode;
import com.dlsc.flexgantt.util.Messages;

/**
 * Drives the chart shell through its actions, key bindings, tool bar, status bar and message
 * list, over the example's model.
 */
class GanttChartTest {

	/**
	 * Fixture of the current test; stays null in tests that only use showDual or build their
	 * charts by hand, which is why tearDown checks it.
	 */
	private ChartFixture fx;

	/**
	 * Frame created by showDual, kept only so tearDown can dispose it; null when no dual chart was
	 * shown.
	 */
	private JFrame dualFrame;

	@AfterEach
	void tearDown() {
		// Message dialogs opened by showMessages and the dual frame are closed in one event
		// dispatch thread call before the fixture itself is disposed.
		ChartFixture.onEdt(() -> {
			// Window.getWindows returns every window the application still owns, so a message list
			// left open by a test is found here without keeping a reference to it.
			for (Window w : Window.getWindows()) {
				if (w instanceof MessageDialog) {
					w.dispose();
				}
			}
			if (dualFrame != null) {
				dualFrame.dispose();
			}
			return null;
		});
		if (fx != null) {
			fx.dispose();
		}
	}

	/**
	 * Invokes the action bound to the id in the chart's action map, as a button or key would, with
	 * the id as the event's command; the flush then lets any work the action queued finish before
	 * the caller reads state. An id with no action gives a null from the map and fails the test.
	 */
	private void perform(String actionId) {
		ChartFixture.onEdt(() -> {
			Action action = fx.chart.getActionMap().get(actionId);
			action.actionPerformed(new ActionEvent(fx.chart, ActionEvent.ACTION_PERFORMED, actionId));
			return null;
		});
		ChartFixture.flush();
	}

	/** Waits for the zoom animation that showing the earliest objects may have started. */
	private void awaitAnimation() {
		// Five-second limit; the assertion below fails the test if the dateline's animation thread
		// is still running after it.
		long end = System.currentTimeMillis() + 5000;
		// Each check of the thread runs on the event dispatch thread; yielding between checks lets
		// that thread progress.
		while (ChartFixture.onEdt(() -> fx.chart.getDateline().isAnimationThreadRunning())) {
			assertTrue(System.currentTimeMillis() < end, "the zoom animation does not end");
			Thread.yield();
		}
		ChartFixture.flush();
	}

	/**
	 * Reads the dateline's currently visible time span on the event dispatch thread.
	 */
	private ITimeSpan visible() {
		return ChartFixture.onEdt(() -> fx.chart.getDateline().getVisibleTimeSpan());
	}

	@Test
	void zoomInAndOutThroughTheActionMap() {
		fx = new ChartFixture();
		ChartFixture.onEdt(() -> {
			// Without animation the zoom actions change the visible span at once, so visible()
			// right after perform sees the final span.
			fx.chart.getDateline().setAnimatingZoom(false);
			return null;
		});
		awaitAnimation();
		ITimeSpan before = visible();

		perform(GanttChartActionMap.ZOOM_IN);
		ITimeSpan in = visible();
		perform(GanttChartActionMap.ZOOM_OUT);
		ITimeSpan out = visible();

		// Zooming in must cut the visible duration by more than a quarter: from 100 hours the
		// result must be under 75.
		assertTrue(in.getDuration() < before.getDuration() * 3 / 4, before + " -> " + in);
		// zooming out with a fixed start grows the end by half the visible duration
		assertTrue(out.getDuration() > in.getDuration() * 5 / 4, in + " -> " + out);
	}

	@Test
	void scrollTheTimelineThroughTheActionMap() {
		fx = new ChartFixture();
		awaitAnimation();
		// Baseline span after any start-up animation has ended, so later moves are measured only
		// from the actions.
		ITimeSpan before = visible();

		perform(GanttChartActionMap.SCROLL_RIGHT);
		ITimeSpan right = visible();
		perform(GanttChartActionMap.SCROLL_RIGHT_FAST);
		ITimeSpan fast = visible();
		perform(GanttChartActionMap.SCROLL_LEFT_FAST);
		perform(GanttChartActionMap.SCROLL_LEFT);
		ITimeSpan back = visible();

		assertTrue(right.getStartTime() > before.getStartTime(), before + " -> " + right);
		// a fast step moves by a major unit, more than the minor step before it
		assertTrue(fast.getStartTime() - right.getStartTime() > right.getStartTime() - before.getStartTime());
		// Scrolling shifts the span without changing its length.
		assertEquals(before.getDuration(), back.getDuration());
		// After two left steps that mirror the two right steps, the start must lie back within
		// less than one minor step of the baseline.
		assertTrue(Math.abs(back.getStartTime() - before.getStartTime()) < right.getStartTime() - before.getStartTime(),
				before + " -> " + back);
	}

	@Test
	void undoAndRedoACommandThroughTheLabeledActions() {
		fx = new ChartFixture();
		DefaultResourceNode<String, DefaultActivityObject> anna = fx.node("Anna");
		ChartFixture.onEdt(() -> {
			GanttChart chart = fx.chart;
			// Labeled undo and redo actions built directly on the chart; undo starts disabled
			// because the stack is empty.
			UndoActionLabeled<GanttChart> undo = new UndoActionLabeled<GanttChart>(chart);
			RedoActionLabeled<GanttChart> redo = new RedoActionLabeled<GanttChart>(chart);
			assertFalse(undo.isEnabled());

			DefaultChangeKeyCommand cmd = new DefaultChangeKeyCommand(anna, fx.model, "Anne");
			// Executing through the chart puts the command on its stack, which enables undo and
			// changes the node's key.
			chart.commandExecute(cmd);
			assertEquals("Anne", anna.getKey());
			assertTrue(undo.isEnabled());
			assertFalse(redo.isEnabled());
			// The undo label is the base name from Messages, a space, then the command's name.
			assertEquals(Messages.getString("UndoAction.NAME") + " " + cmd.getName(), undo.getValue(Action.NAME));

			undo.actionPerformed(null);
			assertEquals("Anna", anna.getKey());
			assertTrue(redo.isEnabled());
			assertEquals(Messages.getString("RedoAction.NAME") + " " + cmd.getName(), redo.getValue(Action.NAME));
			// With nothing left to undo, the undo label falls back to the bare base name.
			assertEquals(Messages.getString("UndoAction.NAME"), undo.getValue(Action.NAME));

			redo.actionPerformed(null);
			assertEquals("Anne", anna.getKey());
			// The chart's own action map entries follow the same stack state as the labeled
			// actions built above.
			assertTrue(chart.getActionMap().get(GanttChartActionMap.UNDO).isEnabled());
			assertFalse(chart.getActionMap().get(GanttChartActionMap.REDO).isEnabled());
			return null;
		});
	}

	@Test
	void undoAndRedoFollowAReplacedCommandStack() {
		fx = new ChartFixture();
		DefaultResourceNode<String, DefaultActivityObject> anna = fx.node("Anna");
		ChartFixture.onEdt(() -> {
			GanttChart chart = fx.chart;
			// Both actions are fetched before the stack is replaced, so the asserts show that
			// existing actions re-attach to the new stack.
			Action undo = chart.getActionMap().get(GanttChartActionMap.UNDO);
			Action redo = chart.getActionMap().get(GanttChartActionMap.REDO);
			// The replaced stack is kept so that it can be driven later to show the actions no
			// longer listen to it.
			ICommandStack old = chart.getCommandStack();
			chart.setCommandStack(new DefaultCommandStack());

			chart.commandExecute(new DefaultChangeKeyCommand(anna, fx.model, "Anne"));
			assertTrue(undo.isEnabled());
			undo.actionPerformed(null);
			assertEquals("Anna", anna.getKey());
			assertFalse(undo.isEnabled());
			assertTrue(redo.isEnabled());

			// the old stack no longer drives the actions
			old.execute(new DefaultChangeKeyCommand(anna, fx.model, "Ann"), new GanttChartProgressMonitor(chart));
			// Running a command on the old stack leaves undo and redo as the new stack set them.
			assertFalse(undo.isEnabled());
			assertTrue(redo.isEnabled());
			return null;
		});
	}

	@Test
	void anInterceptorOfTheCommandOrItsSuperclassMayVetoIt() {
		fx = new ChartFixture();
		DefaultResourceNode<String, DefaultActivityObject> anna = fx.node("Anna");
		ChartFixture.onEdt(() -> {
			GanttChart chart = fx.chart;
			// Registered for AbstractCommand, the interceptor also applies to its subclass
			// DefaultChangeKeyCommand; returning false vetoes execution.
			chart.setCommandInterceptor(AbstractCommand.class, (gc, cmd) -> false);
			chart.commandExecute(new DefaultChangeKeyCommand(anna, fx.model, "Anne"));
			assertEquals("Anna", anna.getKey());
			// A vetoed command neither runs nor reaches the stack.
			assertFalse(chart.getCommandStack().isUndoable());

			// an interceptor of the command's own class wins over the one of its superclass
			chart.setCommandInterceptor(DefaultChangeKeyCommand.class, (gc, cmd) -> true);
			chart.commandExecute(new DefaultChangeKeyCommand(anna, fx.model, "Anne"));
			assertEquals("Anne", anna.getKey());
			assertTrue(chart.getActionMap().get(GanttChartActionMap.UNDO).isEnabled());
			return null;
		});
	}

	@Test
	void changeTheTimeZoneAsACommandAndUndoIt() {
		fx = new ChartFixture();
		// The target zone always differs from the current one: Chicago if the model is already on
		// Tokyo, otherwise Tokyo.
		TimeZone before = ChartFixture.onEdt(() -> fx.chart.getDatelineModel().getTimeZone());
		TimeZone zone = TimeZone.getTimeZone(before.getID().equals("Asia/Tokyo") ? "America/Chicago" : "Asia/Tokyo");
		// The status bar is created before the change so its time zone label must follow the
		// model's changes.
		GanttChartStatusBar<GanttChart> bar = ChartFixture.onEdt(() -> new GanttChartStatusBar<GanttChart>(fx.chart));

		ChartFixture.onEdt(() -> {
			fx.chart.commandExecute(new DefaultChangeTimeZoneCommand(fx.chart.getDatelineModel(), zone));
			return null;
		});
		// The command updates the dateline, and the status bar label shows the zone's display
		// name.
		assertEquals(zone, ChartFixture.onEdt(() -> fx.chart.getDateline().getTimeZone()));
		assertEquals(zone.getDisplayName(), ChartFixture.onEdt(() -> bar.getTimeZoneLabel().getText()));

		// Undo runs through the action map, as a user would trigger it, and must restore both the
		// dateline and the label.
		perform(GanttChartActionMap.UNDO);
		assertEquals(before, ChartFixture.onEdt(() -> fx.chart.getDateline().getTimeZone()));
		assertEquals(before.getDisplayName(), ChartFixture.onEdt(() -> bar.getTimeZoneLabel().getText()));
		perform(GanttChartActionMap.REDO);
		assertEquals(zone, ChartFixture.onEdt(() -> fx.chart.getDateline().getTimeZone()));
	}

	@Test
	void aMessageReachesTheMessageListAndTheStatusBar() {
		fx = new ChartFixture();
		// The status bar sits in the fixture's frame, and showMessages opens the message list
		// dialog that is fetched next.
		GanttChartStatusBar<GanttChart> bar = ChartFixture.onEdt(() -> {
			GanttChartStatusBar<GanttChart> b = new GanttChartStatusBar<GanttChart>(fx.chart);
			fx.frame.add(b, BorderLayout.SOUTH);
			fx.frame.validate();
			fx.chart.addMessage(new Message(MessageTypeId.WARNING, "Truck is booked twice"));
			fx.chart.showMessages();
			return b;
		});
		// Looks up the message list dialog that showMessages opened.
		MessageDialog messageDialog = ChartFixture.dialog(MessageDialog.class, null);
		MessageTable table = ChartFixture.onEdt(() -> find(messageDialog, MessageTable.class));

		ChartFixture.onEdt(() -> {
			assertSame(IconRegistry.getIcon(IconId.WARNING), bar.getMessagesLabel().getIcon());
			assertEquals(1, table.getRowCount());
			// Column 1 of the message table holds the message text.
			assertEquals("Truck is booked twice", table.getValueAt(0, 1));

			// the open list follows the chart; an information never hides the warning
			fx.chart.addMessage(new Message(MessageTypeId.INFORMATION, "Plan saved"));
			assertEquals(2, table.getRowCount());
			assertSame(IconRegistry.getIcon(IconId.WARNING), bar.getMessagesLabel().getIcon());

			// Clearing empties the open list at once and resets the status bar icon to the blank
			// one.
			fx.chart.clearMessages();
			assertEquals(0, table.getRowCount());
			assertSame(IconRegistry.getIcon(IconId.BLANK), bar.getMessagesLabel().getIcon());
			return null;
		});
	}

	@Test
	void doubleClickingAMessageInTheListShowsItsObjectInTheChart() {
		fx = new ChartFixture();
		DefaultResourceNode<String, DefaultActivityObject> anna = fx.node("Anna");
		TimelineObjectPath<DefaultActivityObject> path = ChartFixture.onEdt(() -> {
			// The first layer and Anna's first activity within the chart's time span form the
			// object the message points to.
			ILayer plan = fx.model.getLayers().next();
			DefaultActivityObject design = fx.model.getTimelineObjectsIterator(anna, plan, fx.chart.getTimeSpan()).next();
			// Collapsing all hides Anna's row, which the -1 row check confirms, so the later
			// double click must expand the tree to reach it.
			fx.chart.getActionMap().get(GanttChartActionMap.COLLAPSE_ALL).actionPerformed(null);
			TimelineObjectPath<DefaultActivityObject> p =
					new TimelineObjectPath<DefaultActivityObject>(
							fx.model.getPathToRoot(anna), design, plan);
			assertEquals(-1, fx.chart.getTreeTable().getRowForPath(p));
			// This message type carries the timeline object path that the double click acts on.
			fx.chart.addMessage(new TimelineObjectPathMessage(MessageTypeId.WARNING, "Design starts late", p));
			fx.chart.showMessages();
			return p;
		});
		MessageDialog messageDialog = ChartFixture.dialog(MessageDialog.class, null);
		ChartFixture.onEdt(() -> {
			MessageTable table = find(messageDialog, MessageTable.class);
			Rectangle cell = table.getCellRect(0, 1, true);
			// Synthetic click two pixels inside row 0, column 1, with a click count of 2 and
			// button 1, so the table handles it as a double click.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
			return null;
		});
		ChartFixture.flush();
		ChartFixture.onEdt(() -> {
			// Showing the object expanded the tree so its path has a row again, and the layer
			// container highlights it.
			assertNotEquals(-1, fx.chart.getTreeTable().getRowForPath(path));
			assertTrue(fx.chart.getLayerContainer().isHighlightedObject(path));
			return null;
		});
	}

	@Test
	void removingAMessageKeepsTheIconOfTheWorstMessageLeft() {
		fx = new ChartFixture();
		ChartFixture.onEdt(() -> {
			GanttChartStatusBar<GanttChart> bar = new GanttChartStatusBar<GanttChart>(fx.chart);
			Message info = new Message(MessageTypeId.INFORMATION, "Plan saved");
			// Error, warning and information are added; removing the information, the latest one,
			// must leave the error's icon because the error is the worst left.
			fx.chart.addMessage(new Message(MessageTypeId.ERROR, "Build failed"));
			fx.chart.addMessage(new Message(MessageTypeId.WARNING, "Truck is booked twice"));
			fx.chart.addMessage(info);
			fx.chart.removeMessage(info);
			assertSame(IconRegistry.getIcon(IconId.ERROR), bar.getMessagesLabel().getIcon());
			return null;
		});
	}

	@Test
	void aFailedCommandIsShownAsAnErrorMessage() {
		fx = new ChartFixture();
		// Posted with invokeLater rather than onEdt, so the test thread does not wait on the
		// command call; the resulting dialog is then looked up by its message text.
		SwingUtilities.invokeLater(() -> fx.chart.commandExecute(new AbstractCommand("Fail") {
			// The command always fails; undoCommand is empty because a failed command is never
			// undone.
			public void executeCommand(IProgressMonitor monitor) throws CommandException {
				throw new CommandException("The truck is not available");
			}

			public void undoCommand(IProgressMonitor monitor) {
			}
		}));
		JDialog shown = ChartFixture.dialog(JDialog.class, "The truck is not available");
		JOptionPane pane = ChartFixture.onEdt(() -> find(shown, JOptionPane.class));
		ChartFixture.onEdt(() -> {
			JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(pane);
			assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
			assertEquals(Messages.getString("AbstractGanttChart.MESSAGE_TITLE_ERROR"), dialog.getTitle());
			dialog.dispose();
			return null;
		});
		// A command that threw is not kept on the stack, so nothing can be undone.
		assertFalse(ChartFixture.onEdt(() -> fx.chart.getCommandStack().isUndoable()));
	}

	/** Shows a dual chart over two example models in a container, below the container's tool bar. */
	private DualGanttChart showDual() {
		DualGanttChart dual = ChartFixture.onEdt(() -> {
			// Each area of the dual chart gets its own example model; the container holds the
			// chart and feeds the tool bar added above it.
			DualGanttChart gc = new DualGanttChart(GanttChartExample.createModel(), GanttChartExample.createModel(),
					DefaultComponentFactory.getInstance());
			MultiGanttChartContainer<AbstractGanttChart> container = new MultiGanttChartContainer<AbstractGanttChart>();
			container.addGanttChart("Plan", gc);
			dualFrame = new JFrame();
			dualFrame.add(new GanttChartToolBar<AbstractGanttChart>(container), BorderLayout.NORTH);
			dualFrame.add(container, BorderLayout.CENTER);
			// A real size gives the layout fixed heights, which the splitter test's pixel asserts
			// rely on.
			dualFrame.setSize(1000, 600);
			dualFrame.setVisible(true);
			return gc;
		});
		// Lets the frame finish showing and laying out before tests read sizes.
		ChartFixture.flush();
		return dual;
	}

	@Test
	void splitADualChartFromTheToolBarOfItsContainer() {
		DualGanttChart dual = showDual();
		AbstractButton split = ChartFixture.onEdt(() -> {
			// The tool bar is found in the dual frame and its split toggle button taken from it.
			GanttChartToolBar<?> toolBar = find(dualFrame, GanttChartToolBar.class);
			return toolBar.getButton(Control.SPLIT);
		});

		ChartFixture.onEdt(() -> {
			// A new dual chart starts split: the toggle is selected and the secondary area is
			// showing.
			assertTrue(split.isSelected());
			assertTrue(dual.getTreeTableScrollPanes()[1].isShowing());
			// Clicking the toggle hides the secondary area; the flush that follows lets the layout
			// settle.
			split.doClick();
			return null;
		});
		ChartFixture.flush();
		ChartFixture.onEdt(() -> {
			assertFalse(dual.isSecondaryVisible());
			assertFalse(split.isSelected());
			assertFalse(dual.getLayerContainerScrollPanes()[1].isShowing());
			// the primary area takes the whole height
			Container content = dual.getTreeTableScrollPanes()[0].getParent();
			assertEquals(content.getHeight(), dual.getTreeTableScrollPanes()[0].getHeight());

			// The SPLIT action, used without the button, must show the area again and reselect the
			// button.
			dual.getActionMap().get(GanttChartActionMap.SPLIT).actionPerformed(null);
			return null;
		});
		ChartFixture.flush();
		ChartFixture.onEdt(() -> {
			assertTrue(dual.isSecondaryVisible());
			assertTrue(split.isSelected());
			assertTrue(dual.getLayerContainerScrollPanes()[1].isShowing());
			return null;
		});
	}

	@Test
	void bothAreasOfADualChartScrollTogetherAndTheSplitterMovesTheirBorder() {
		DualGanttChart dual = showDual();
		ChartFixture.onEdt(() -> {
			// Scrolling through the dual chart's action map must move both layer containers.
			dual.getActionMap().get(GanttChartActionMap.SCROLL_RIGHT_FAST).actionPerformed(null);
			return null;
		});
		ChartFixture.flush();
		ChartFixture.onEdt(() -> {
			int x = dual.getPrimaryLayerContainer().getVisibleRect().x;
			assertTrue(x > 0);
			// Both areas share the same horizontal offset.
			assertEquals(x, dual.getSecondaryLayerContainer().getVisibleRect().x);
			return null;
		});

		JComponent splitter = ChartFixture.onEdt(() -> {
			JComponent s = dual.getHorizontalSplitter();
			// Drags so the mouse sits at y 150 of the splitter's parent.
			drag(s, 150);
			return s;
		});
		ChartFixture.flush();
		ChartFixture.onEdt(() -> {
			// The asserts put the splitter at 147 and the lower area at 153, a six-pixel band
			// whose middle is the mouse y of 150; the primary area fills the 147 pixels above it.
			assertEquals(147, splitter.getY());
			assertEquals(147, dual.getTreeTableScrollPanes()[0].getHeight());
			assertEquals(153, dual.getLayerContainerScrollPanes()[1].getY());
			// a splitter dragged past the bottom stays inside the chart
			drag(splitter, splitter.getParent().getHeight() + 100);
			return null;
		});
		ChartFixture.flush();
		ChartFixture.onEdt(() -> {
			// The splitter rests with its bottom edge on the parent's bottom edge, leaving the
			// secondary table no height.
			assertEquals(splitter.getParent().getHeight() - splitter.getHeight(), splitter.getY());
			assertEquals(0, dual.getTreeTableScrollPanes()[1].getHeight());
			return null;
		});
	}

	/** Drags the splitter so that the mouse is at the given y of the splitter's parent. */
	private static void drag(JComponent splitter, int y) {
		// Mouse event coordinates are relative to the splitter, so the target y in the parent is
		// reduced by the splitter's y: with the splitter at 300, a target of 150 gives an event y
		// of -150. Button 1 is held and the click count is 0, as in a real drag.
		splitter.dispatchEvent(new MouseEvent(splitter, MouseEvent.MOUSE_DRAGGED,
				System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 10, y - splitter.getY(), 0, false));
	}

	@Test
	void hidingTheSecondaryAreaMovesItsCellFocusToThePrimaryTable() {
		DualGanttChart dual = showDual();
		ChartFixture.onEdt(() -> {
			CellFocusManager secondary = dual.getSecondaryTreeTable().getCellFocusManager();
			CellFocusManager primary = dual.getPrimaryTreeTable().getCellFocusManager();
			// Puts the cell focus on row 2 of the secondary table before hiding it.
			secondary.focusOnCell(2, -1);
			TreeTableColumn column = secondary.getFocusedColumn();

			dual.getActionMap().get(GanttChartActionMap.SPLIT).actionPerformed(null);

			assertFalse(secondary.hasFocus());
			// The focus moves to row 0 of the primary table, keeps the same column, and the
			// selection becomes exactly the focused path.
			assertEquals(0, primary.getFocusedRow());
			assertSame(column, primary.getFocusedColumn());
			assertArrayEquals(new Object[] { primary.getFocusedPath() }, dual.getPrimaryTreeTable().getSelectionPaths());
			return null;
		});
	}

	@Test
	void theToolBarAndStatusBarFollowTheSelectedChartOfTheContainer() {
		ChartFixture.onEdt(() -> {
			// No fixture or frame here; the charts, tool bar and status bar only need the
			// container to report its selection.
			GanttChart plain = new GanttChart(GanttChartExample.createModel());
			DualGanttChart dual = new DualGanttChart(GanttChartExample.createModel(), GanttChartExample.createModel(),
					DefaultComponentFactory.getInstance());
			MultiGanttChartContainer<AbstractGanttChart> container = new MultiGanttChartContainer<AbstractGanttChart>();
			container.addGanttChart("Dual", dual);
			container.addGanttChart("Plain", plain);
			GanttChartToolBar<AbstractGanttChart> toolBar = new GanttChartToolBar<AbstractGanttChart>(container);
			GanttChartStatusBar<AbstractGanttChart> bar = new GanttChartStatusBar<AbstractGanttChart>(container);
			// The plain chart's action map has no SPLIT action, as the binding test shows, so the
			// split button exists only while the dual chart is selected.
			assertNotNull(toolBar.getButton(Control.SPLIT));

			container.setSelectedGanttChart(plain);
			assertSame(plain, toolBar.getGanttChart());
			assertNull(toolBar.getButton(Control.SPLIT));
			dual.addMessage(new Message(MessageTypeId.ERROR, "Build failed"));
			// The status bar listens only to the selected chart, so the dual chart's error leaves
			// the icon unset, null rather than the blank icon.
			assertNull(bar.getMessagesLabel().getIcon());
			plain.addMessage(new Message(MessageTypeId.WARNING, "Truck is booked twice"));
			assertSame(IconRegistry.getIcon(IconId.WARNING), bar.getMessagesLabel().getIcon());
			return null;
		});
	}

	@Test
	void everyKeyStrokeReachesAnActionAndEveryActionHasAKeyStroke() {
		fx = new ChartFixture();
		ChartFixture.onEdt(() -> {
			checkBindings(fx.chart);
			// A plain chart has no SPLIT action and leaves Ctrl+D unbound; only the dual chart
			// binds Ctrl+D to SPLIT.
			assertNull(fx.chart.getActionMap().get(GanttChartActionMap.SPLIT));
			assertNull(fx.chart.getInputMap(JComponent.WHEN_FOCUSED).get(
					KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK)));

			DualGanttChart dual = new DualGanttChart(GanttChartExample.createModel(), GanttChartExample.createModel(),
					DefaultComponentFactory.getInstance());
			checkBindings(dual);
			assertEquals(GanttChartActionMap.SPLIT, dual.getInputMap(JComponent.WHEN_FOCUSED).get(
					KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK)));
			return null;
		});
	}

	private static void checkBindings(AbstractGanttChart chart) {
		// Checks both directions between the focused input map and the action map: each key stroke
		// names an existing action, and each action has at least one key stroke. keys() covers
		// only these maps' own entries, not their parents'.
		InputMap inputs = chart.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actions = chart.getActionMap();
		Set<Object> bound = new HashSet<Object>();
		for (KeyStroke ks : inputs.keys()) {
			assertNotNull(actions.get(inputs.get(ks)), ks + " -> " + inputs.get(ks));
			bound.add(inputs.get(ks));
		}
		for (Object id : actions.keys()) {
			assertTrue(bound.contains(id), "no key stroke for " + id);
		}
	}

	@Test
	void keyStrokesOnTheFocusedChartRunTheirActions() {
		fx = new ChartFixture();
		DefaultResourceNode<String, DefaultActivityObject> anna = fx.node("Anna");
		ChartFixture.onEdt(() -> {
			// One undoable command and a known grid mode give the key presses something visible to
			// change.
			fx.chart.commandExecute(new DefaultChangeKeyCommand(anna, fx.model, "Anne"));
			fx.chart.setGridLineMode(GridLineMode.MINOR_GRID_LINES);
			return null;
		});
		Object grid = ChartFixture.onEdt(() -> fx.chart.getGridLineMode());

		// Ctrl+Z undoes, Ctrl+Y redoes, and Ctrl+G changes the grid line mode.
		press(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
		assertEquals("Anna", ChartFixture.onEdt(() -> anna.getKey()));
		press(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
		assertEquals("Anne", ChartFixture.onEdt(() -> anna.getKey()));
		press(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK);
		assertNotEquals(grid, ChartFixture.onEdt(() -> fx.chart.getGridLineMode()));
	}

	@Test
	void arrowAndTabKeysMoveTheCellFocusWithinAndBetweenTheTablesOfADualChart() {
		DualGanttChart dual = showDual();
		CellFocusManager primary = ChartFixture.onEdt(() -> dual.getPrimaryTreeTable().getCellFocusManager());
		CellFocusManager secondary = ChartFixture.onEdt(() -> dual.getSecondaryTreeTable().getCellFocusManager());
		ChartFixture.onEdt(() -> {
			// Focus starts on row 1 of the primary table so the down key has a row to move to.
			primary.focusOnCell(1, -1);
			return null;
		});

		// The down arrow moves focus to row 2, and the selection follows it.
		press(dual, KeyEvent.VK_DOWN, 0);
		ChartFixture.onEdt(() -> {
			assertEquals(2, primary.getFocusedRow());
			assertArrayEquals(new Object[] { primary.getFocusedPath() }, dual.getPrimaryTreeTable().getSelectionPaths());
			return null;
		});
		TreeTableColumn column = ChartFixture.onEdt(() -> primary.getFocusedColumn());

		// Ctrl+Tab moves focus to the secondary table and keeps the column; Ctrl+Shift+Tab moves
		// it back.
		press(dual, KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK);
		ChartFixture.onEdt(() -> {
			assertFalse(primary.hasFocus());
			assertTrue(secondary.hasFocus());
			assertSame(column, secondary.getFocusedColumn());
			return null;
		});
		press(dual, KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		ChartFixture.onEdt(() -> {
			assertTrue(primary.hasFocus());
			assertFalse(secondary.hasFocus());
			return null;
		});
	}

	/** Sends a key press to the chart as the focus manager would when the chart has the focus. */
	private void press(int keyCode, int modifiers) {
		// Shortcut for the single chart held by the fixture.
		press(fx.chart, keyCode, modifiers);
	}

	private static void press(AbstractGanttChart chart, int keyCode, int modifiers) {
		ChartFixture.onEdt(() -> {
			// A key press with no character, as the keyboard sends for keys such as arrows and
			// shortcut combinations.
			KeyEvent e = new KeyEvent(chart, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode,
					KeyEvent.CHAR_UNDEFINED);
			// redispatchEvent delivers the event to the chart as its target without routing it
			// through the focus owner, so the chart's focused bindings run without the window
			// having real focus.
			KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(chart, e);
			return null;
		});
		// Lets the action run by the key finish before the caller checks its effect.
		ChartFixture.flush();
	}
}
