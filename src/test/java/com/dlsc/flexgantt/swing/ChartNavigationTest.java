/*
 * Moves through time on a real GanttChart shown by ChartFixture, with the selector and zoom
 * animations off so each click takes effect at once. Controls are taken from the corners of the
 * layer container scroll pane: the navigation panel in the upper right, and the utility panel with
 * the paging and grid controls in the lower left. They are clicked with synthetic mouse events on
 * the event thread. Modal dialogs are opened with invokeLater and then polled for from the test
 * thread. Visible spans are read after a flush, and compared within duration/200 where pixel
 * rounding applies.
 */
package com.dlsc.flexgantt.swing;

import static com.dlsc.flexgantt.swing.ChartFixture.flush;
import static com.dlsc.flexgantt.swing.ChartFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.example.GanttChartExample;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.bookmarks.Bookmark;
import com.dlsc.flexgantt.model.bookmarks.DefaultBookmarkModel;
import com.dlsc.flexgantt.model.dateline.TimeGranularity;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartNode;
import com.dlsc.flexgantt.model.gantt.Spreadsheet;
import com.dlsc.flexgantt.model.paging.DefaultPagingModel;
import com.dlsc.flexgantt.model.paging.Page;
import com.dlsc.flexgantt.swing.action.layer.CreateBookmarkAction;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.LayerContainerScrollPane;
import com.dlsc.flexgantt.swing.selector.BookmarksSelector;
import com.dlsc.flexgantt.swing.selector.PagingSelector;
import com.dlsc.flexgantt.swing.selector.Selector;
import com.dlsc.flexgantt.swing.util.MultiGanttChartSynchController;
import com.dlsc.flexgantt.util.Messages;

/**
 * Moves through time on the real chart: the paging controls turn the pages of its paging model,
 * bookmarks are made by the layer container's action and gone to through the navigation controls,
 * the navigation controls show the objects and zoom, and a synch controller keeps two charts in
 * step.
 */
class ChartNavigationTest {

	private static final long DAY = 24 * 3600000L;

	private ChartFixture fx;

	private JFrame second;

	/**
	 * The global selector animation setting from before the test. It is static, so tearDown puts
	 * it back.
	 */
	private boolean animation;

	@BeforeEach
	void setUp() {
		animation = Selector.isGlobalAnimationEnabled();
		// Selectors then show and hide at once.
		Selector.setGlobalAnimationEnabled(false);
		fx = new ChartFixture();
		onEdt(() -> {
			fx.chart.getDateline().setAnimatingZoom(false);
			return null;
		});
		// showing the earliest objects may have started the zoom animation
		long end = System.currentTimeMillis() + 5000;
		// Polls until the zoom animation thread stops, failing after five seconds, so it cannot
		// move the visible span during later readings.
		while (onEdt(() -> fx.chart.getDateline().isAnimationThreadRunning())) {
			assertTrue(System.currentTimeMillis() < end, "the zoom animation does not end");
			Thread.yield();
		}
		flush();
	}

	@AfterEach
	void tearDown() {
		onEdt(() -> {
			// Closes any selector or dialog a test left open, and the second chart's frame, before
			// the fixture's own frame.
			for (Window w : Window.getWindows()) {
				if (w instanceof Selector || w instanceof JDialog) {
					w.dispose();
				}
			}
			if (second != null) {
				second.dispose();
			}
			return null;
		});
		fx.dispose();
		Selector.setGlobalAnimationEnabled(animation);
	}

	/** A grid control turned off or on again on the showing chart is laid out at once. */
	@Test
	void theGridControlsFollowTheirComponentsOnTheShowingChart() {
		GridControlPanel panel = onEdt(() -> ((UtilityControlPanel) fx.chart.getLayerContainerScrollPane()
				.getCorner(ScrollPaneConstants.LOWER_LEFT_CORNER)).getGridControlPanel());
		LayerContainer lc = onEdt(() -> fx.chart.getLayerContainer());
		// Checks the hidden state first, then shown again.
		for (boolean visible : new boolean[] { false, true }) {
			onEdt(() -> {
				lc.setGridControlVisible(visible);
				return null;
			});
			flush();
			onEdt(() -> {
				// The panel holds two components with the grid control and one without. It is
				// sized to its preferred width and splits that width evenly.
				assertEquals(visible ? 2 : 1, panel.getComponentCount());
				assertEquals(panel.getPreferredSize().width, panel.getWidth());
				for (Component c : panel.getComponents()) {
					assertEquals(panel.getWidth() / panel.getComponentCount(), c.getWidth());
				}
				return null;
			});
		}
	}

