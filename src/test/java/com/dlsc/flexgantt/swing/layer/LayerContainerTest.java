/*
 * Drives one layer container of a real Gantt chart from a shared ChartFixture, rebuilt before each
 * test and disposed after it. Gestures reach the container in two ways: synthetic MouseEvents
 * dispatched on the event dispatch thread through mouse and drag, and real pointer input from a
 * Robot for the drag and drop moves. Outcomes are read back from the model's iterators, the
 * layers' object bounds and selection, or by painting the container into an image and comparing
 * fixed 40 x 12 pixel areas before and after a change. Swing and model calls go through onEdt, and
 * undo goes through the fixture's command stack.
 */
package com.dlsc.flexgantt.swing.layer;

import static com.dlsc.flexgantt.swing.ChartFixture.flush;
import static com.dlsc.flexgantt.swing.ChartFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.gantt.DefaultActivityObject;
import com.dlsc.flexgantt.model.gantt.DefaultResourceNode;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.Layer;
import com.dlsc.flexgantt.model.gantt.RelationshipType;
import com.dlsc.flexgantt.model.gantt.Spreadsheet;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.ChartFixture;
import com.dlsc.flexgantt.swing.GanttChart;
import com.dlsc.flexgantt.swing.GanttChartActionMap;
import com.dlsc.flexgantt.swing.GanttChartStatusBar;
import com.dlsc.flexgantt.swing.ObjectBounds;
import com.dlsc.flexgantt.swing.action.layer.AddPinnedPopupAction;
import com.dlsc.flexgantt.swing.action.layer.ClearPinnedPopupsAction;
import com.dlsc.flexgantt.swing.action.layer.DeleteRelationshipAction;
import com.dlsc.flexgantt.swing.action.layer.DeleteTimelineObjectAction;
import com.dlsc.flexgantt.swing.action.layer.LassoModeAction;
import com.dlsc.flexgantt.swing.layer.system.LassoLayer.LassoMode;
import com.dlsc.flexgantt.swing.layer.system.SpreadsheetLayer;
import com.dlsc.flexgantt.swing.layer.timeline.TimelineObjectSelectionEvent;
import com.dlsc.flexgantt.util.Messages;

/**
 * The jobs of the layer container, done through the real chart: mouse events on the container
 * reach the system layers, the layer actions act on it, and the command stack undoes the result.
 */
class LayerContainerTest {

	/**
	 * One hour in milliseconds, the unit of every time offset below.
	 */
	private static final long HOUR = 3600000L;

	private ChartFixture fx;

	private LayerContainer lc;

	@BeforeEach
	void setUp() {
		fx = new ChartFixture();
		// The tests only ever act on the chart's first layer container.
		lc = onEdt(() -> fx.chart.getLayerContainers()[0]);
		// Show the example's two days, so the objects are wide enough to grab edge and middle.
		long start = span(path("Anna", "Design")).getStartTime() - 8 * HOUR;
		// With Design starting at S, the window runs from S minus 8 hours to S plus 52 hours.
		fx.show(start, start + 60 * HOUR);
	}

	@AfterEach
	void tearDown() {
		fx.dispose();
	}

	/*
	 * The drag layer works through the platform's drag and drop, which only real mouse input
	 * starts and ends, so these presses come from a robot on the (virtual) screen.
	 */
	@Test
	void draggingMovesAndResizesAnObjectAndUndoRestoresIt() throws Exception {
		TimelineObjectPath build = path("Ben", "Build");
		ITimeSpan before = span(build);
		ObjectBounds b = bounds(build);

		// A press at three quarters of the width stays clear of both edges, so the gesture is a
		// move; the unchanged duration checks that it did not resize.
		robotDrag(b.x + b.width * 3 / 4, b.y + b.height / 2, 60);
		ITimeSpan moved = span(build);
		assertTrue(moved.getStartTime() > before.getStartTime(), moved.toString());
		assertEquals(before.getDuration(), moved.getDuration());

		b = bounds(build);
		// Two pixels inside the right edge grabs the edge, so only the end time moves.
		robotDrag(b.x + b.width - 2, b.y + b.height / 2, 60);
		ITimeSpan resized = span(build);
		assertEquals(moved.getStartTime(), resized.getStartTime());
		assertTrue(resized.getEndTime() > moved.getEndTime(), resized.toString());

		// Undo pops in reverse order: the resize comes back first, then the move.
		fx.undo();
		assertEquals(moved, span(build));
		fx.undo();
		assertEquals(before, span(build));
	}