	@Test
	void thePagingControlsTurnThePagesOfTheChart() {
		ITimeSpan now = onEdt(() -> fx.chart.getTimeSpan());
		long start = now.getStartTime();
		// Three consecutive ten-day pages starting at the chart's current start.
		Page first = new Page(new TimeSpan(start, start + 10 * DAY), "first");
		Page middle = new Page(new TimeSpan(start + 10 * DAY, start + 20 * DAY), "middle");
		Page last = new Page(new TimeSpan(start + 20 * DAY, start + 30 * DAY), "last");
		PagingControlPanel panel = onEdt(() -> ((UtilityControlPanel) fx.chart.getLayerContainerScrollPane()
				.getCorner(ScrollPaneConstants.LOWER_LEFT_CORNER)).getPagingControlPanel());
		onEdt(() -> {
			assertFalse(panel.isVisible());
			// Setting a model shows the hidden panel and turns the chart to the first page.
			fx.chart.setPagingModel(new DefaultPagingModel(List.of(first, middle, last)));
			assertTrue(panel.isVisible());
			assertEquals(first.getTimeSpan(), fx.chart.getTimeSpan());
			// EARLIER is disabled on the first page and LATER on the last.
			assertFalse(panel.getPagingControl(PagingControlType.EARLIER).isEnabled());

			click(panel.getPagingControl(PagingControlType.LATER));
			assertEquals(middle.getTimeSpan(), fx.chart.getTimeSpan());
			assertTrue(panel.getPagingControl(PagingControlType.EARLIER).isEnabled());
			click(panel.getPagingControl(PagingControlType.END));
			assertEquals(last.getTimeSpan(), fx.chart.getTimeSpan());
			assertFalse(panel.getPagingControl(PagingControlType.LATER).isEnabled());
			click(panel.getPagingControl(PagingControlType.EARLIER));
			assertEquals(middle.getTimeSpan(), fx.chart.getTimeSpan());
			click(panel.getPagingControl(PagingControlType.BEGINNING));
			assertEquals(first.getTimeSpan(), fx.chart.getTimeSpan());
			return null;
		});
		flush();
		// After the queued events have run, the dateline shows the first page again.
		ITimeSpan visible = onEdt(() -> fx.chart.getDateline().getVisibleTimeSpan());
		assertTrue(first.getTimeSpan().contains(visible.getStartTime()), visible.toString());
	}

	/** The page selector of the middle control picks a page and follows a new paging model. */
	@Test
	void aPageIsPickedInTheSelectorOfThePagingControls() {
		long start = onEdt(() -> fx.chart.getTimeSpan().getStartTime());
		Page first = new Page(new TimeSpan(start, start + 10 * DAY), "first");
		Page last = new Page(new TimeSpan(start + 10 * DAY, start + 20 * DAY), "last");
		onEdt(() -> {
			PagingControlPanel panel = ((UtilityControlPanel) fx.chart.getLayerContainerScrollPane().getCorner(
					ScrollPaneConstants.LOWER_LEFT_CORNER)).getPagingControlPanel();
			fx.chart.setPagingModel(new DefaultPagingModel(List.of(first, last)));
			// CUSTOM opens the page selector, whose list has one row per page.
			click(panel.getPagingControl(PagingControlType.CUSTOM));
			Selector selector = showing(PagingSelector.class);
			JList list = find(selector.getContentComponent(), JList.class);
			assertEquals(2, list.getModel().getSize());
			// Clicking a row turns to that page and closes the selector.
			clickRow(list, 1);
			assertEquals(last.getTimeSpan(), fx.chart.getTimeSpan());
			assertTrue(list.isSelectedIndex(1));
			assertFalse(selector.isVisible());

			// paging switched off and on again
			fx.chart.setPagingModel(null);
			assertFalse(panel.isVisible());
			fx.chart.setPagingModel(new DefaultPagingModel(List.of(first)));
			click(panel.getPagingControl(PagingControlType.CUSTOM));
			// The list found earlier now shows the single page of the new model.
			assertEquals(1, list.getModel().getSize());
			clickRow(list, 0);
			assertEquals(first.getTimeSpan(), fx.chart.getTimeSpan());
			return null;
		});
	}

	@Test
	void aBookmarkMadeByTheActionIsGoneToThroughTheNavigationControls() {
		LayerContainer lc = onEdt(() -> fx.chart.getLayerContainer());
		long marked = onEdt(() -> fx.chart.getDateline().getVisibleTimeSpan().getStartTime());
		// There are no bookmarks yet, so the control is disabled.
		assertFalse(onEdt(() -> control(NavigationControlType.BOOKMARKS).isEnabled()));

		// the action asks for the name in a modal dialog
		SwingUtilities.invokeLater(() -> new CreateBookmarkAction(lc).actionPerformed(null));
		JDialog dialog = awaitDialog(JTextField.class);
		onEdt(() -> {
			find(dialog, JTextField.class).setText("start");
			for (JButton b : all(dialog, JButton.class)) {
				// Finds OK by the look and feel's own button label.
				if (b.getText().equals(UIManager.getString("OptionPane.okButtonText"))) {
					b.doClick(0);
				}
			}
			return null;
		});
		flush();

		onEdt(() -> {
			assertEquals(1, lc.getBookmarkModel().getBookmarkCount());
			assertEquals("start", lc.getBookmarkModel().getBookmark(0).getName());
			// Moves the view away, so going to the bookmark has to move it back.
			lc.showLatestObjects();
			return null;
		});
		flush();
		assertNotEquals(marked, onEdt(() -> fx.chart.getDateline().getVisibleTimeSpan().getStartTime()));

		onEdt(() -> {
			click(control(NavigationControlType.BOOKMARKS));
			BookmarksSelector selector = showing(BookmarksSelector.class);
			// Clicking the only bookmark goes to it and closes the selector.
			clickRow(find(selector.getContentComponent(), JList.class), 0);
			assertFalse(selector.isVisible());
			return null;
		});
		flush();
		ITimeSpan shown = visible();
		// within a pixel or two
		assertTrue(Math.abs(shown.getStartTime() - marked) < shown.getDuration() / 200, marked + " -> " + shown);
	}

	/** The bookmarks control follows a bookmark model set on the container later. */
	@Test
	void theBookmarksControlFollowsAReplacedBookmarkModel() {
		onEdt(() -> {
			LayerContainer lc = fx.chart.getLayerContainer();
			DefaultBookmarkModel model = new DefaultBookmarkModel();
			// The new model replaces the container's, and the bookmark is added to it only
			// afterwards.
			lc.setBookmarkModel(model);
			model.addBookmark(new Bookmark(fx.chart.getTimeSpan().getStartTime(), fx.chart.getTimeSpan(),
					fx.chart.getDateline().getGranularity(), "start"));
			assertTrue(control(NavigationControlType.BOOKMARKS).isEnabled());
			return null;
		});
	}

	/** A shown spreadsheet disables the controls that change the zoom; hiding it brings them back. */
	@Test
	void aShownSpreadsheetDisablesTheZoomControls() {
		onEdt(() -> {
			// A spreadsheet at the dateline's granularity. Making it active disables ZOOM_IN but
			// not TIME_NOW.
			Spreadsheet hours = new Spreadsheet("Hours", fx.chart.getDateline().getGranularity(), 40, Integer.class);
			fx.model.addSpreadsheet(hours);
			fx.chart.setActiveSpreadsheet(hours);
			assertFalse(control(NavigationControlType.ZOOM_IN).isEnabled());
			assertTrue(control(NavigationControlType.TIME_NOW).isEnabled());

			fx.chart.setActiveSpreadsheet(null);
			assertTrue(control(NavigationControlType.ZOOM_IN).isEnabled());
			// still no bookmark to go to
			assertFalse(control(NavigationControlType.BOOKMARKS).isEnabled());
			return null;
		});
	}