	@Test
	void draggingAnObjectToAnotherRowMovesItThereAndUndoBringsItBack() throws Exception {
		TimelineObjectPath build = path("Ben", "Build");
		DefaultResourceNode<String, DefaultActivityObject> ben = fx.node("Ben");
		DefaultResourceNode<String, DefaultActivityObject> truck = fx.node("Truck");
		ObjectBounds b = bounds(build);
		// The row's y in container coordinates, the same space as the object bounds.
		int truckY = onEdt(() -> lc.getTreeTable().getTreeTableNodes().get(rowOf(truck)).getY());

		// No horizontal motion keeps the times; dy carries the grab point to 6 px below the top of
		// Truck's row, e.g. with a centre at 100 and Truck at 160, dy is 66 and the drop lands at
		// 166.
		robotDrag(b.x + b.width * 3 / 4, b.y + b.height / 2, 0, truckY + 6 - b.y - b.height / 2);
		assertEquals(List.of(build.getTimelineObject()), objects(truck, build.getLayer()));
		assertEquals(List.of(), objects(ben, build.getLayer()));
		// The path under Ben no longer exists, so it must have left the selection.
		assertFalse(onEdt(() -> lc.getSelectedTimelineObjects()).contains(build));

		fx.undo();
		assertEquals(List.of(build.getTimelineObject()), objects(ben, build.getLayer()));
		assertEquals(List.of(), objects(truck, build.getLayer()));
	}

	@Test
	void theLassoSelectsTheObjectsItTouches() {
		// A status bar attached to the chart, only to read its time label.
		GanttChartStatusBar<GanttChart> bar = onEdt(() -> new GanttChartStatusBar<GanttChart>(fx.chart));
		ObjectBounds b = bounds(path("Ben", "Build"));
		// The rectangle reaches 10 px beyond each end and 3 px above and below, so it encloses the
		// object.
		drag(b.x - 10, b.y - 3, b.x + b.width + 10, b.y + b.height + 3);
		assertEquals(List.of(path("Ben", "Build")), onEdt(() -> lc.getSelectedTimelineObjects()));
		// the finished gesture's undefined span leaves the status bar's time field empty
		assertEquals("", onEdt(() -> bar.getTimeLabel().getText()));
	}

	@Test
	void theCrosshairIsDrawnAtTheMouseWithItsLabelsWhileItIsOn() {
		ObjectBounds b = bounds(path("Ben", "Build"));
		int x = b.x + b.width / 2, y = b.y + b.height / 2;
		// Painted before the mouse has entered, as the picture of a chart with no pointer.
		List<int[]> outside = crosshairAreas(x, y);
		mouse(MouseEvent.MOUSE_MOVED, x, y, 0);
		List<int[]> plain = crosshairAreas(x, y);
		Action crosshair = onEdt(() -> fx.chart.getActionMap().get(GanttChartActionMap.CROSSHAIR));
		onEdt(() -> {
			crosshair.actionPerformed(null);
			return null;
		});
		List<int[]> shown = crosshairAreas(x, y);
		// Switching the crosshair on must change every one of the six areas, labels and line
		// crossings alike.
		for (int i = 0; i < plain.size(); i++) {
			assertFalse(Arrays.equals(plain.get(i), shown.get(i)), "area " + i);
		}

		// With the crosshair still on, leaving the container must paint exactly as before the
		// mouse ever arrived.
		mouse(MouseEvent.MOUSE_EXITED, x, y, 0);
		assertArrayEquals(outside.toArray(), crosshairAreas(x, y).toArray());
		mouse(MouseEvent.MOUSE_MOVED, x, y, 0);
		assertArrayEquals(shown.toArray(), crosshairAreas(x, y).toArray());
		onEdt(() -> {
			crosshair.actionPerformed(null);
			return null;
		});
		// The same action toggles, so a second call switches the crosshair off again.
		assertArrayEquals(plain.toArray(), crosshairAreas(x, y).toArray());
	}