	/** The panel of a dual chart's second container has no zoom controls, only object controls. */
	@Test
	void aShownSpreadsheetDisablesTheObjectControlsOfBothContainersOfADualChart() {
		onEdt(() -> {
			DefaultGanttChartModel model = GanttChartExample.createModel();
			// Two separate example models. The spreadsheet is added only to the first, yet both
			// panes lose ALL_OBJECTS.
			DualGanttChart dual = new DualGanttChart(model, GanttChartExample.createModel(),
					DefaultComponentFactory.getInstance());
			second = new JFrame();
			second.add(dual, BorderLayout.CENTER);
			second.setSize(1000, 600);
			second.setVisible(true);
			Spreadsheet hours = new Spreadsheet("Hours", dual.getDateline().getGranularity(), 40, Integer.class);
			model.addSpreadsheet(hours);
			dual.setActiveSpreadsheet(hours);
			for (LayerContainerScrollPane pane : dual.getLayerContainerScrollPanes()) {
				// Each pane's navigation panel sits in its upper right corner.
				NavigationControlPanel panel = (NavigationControlPanel) pane.getCorner(
						ScrollPaneConstants.UPPER_RIGHT_CORNER);
				assertFalse(panel.getNavigationControl(NavigationControlType.ALL_OBJECTS).isEnabled());
			}
			return null;
		});
	}

	@Test
	void theNavigationControlsShowTheObjectsAndZoom() {
		// The span the layer container's objects cover, used as the reference for the object
		// controls.
		ITimeSpan used = onEdt(() -> fx.chart.getLayerContainer().getTimeSpanUsed());
		onEdt(() -> {
			click(control(NavigationControlType.LATEST_OBJECT));
			return null;
		});
		flush();
		ITimeSpan latest = visible();
		// LATEST_OBJECT brings the last millisecond of the objects into view.
		assertTrue(latest.contains(used.getEndTime() - 1), latest + " " + used);

		onEdt(() -> {
			click(control(NavigationControlType.ALL_OBJECTS));
			return null;
		});
		flush();
		ITimeSpan all = visible();
		// the objects fill the view, but for a pixel or two
		assertTrue(Math.abs(all.getStartTime() - used.getStartTime()) < all.getDuration() / 200, all + " " + used);
		assertTrue(Math.abs(all.getEndTime() - used.getEndTime()) < all.getDuration() / 200, all + " " + used);

		onEdt(() -> {
			click(control(NavigationControlType.ZOOM_IN));
			return null;
		});
		flush();
		// ZOOM_IN narrows the visible span.
		assertTrue(visible().getDuration() < all.getDuration(), all + " -> " + visible());

		onEdt(() -> {
			click(control(NavigationControlType.EARLIEST_OBJECT));
			return null;
		});
		flush();
		assertTrue(visible().contains(used.getStartTime()), visible() + " " + used);

		onEdt(() -> {
			click(control(NavigationControlType.TIME_NOW));
			return null;
		});
		flush();
		// TIME_NOW brings the current time into view.
		assertTrue(visible().contains(System.currentTimeMillis()), visible().toString());
	}

	/** Without objects the object controls tell so in a message. */
	@Test
	void theObjectControlsReportAChartWithoutObjects() {
		onEdt(() -> {
			// An empty model with only a root node, so there are no objects to show.
			fx.chart.setModel(new DefaultGanttChartModel(new DefaultGanttChartNode("root")));
			return null;
		});
		// Clicked through invokeLater because the message dialog it opens is modal.
		SwingUtilities.invokeLater(() -> click(control(NavigationControlType.ALL_OBJECTS)));
		JDialog dialog = awaitDialog(JOptionPane.class);
		assertEquals(Messages.getString("NavigationControl.NO_OBJECTS_FOUND"),
				onEdt(() -> find(dialog, JOptionPane.class).getMessage()));
	}

	@Test
	void theSynchControllerKeepsTwoChartsInStep() {
		GanttChart other = onEdt(() -> {
			GanttChart c = new GanttChart(GanttChartExample.createModel());
			c.getDateline().setAnimatingZoom(false);
			second = new JFrame();
			second.add(c, BorderLayout.CENTER);
			second.setSize(1000, 500);
			second.setVisible(true);
			// The controller ties the two charts together; the test keeps no reference to it.
			new MultiGanttChartSynchController(fx.chart, c);
			return c;
		});
		flush();
		onEdt(() -> {
			ITimeSpan span = fx.chart.getTimeSpan();
			TimeSpan horizon = new TimeSpan(span.getStartTime() - 5 * DAY, span.getEndTime() + 5 * DAY);
			// Setting the time span on one chart changes the other at once, before any flush.
			fx.chart.setTimeSpan(horizon);
			assertEquals(horizon, other.getTimeSpan());
			// The zoom is mirrored, and it is checked in both directions.
			fx.chart.getDateline().zoomIn();
			return null;
		});
		flush();
		assertEquals(visible(), onEdt(() -> other.getDateline().getVisibleTimeSpan()));
		onEdt(() -> {
			other.getDateline().zoomOut();
			return null;
		});
		flush();
		assertEquals(onEdt(() -> other.getDateline().getVisibleTimeSpan()), visible());

		// the selection and a scroll of either chart show in the other
		ITimeSpan before = visible();
		onEdt(() -> {
			long start = fx.chart.getDateline().getVisibleTimeSpan().getStartTime();
			ITimeSpan selection = new TimeSpan(start, start + DAY);
			// The selection set on the second chart appears on the first.
			other.getDateline().setSelectedTimeSpan(selection);
			assertEquals(selection, fx.chart.getDateline().getSelectedTimeSpan());
			// A fast right scroll and a granularity change on the first chart both show up in the
			// second.
			fx.chart.getActionMap().get(GanttChartActionMap.SCROLL_RIGHT_FAST).actionPerformed(null);
			fx.chart.setGranularity(TimeGranularity.WEEK);
			assertEquals(TimeGranularity.WEEK, other.getDateline().getGranularity());
			return null;
		});
		flush();
		assertNotEquals(before, visible());
		assertEquals(visible(), onEdt(() -> other.getDateline().getVisibleTimeSpan()));
	}

	/*
	 * HELPERS
	 */

	private ITimeSpan visible() {
		return onEdt(() -> fx.chart.getDateline().getVisibleTimeSpan());
	}

	/**
	 * The navigation panel sits in the upper right corner of the fixture's scroll pane. Call this
	 * on the event thread.
	 */
	private NavigationControl control(NavigationControlType type) {
		NavigationControlPanel panel = (NavigationControlPanel) fx.chart.getLayerContainerScrollPane().getCorner(
				ScrollPaneConstants.UPPER_RIGHT_CORNER);
		return panel.getNavigationControl(type);
	}

	private static void click(Component c) {
		// A single click at 5,5 inside the component with no modifiers. The controls react to
		// MOUSE_CLICKED.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false,
				MouseEvent.BUTTON1));
	}

	private static void clickRow(JList list, int row) {
		// Clicks inside the row's cell bounds. The row must exist, since getCellBounds returns
		// null for an index outside the list.
		Rectangle cell = list.getCellBounds(row, row);
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 5,
				cell.y + 5, 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Returns the first showing window of the type, and fails at once rather than waiting.
	 */
	private static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return type.cast(w);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " showing");
	}

	/** Waits for a showing dialog with a component of the given type. */
	private static JDialog awaitDialog(Class<?> type) {
		// Looks every 20 ms for up to 20 seconds, each look running on the event thread.
		return ChartFixture.await(20000, "no dialog with a " + type.getSimpleName() + " showed", () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && find(w, type) != null) {
					return (JDialog) w;
				}
			}
			return null;
		});
	}

	/** The container, if of the type, else the first component of the type below it. */
	private static <T> T find(Container container, Class<T> type) {
		// Unlike ChartFixture.find, the container itself counts, so a dialog passed in can match.
		if (type.isInstance(container)) {
			return type.cast(container);
		}
		List<T> found = all(container, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Collects every match depth first in component order, including components nested under a
	 * match.
	 */
	private static <T> List<T> all(Container container, Class<T> type) {
		List<T> list = new java.util.ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				list.add(type.cast(c));
			}
			if (c instanceof Container) {
				list.addAll(all((Container) c, type));
			}
		}
		return list;
	}
}