	@Test
	void theNameLabelsAreDrawnOnlyWhileTheChartShowsLabels() {
		ILayer plan = layer(0);
		ObjectBounds b = bounds(path("Ben", "Build"));
		// Just past the object's right end, with the 12-pixel area centred on the object's middle
		// height.
		int x = b.x + b.width + 4, y = b.y + b.height / 2 - 6;
		int[] plain = paint(x, y);
		onEdt(() -> {
			((Layer) plan).addFeature(ILayer.Feature.TIMELINE_OBJECT_DESCRIPTIONS);
			return null;
		});
		// Adding the descriptions feature puts text beside the object.
		assertFalse(Arrays.equals(plain, paint(x, y)));
		onEdt(() -> {
			fx.chart.setLabelsVisible(false);
			return null;
		});
		// Hiding labels chart-wide restores the plain pixels even though the feature is still on.
		assertArrayEquals(plain, paint(x, y));
	}

	@Test
	void linkingTwoObjectsAddsARelationshipThatCanBeSelectedAndDeleted() throws Exception {
		TimelineObjectPath build = path("Ben", "Build");
		TimelineObjectPath print = path("Press", "Print run");
		ObjectBounds source = bounds(build);
		ObjectBounds target = bounds(print);
		int sy = source.y + source.height / 2;
		int ty = target.y + target.height / 2;

		// a click shows the source's handles; the right one is pulled to the target's left one
		mouse(MouseEvent.MOUSE_CLICKED, source.x + source.width / 2, sy, 1);
		// Two pixels past the source's right edge is where the click just showed the end handle.
		mouse(MouseEvent.MOUSE_PRESSED, source.x + source.width + 2, sy, 1);
		// Two pixels left of the target reaches its start handle, giving an end-to-start link.
		mouse(MouseEvent.MOUSE_DRAGGED, target.x - 2, ty, 1);
		// leaving the target, out of the container, and back: the path follows the mouse
		new Robot().mouseMove(0, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, target.x - 2, -20, 1);
		mouse(MouseEvent.MOUSE_EXITED, target.x - 2, -20, 0);
		// Painting while outside exercises the drawn path for the off-container position.
		paint();
		mouse(MouseEvent.MOUSE_DRAGGED, target.x - 2, ty, 1);
		mouse(MouseEvent.MOUSE_RELEASED, target.x - 2, ty, 1);

		IRelationship link = relationshipTo(print);
		assertNotNull(link);
		assertEquals(build, link.getSourcePath());
		assertEquals(RelationshipType.END_TO_START, link.getType());

		// the relationship layer finds the drawn path; a click on it selects it for deletion
		paint();
		// Three pixels left of the target lies on the drawn path, not on the handle used to create
		// it.
		mouse(MouseEvent.MOUSE_CLICKED, target.x - 3, ty, 1);
		chooseFromPopupMenu(target.x - 3, ty, DeleteRelationshipAction.class);
		assertNull(relationshipTo(print));
		// One relationship is left in the model once the new link is gone.
		assertEquals(1, count(fx.model.getRelationships()));
	}

	@Test
	void theCreationLassoCreatesAnObjectThatCanBeDeleted() {
		ILayer plan = layer(0);
		ILayer actual = layer(1);
		onEdt(() -> {
			// one creating layer, so no layer has to be chosen in a dialog; deletion is opt-in
			((Layer) actual).removeFeature(ILayer.Feature.TIMELINE_OBJECT_CREATION);
			((Layer) plan).addFeature(ILayer.Feature.DELETION);
			// Puts the container's lasso into creation mode; the next drag creates instead of
			// selecting.
			new LassoModeAction(lc, LassoMode.CREATE_TIMELINE_OBJECTS).actionPerformed(null);
			return null;
		});
		DefaultResourceNode<String, DefaultActivityObject> truck = fx.node("Truck");
		// Five pixels below the top of Truck's row, inside that row.
		int y = onEdt(() -> lc.getTreeTable().getTreeTableNodes().get(rowOf(truck)).getY()) + 5;
		ObjectBounds design = bounds(path("Anna", "Design"));
		// A horizontal drag over Design's time range, so the new object gets a span of that width.
		drag(design.x, y, design.x + design.width, y);

		List<Object> created = objects(truck, plan);
		assertEquals(1, created.size());

		// The created object is only known from the model, so its path is built to find its
		// bounds.
		ObjectBounds b = bounds(new TimelineObjectPath(onEdt(() -> fx.model.getPathToRoot(truck)), created.get(0), plan));
		chooseFromPopupMenu(b.x + b.width / 2, b.y + b.height / 2, DeleteTimelineObjectAction.class);
		assertEquals(0, objects(truck, plan).size());
		// Deletion also drops the object from the selection.
		assertEquals(List.of(), onEdt(() -> lc.getSelectedTimelineObjects()));
		fx.undo();
		// Undo restores the very same object, not a copy with equal times.
		assertEquals(created, objects(truck, plan));
	}

	@Test
	void theCreationLassoOverLayersThatCreateNothingTellsTheUserAndFinishes() {
		ILayer plan = layer(0);
		ILayer actual = layer(1);
		GanttChartStatusBar<GanttChart> bar = onEdt(() -> {
			((Layer) plan).removeFeature(ILayer.Feature.TIMELINE_OBJECT_CREATION);
			((Layer) actual).removeFeature(ILayer.Feature.TIMELINE_OBJECT_CREATION);
			// With no layer able to create, the lasso in creation mode has nothing to add to.
			new LassoModeAction(lc, LassoMode.CREATE_TIMELINE_OBJECTS).actionPerformed(null);
			return new GanttChartStatusBar<GanttChart>(fx.chart);
		});
		DefaultResourceNode<String, DefaultActivityObject> truck = fx.node("Truck");
		int y = onEdt(() -> lc.getTreeTable().getTreeTableNodes().get(rowOf(truck)).getY()) + 5;
		ObjectBounds design = bounds(path("Anna", "Design"));
		mouse(MouseEvent.MOUSE_PRESSED, design.x, y, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, design.x + design.width, y, 1);
		// the release shows a modal message, so it is not waited for
		SwingUtilities.invokeLater(() -> lc.dispatchEvent(new MouseEvent(lc, MouseEvent.MOUSE_RELEASED, System
				.currentTimeMillis(), 0, design.x + design.width, y, 1, false, MouseEvent.BUTTON1)));
		JDialog message = ChartFixture.dialog(JDialog.class,
				Messages.getString("LassoLayer.UNABLE_TO_CREATE_ACTIVITIES"));
		onEdt(() -> {
			// Closing the modal dialog lets the queued release handler return.
			message.dispose();
			return null;
		});
		// Drains the event queue so the handler's remaining work is done before the checks.
		flush();
		assertEquals(List.of(), objects(truck, plan));
		// the lasso finished: its span left the status bar
		assertEquals("", onEdt(() -> bar.getTimeLabel().getText()));
	}

	@Test
	void aLayerAddedToTheModelIsHiddenAndRemovedInThePalette() {
		Layer extra = new Layer("Extra");
		// Deletion is opt-in per layer, and the palette's delete icon is used below.
		extra.addFeature(ILayer.Feature.DELETION);
		LayerPalette palette = onEdt(() -> {
			// The palette exists before the layer is added, so the new row shows it tracks model
			// changes.
			LayerPalette p = new LayerPalette(lc);
			fx.model.addLayer(extra);
			return p;
		});
		assertNotNull(onEdt(() -> lc.getTimelineObjectLayer(extra)));
		assertTrue(onEdt(() -> lc.getVisibleLayers()).contains(extra));

		onEdt(() -> {
			// Unticking the box hides the layer without removing it.
			checkBox(palette, "Extra").doClick();
			return null;
		});
		assertFalse(onEdt(() -> lc.getVisibleLayers()).contains(extra));
		assertFalse(onEdt(() -> checkBox(palette, "Extra").isSelected()));

		onEdt(() -> {
			// The check box's parent is the layer's row, which also holds the delete icon.
			Container row = checkBox(palette, "Extra").getParent();
			// Found by identity with the registry's delete icon.
			JLabel delete = label(row, IconRegistry.getIcon(IconId.DELETE));
			delete.dispatchEvent(new MouseEvent(delete, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2,
					2, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		assertFalse(List.of(onEdt(() -> lc.getLayers())).contains(extra));
		assertNull(onEdt(() -> checkBox(palette, "Extra")));
		// Undo brings back both the layer and its palette row.
		fx.undo();
		assertTrue(List.of(onEdt(() -> lc.getLayers())).contains(extra));
		assertNotNull(onEdt(() -> checkBox(palette, "Extra")));
	}

	@Test
	void aPinnedPopupIsPaintedBelowItsObjectUntilCleared() {
		ObjectBounds b = bounds(path("Anna", "Design"));
		onEdt(() -> {
			// Hover popups off, so any change below the object comes from the pinned one alone.
			fx.chart.setPopupVisible(false);
			return null;
		});
		// the pinned popup hangs from the middle of the object's lower edge
		int x = b.x + b.width / 2, y = b.y + b.height + 8;
		int[] plain = paint(x, y);
		// The press selects the object that the pin action then acts on.
		mouse(MouseEvent.MOUSE_PRESSED, x, b.y + b.height / 2, 1);
		onEdt(() -> {
			new AddPinnedPopupAction(lc).actionPerformed(null);
			return null;
		});
		// Pinning switches the chart's popups back on.
		assertTrue(onEdt(() -> fx.chart.isPopupVisible()));
		assertFalse(Arrays.equals(plain, paint(x, y)));

		onEdt(() -> {
			new ClearPinnedPopupsAction(lc).actionPerformed(null);
			return null;
		});
		assertArrayEquals(plain, paint(x, y));
	}

	@Test
	void aSpreadsheetValueIsEditedInItsCellAndUndone() {
		DefaultResourceNode<String, DefaultActivityObject> anna = fx.node("Anna");
		Spreadsheet hours = onEdt(() -> {
			// A spreadsheet on the dateline's granularity holding Integer values; making it active
			// shows the spreadsheet layer.
			Spreadsheet s = new Spreadsheet("Hours", fx.chart.getDateline().getGranularity(), 40, Integer.class);
			fx.model.addSpreadsheet(s);
			fx.chart.setActiveSpreadsheet(s);
			return s;
		});
		SpreadsheetLayer layer = onEdt(() -> lc.getSystemLayer(SpreadsheetLayer.class));
		assertTrue(onEdt(() -> layer.isVisible()));

		ObjectBounds b = bounds(path("Anna", "Design"));
		int x = b.x + b.width / 2, y = b.y + b.height / 2;
		mouse(MouseEvent.MOUSE_CLICKED, x, y, 1);
		// A second click with click count 2 is the double click that opens the editor on the cell
		// under the mouse.
		mouse(MouseEvent.MOUSE_CLICKED, x, y, 2);
		assertTrue(onEdt(() -> layer.isEditing()));
		ITimeSpan cell = onEdt(() -> layer.getEditingTimeSpan());
		int row = onEdt(() -> layer.getEditingRow());
		// text that is no number keeps the editor open on its cell
		typeAndPressEnter(layer, "seven");
		assertTrue(onEdt(() -> layer.isEditing()));
		assertEquals(row, onEdt(() -> layer.getEditingRow()));
		assertEquals(cell, onEdt(() -> layer.getEditingTimeSpan()));
		// A number commits, closes the editor and stores 7 for Anna in that cell's span.
		typeAndPressEnter(layer, "7");
		assertFalse(onEdt(() -> layer.isEditing()));
		assertEquals(7, onEdt(() -> fx.model.getSpreadsheetValue(hours, anna, cell)));
		fx.undo();
		// Undo removes the value entirely, leaving no entry rather than a zero.
		assertNull(onEdt(() -> fx.model.getSpreadsheetValue(hours, anna, cell)));
	}

	/*
	 * RULES
	 */

	@Test
	void theObjectAtAPointIsTheTopmostOneOfTheVisibleLayersWithinTheProximity() {
		TimelineObjectPath design = path("Anna", "Design");
		ObjectBounds plan = bounds(design);
		// Five pixels inside the plan object's right end, where the actual object also lies.
		int x = plan.x + plan.width - 5, y = plan.y + plan.height / 2;
		// the actual layer lies above the plan layer, and its object overlaps the plan's end
		assertEquals("Design (actual)", onEdt(() -> lc.getObjectBoundsAt(x, y).getObject().toString()));
		// Both layers have an object under the point.
		assertEquals(2, onEdt(() -> lc.getAllObjectBoundsAt(x, y)).size());

		ILayer actual = layer(1);
		onEdt(() -> {
			lc.hideLayer(actual);
			return null;
		});
		// Once the actual layer is hidden, only the plan object is found.
		assertEquals(design, onEdt(() -> lc.getObjectBoundsAt(x, y).getPath()));
		// Four pixels before the object's start misses with the default proximity but hits with a
		// proximity of 5.
		assertNull(onEdt(() -> lc.getObjectBoundsAt(plan.x - 4, y)));
		assertEquals(design, onEdt(() -> lc.getObjectBoundsAt(plan.x - 4, y, 5).getPath()));
	}

	@Test
	void aPressBesideTheObjectsClearsTheSelectionAndTellsTheListenersOnce() {
		ILayer plan = layer(0);
		TimelineObjectPath build = path("Ben", "Build");
		List<TimelineObjectSelectionEvent> events = new ArrayList<TimelineObjectSelectionEvent>();
		onEdt(() -> {
			// Events from the plan layer's selection model are collected in order.
			lc.getSelectionModel(plan).addTimelineObjectSelectionModelListener(events::add);
			return null;
		});
		ObjectBounds b = bounds(build);
		// a press on the selected object keeps the selection (so several can be dragged)
		mouse(MouseEvent.MOUSE_PRESSED, b.x + b.width / 2, b.y + b.height / 2, 1);
		// The first press selects and notifies; the second, on the already selected object, sends
		// nothing.
		mouse(MouseEvent.MOUSE_PRESSED, b.x + b.width / 2, b.y + b.height / 2, 1);
		mouse(MouseEvent.MOUSE_PRESSED, b.x + b.width + 40, b.y + b.height / 2, 1);
		// The first press 40 px past the object clears the selection with one removal event; the
		// second finds nothing to clear, giving two events in all.
		mouse(MouseEvent.MOUSE_PRESSED, b.x + b.width + 40, b.y + b.height / 2, 1);

		assertEquals(2, events.size());
		assertEquals(TimelineObjectSelectionEvent.ID.TIMELINE_OBJECTS_REMOVED, events.get(1).getId());
		assertEquals(List.of(build), events.get(1).getTimelineObjectPaths());
		assertEquals(List.of(), onEdt(() -> lc.getSelectedTimelineObjects()));
	}

	@Test
	void anObjectRemovedFromTheModelLeavesTheSelectionAndItsPinnedPopup() {
		TimelineObjectPath build = path("Ben", "Build");
		DefaultResourceNode<String, DefaultActivityObject> ben = fx.node("Ben");
		ObjectBounds b = bounds(build);
		int x = b.x + b.width / 2, y = b.y + b.height + 8;
		onEdt(() -> {
			// Popups on, so the plain picture is taken with the chart's normal popup setting.
			fx.chart.setPopupVisible(true);
			return null;
		});
		int[] plain = paint(x, y);
		mouse(MouseEvent.MOUSE_PRESSED, x, b.y + b.height / 2, 1);
		onEdt(() -> {
			new AddPinnedPopupAction(lc).actionPerformed(null);
			// as the undo of the object's creation or a move to another row does
			fx.model.removeTimelineObject(ben, build.getLayer(), (DefaultActivityObject) build.getTimelineObject());
			return null;
		});
		assertEquals(List.of(), onEdt(() -> lc.getSelectedTimelineObjects()));
		// The delete action is disabled because nothing is selected any more.
		assertFalse(onEdt(() -> new DeleteTimelineObjectAction(lc).isEnabled()));
		assertArrayEquals(plain, paint(x, y));
	}

	/*
	 * HELPERS
	 */

	private void robotDrag(int x, int y, int dx) throws Exception {
		// A purely horizontal drag.
		robotDrag(x, y, dx, 0);
	}

	private void robotDrag(int x, int y, int dx, int dy) throws Exception {
		// Container coordinates are turned into screen coordinates for the robot.
		Point origin = onEdt(() -> lc.getLocationOnScreen());
		Robot robot = new Robot();
		// Twenty milliseconds after each robot event gives the platform's drag and drop time to
		// see the motion.
		robot.setAutoDelay(20);
		robot.mouseMove(origin.x + x, origin.y + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++) {
			// Ten steps with integer division land exactly on the end point; with dx 60 the steps
			// are 6, 12, up to 60.
			robot.mouseMove(origin.x + x + i * dx / 10, origin.y + y + i * dy / 10);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		// The wait and the flush let the drop and its model change finish before the caller reads
		// the model.
		robot.delay(300);
		flush();
	}

	/** Opens the container's popup menu with the right button and clicks the item of the action. */
	private void chooseFromPopupMenu(int x, int y, Class<?> actionType) {
		onEdt(() -> {
			// A right-button press flagged as the popup trigger opens the container's popup menu
			// on the spot.
			lc.dispatchEvent(new MouseEvent(lc, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
			ChartFixture.clickMenuItem(actionType);
			return null;
		});
	}

	private void typeAndPressEnter(SpreadsheetLayer layer, String text) {
		onEdt(() -> {
			// The editor must be a text component; setText replaces whatever it held.
			JTextComponent field = (JTextComponent) layer.getEditorComponent();
			field.setText(text);
			// Only the Enter key press is sent, which is what commits or rejects the text.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
					KeyEvent.VK_ENTER, '\n'));
			return null;
		});
	}

	/** A press, a drag and a release of the left button. */
	private void drag(int x1, int y1, int x2, int y2) {
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, 1);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 1);
	}

	private void mouse(int id, int x, int y, int clicks) {
		// Press and drag carry the left button's down mask, as real events do while it is held;
		// release, click, move and exit carry none.
		int mods = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
		onEdt(() -> {
			// The clicks value becomes the event's click count, so 2 makes a double click.
			lc.dispatchEvent(new MouseEvent(lc, id, System.currentTimeMillis(), mods, x, y, clicks, false,
					MouseEvent.BUTTON1));
			return null;
		});
	}

	/**
	 * The areas of the crosshair's four labels around the point, upper left first, and two areas
	 * its lines cross away from the point.
	 */
	private List<int[]> crosshairAreas(int x, int y) {
		// Each area is 40 x 12 from its point: the labels sit at -44 or +4 across and -16 or +4
		// down; (x-20, y+30) spans the vertical line at x and (x+60, y-6) spans the horizontal
		// line at y.
		return paint(new Point(x - 44, y - 16), new Point(x + 4, y - 16), new Point(x - 44, y + 4),
				new Point(x + 4, y + 4), new Point(x - 20, y + 30), new Point(x + 60, y - 6));
	}

	private void paint() {
		// Paints only to bring the layers up to date with the current drawing; the pixels are
		// dropped.
		paint(0, 0);
	}

	/** Paints the container and returns the pixels of a 40 x 12 area at the point. */
	private int[] paint(int x, int y) {
		return paint(new Point(x, y)).get(0);
	}

	/** Paints the container once and returns the pixels of a 40 x 12 area at each point. */
	private List<int[]> paint(Point... points) {
		return onEdt(() -> {
			// A fresh image of the container's size, so each call paints the whole container once,
			// off screen.
			BufferedImage image = new BufferedImage(lc.getWidth(), lc.getHeight(), BufferedImage.TYPE_INT_ARGB);
			lc.paint(image.getGraphics());
			List<int[]> areas = new ArrayList<int[]>();
			for (Point p : points) {
				// Each point must leave a full 40 x 12 area inside the image.
				areas.add(image.getRGB(p.x, p.y, 40, 12, null, 0, 40));
			}
			return areas;
		});
	}

	private ILayer layer(int index) {
		return onEdt(() -> {
			// Walks index steps along the model's layer order; index 0 is the plan layer and 1 the
			// actual layer.
			Iterator<ILayer> it = fx.model.getLayers();
			for (int i = 0; i < index; i++) {
				it.next();
			}
			return it.next();
		});
	}

	private int rowOf(Object node) {
		// Not wrapped in onEdt; callers call it from inside an onEdt block.
		return lc.getTreeTable().getRowForPath(new javax.swing.tree.TreePath(fx.model.getPathToRoot((DefaultResourceNode) node)));
	}

	private List<Object> objects(DefaultResourceNode<String, DefaultActivityObject> node, ILayer layer) {
		return onEdt(() -> {
			List<Object> list = new ArrayList<Object>();
			// A span from time 0 wide enough to take in every object of the row.
			Iterator<?> it = fx.model.getTimelineObjectsIterator(node, layer, new TimeSpan(0, Long.MAX_VALUE / 2));
			while (it.hasNext()) {
				list.add(it.next());
			}
			return list;
		});
	}

	/** The path of the object with the given name in the first (plan) layer of the resource. */
	private TimelineObjectPath path(String resource, String name) {
		// Objects are matched by their toString, and the first match wins.
		ILayer plan = layer(0);
		DefaultResourceNode<String, DefaultActivityObject> node = fx.node(resource);
		for (Object o : objects(node, plan)) {
			if (name.equals(o.toString())) {
				return onEdt(() -> new TimelineObjectPath(fx.model.getPathToRoot(node), o, plan));
			}
		}
		// The assertion error carries the missing object's name.
		throw new AssertionError(name);
	}

	private ITimeSpan span(TimelineObjectPath path) {
		return onEdt(() -> ((DefaultActivityObject) path.getTimelineObject()).getTimeSpan());
	}

	private ObjectBounds bounds(TimelineObjectPath path) {
		return onEdt(() -> lc.getTimelineObjectLayer(path.getLayer()).getObjectBounds(path));
	}

	private IRelationship relationshipTo(TimelineObjectPath target) {
		return onEdt(() -> {
			// The first relationship whose target path equals the given one, or null when none
			// does.
			for (Iterator<? extends IRelationship> it = fx.model.getRelationships(); it.hasNext();) {
				IRelationship r = it.next();
				if (r.getTargetPath().equals(target)) {
					return r;
				}
			}
			return null;
		});
	}

	private static int count(Iterator<?> it) {
		int n = 0;
		// Counts by advancing, so the iterator is used up afterwards.
		for (; it.hasNext(); it.next()) {
			n++;
		}
		return n;
	}

	private static JLabel label(Container c, Icon icon) {
		// Identity comparison: only the very Icon object passed in matches.
		return find(c, JLabel.class, label -> label.getIcon() == icon);
	}

	private static JCheckBox checkBox(Container c, String text) {
		return find(c, JCheckBox.class, box -> text.equals(box.getText()));
	}

	/** The first component of the type below the container that passes the test, depth first, or null. */
	private static <T> T find(Container c, Class<T> type, Predicate<? super T> test) {
		// Each child is tested before its own children are searched, and siblings come in
		// component order.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
