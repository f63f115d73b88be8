/*
 * Opens selectors either by dispatching clicks to a chart's navigation controls or by asking a
 * factory directly, then checks which selector window shows and what it changes. Global selector
 * animation is switched off before each test and restored after it, and every selector window is
 * disposed after each test. The public static helpers click, showing and disposeSelectors are also
 * used by MacGanttChartTest. showing searches all windows, while find walks a component tree depth
 * first. The simple-granularity tests build their own frame through onSimpleChart instead of using
 * the fixture's chart.
 */
package com.dlsc.flexgantt.swing.selector;

import static com.dlsc.flexgantt.swing.ChartFixture.flush;
import static com.dlsc.flexgantt.swing.ChartFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.JSpinner;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.example.GanttChartExample;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.bookmarks.Bookmark;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.model.dateline.TimeGranularity;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.ChartFixture;
import com.dlsc.flexgantt.swing.GanttChartActionMap;
import com.dlsc.flexgantt.swing.NavigationControlPanel;
import com.dlsc.flexgantt.swing.NavigationControlType;
import com.dlsc.flexgantt.swing.SimpleGranularityGanttChart;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.selector.ISelectorFactory.SelectorID;
import com.dlsc.flexgantt.swing.timeline.AbstractTimelineControlPanel;
import com.dlsc.flexgantt.util.Messages;

/**
 * Opens the selectors the way the user does, by clicking the navigation controls of a chart, which
 * ask the chart's selector factory for them.
 */
public class SelectorFactoryTest {

	/**
	 * Created for each test instance and disposed in tearDown.
	 */
	private final ChartFixture fixture = new ChartFixture();

	/**
	 * Holds the global animation setting from before the test, so tearDown can put it back.
	 */
	private boolean animation;

	@BeforeEach
	void setUp() {
		// Without animation a selector is shown at once, on the event thread.
		animation = Selector.isGlobalAnimationEnabled();
		Selector.setGlobalAnimationEnabled(false);
	}

	@AfterEach
	void tearDown() {
		// Selectors go first, then the fixture's chart, and the global setting is restored last.
		disposeSelectors();
		fixture.dispose();
		Selector.setGlobalAnimationEnabled(animation);
	}

	@Test
	void timeGranularityFactoryOpensTheHorizonSelector() {
		onEdt(() -> {
			// The fixture's chart uses the time-granularity factory's single instance.
			assertSame(TimeGranularitySelectorFactory.getInstance(), fixture.chart.getSelectorFactory());
			click(fixture.chart, NavigationControlType.TIME_SPAN);
			// With animation off, the selector is already showing when the click returns.
			assertNotNull(showing(TimeGranularityHorizonSelector.class));
			return null;
		});
	}

	@Test
	void simpleGranularityFactoryOpensTheGotoSelectorOnASimpleChart() {
		onSimpleChart(chart -> {
			click(chart, NavigationControlType.GOTO);
			assertNotNull(showing(SimpleGranularityGotoSelector.class));
		});
	}

	/**
	 * Numbers typed into the horizon selector of a simple chart are applied; a start after the end
	 * is not applied but warned about.
	 */
	@Test
	void simpleGranularityHorizonSelectorAppliesTheTypedSpan() {
		onSimpleChart(chart -> {
			// The typed span starts 1000 after the chart's current start and is 5000 long.
			long start = chart.getTimeSpan().getStartTime() + 1000;
			applySpan(chart, start, start + 5000);
			assertEquals(new TimeSpan(start, start + 5000), chart.getTimeSpan());
			// A successful apply closes the horizon selector.
			assertNull(showing(SimpleGranularityHorizonSelector.class));

			List<String> shown = new ArrayList<String>();
			// Both applySpan and this timer run on the event thread, so the timer can only fire
			// while a dialog opened inside applySpan is processing events. At each tick it records
			// the option pane message of every showing JDialog and disposes that dialog.
			Timer closer = new Timer(200, e -> {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						shown.add(find(window, JOptionPane.class).getMessage().toString());
						window.dispose();
					}
				}
			});
			closer.start();
			try {
				// Start and end are swapped, so the start lies after the end.
				applySpan(chart, start + 5000, start);
			} finally {
				closer.stop();
			}
			// Exactly one warning showed, with the invalid-span text, and the span kept its
			// earlier value.
			assertEquals(List.of(Messages.getString("HorizonSelector.INVALID_TIME_SPAN")), shown);
			assertEquals(new TimeSpan(start, start + 5000), chart.getTimeSpan());
		});
	}

	/** Opens the horizon selector, types the start and the end into its spinners and applies them. */
	private static void applySpan(AbstractGanttChart chart, long start, long end) throws ParseException {
		click(chart, NavigationControlType.TIME_SPAN);
		// The selector is looked up after the click, because applySpan opens it itself.
		Container content = (Container) showing(SimpleGranularityHorizonSelector.class).getContentComponent();
		long[] values = { start, end };
		int i = 0;
		// The panel's spinners take the start and then the end, in component order. commitEdit
		// moves the typed text into the spinner's model and throws ParseException for unparseable
		// text, which is why applySpan declares it.
		for (Component c : find(content, AbstractTimelineControlPanel.class).getComponents()) {
			if (c instanceof JSpinner) {
				((JSpinner.DefaultEditor) ((JSpinner) c).getEditor()).getTextField().setText(Long.toString(values[i++]));
				((JSpinner) c).commitEdit();
			}
		}
		// the apply button, in the row below the panel
		find(content.getComponent(1), JButton.class).doClick();
	}

	/**
	 * A callback type of its own, because the chart user may throw the checked ParseException.
	 */
	private interface ChartUser {
		void use(AbstractGanttChart chart) throws ParseException;
	}

	/** Shows a simple-granularity chart over the example's model in a frame to the user. */
	private static void onSimpleChart(ChartUser user) {
		// The frame is built on the event thread. flush() then runs before the chart is used.
		JFrame frame = onEdt(() -> {
			SimpleGranularityGanttChart chart = new SimpleGranularityGanttChart(GanttChartExample.createModel());
			JFrame f = new JFrame();
			f.add(chart, BorderLayout.CENTER);
			f.setSize(1000, 500);
			f.setVisible(true);
			return f;
		});
		flush();
		try {
			onEdt(() -> {
				// The chart is the first component of the content pane, as added above.
				user.use((AbstractGanttChart) frame.getContentPane().getComponent(0));
				return null;
			});
		} finally {
			// The frame is disposed even when the user's assertions fail.
			onEdt(() -> {
				frame.dispose();
				return null;
			});
		}
	}

	/** A zone picked in the time zone selector is set through a command, so undo takes it back. */
	@Test
	void timeZoneSelectorChangesTheZoneUndoably() {
		onEdt(() -> {
			TimeZone before = fixture.chart.getDatelineModel().getTimeZone();
			Selector selector = fixture.chart.getSelectorFactory().createSelector(fixture.chart, fixture.chart,
					SelectorID.TIMEZONE);
			selector.setVisible(true);
			JList list = find(selector.getContentComponent(), JList.class);
			// Picks an entry other than the current selection: index 1 if index 0 is selected,
			// otherwise index 0.
			int index = list.getSelectedIndex() == 0 ? 1 : 0;
			list.setSelectedIndex(index);
			// The click applies the selected zone and hides the selector.
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1,
					false, MouseEvent.BUTTON1));
			assertEquals(list.getModel().getElementAt(index), fixture.chart.getDatelineModel().getTimeZone());
			assertFalse(selector.isVisible());

			// Undo restoring the previous zone shows that the change went through an undoable
			// command.
			fixture.chart.getActionMap().get(GanttChartActionMap.UNDO).actionPerformed(null);
			assertEquals(before, fixture.chart.getDatelineModel().getTimeZone());
			return null;
		});
	}

	@Test
	void factoriesRejectSelectorsTheyDoNotOfferForAContainer() {
		onEdt(() -> {
			JPanel parent = new JPanel();
			LayerContainer lc = fixture.chart.getLayerContainer();
			// Each call asks for a selector the factory refuses for the given container:
			// SPREADSHEET from the simple factory with a chart, and GRID or HORIZON from the time
			// factory with a layer container.
			assertThrows(IllegalArgumentException.class, () -> SimpleGranularitySelectorFactory.getInstance()
					.createSelector(fixture.chart, parent, SelectorID.SPREADSHEET));
			assertThrows(IllegalArgumentException.class, () -> TimeGranularitySelectorFactory.getInstance()
					.createSelector(lc, parent, SelectorID.GRID));
			assertThrows(IllegalArgumentException.class, () -> TimeGranularitySelectorFactory.getInstance()
					.createSelector(lc, parent, SelectorID.HORIZON));
			return null;
		});
	}

	/**
	 * The bookmarks selector lists the bookmarks of the layer container with a thumbnail of the
	 * chart each, follows the bookmark model while it is open, and leaves the chart's own
	 * granularity alone.
	 */
	@Test
	void bookmarksSelectorShowsThumbnailsAndFollowsTheModel() {
		onEdt(() -> {
			LayerContainer lc = fixture.chart.getLayerContainer();
			IGranularity granularity = fixture.chart.getDateline().getGranularity();
			TimeSpan span = new TimeSpan(fixture.chart.getTimeSpan().getStartTime(), fixture.chart.getTimeSpan()
					.getEndTime());
			// The bookmark's granularity differs from the chart's: DAY_SHORT, or HOUR when the
			// chart already shows DAY_SHORT.
			IGranularity other = granularity == TimeGranularity.DAY_SHORT ? TimeGranularity.HOUR
					: TimeGranularity.DAY_SHORT;
			// Because the bookmark carries the other granularity, the later check can show that
			// rendering its thumbnail left the chart's own granularity unchanged.
			lc.getBookmarkModel().addBookmark(new Bookmark(span.getStartTime(), span, other, "first"));

			click(fixture.chart, NavigationControlType.BOOKMARKS);
			BookmarksSelector selector = showing(BookmarksSelector.class);
			assertNotNull(selector);
			JList list = find(selector.getContentComponent(), JList.class);
			assertEquals(1, list.getModel().getSize());
			// The renderer is called directly to get the label a cell would show.
			JLabel cell = (JLabel) ((ListCellRenderer) list.getCellRenderer()).getListCellRendererComponent(list,
					list.getModel().getElementAt(0), 0, false, false);
			assertEquals("first", cell.getText());
			// The thumbnail icon is expected to hold a BufferedImage.
			assertTrue(isPainted((BufferedImage) ((ImageIcon) cell.getIcon()).getImage()), "blank thumbnail");
			assertSame(granularity, fixture.chart.getDateline().getGranularity());

			// Added while the selector is open; the list grows to two entries without reopening
			// it.
			lc.getBookmarkModel().addBookmark(new Bookmark(span.getStartTime(), span, granularity, "second"));
			assertEquals(2, list.getModel().getSize());
			return null;
		});
	}

	/** Clicks the navigation control of the given type of the chart's primary layer container. */
	public static void click(AbstractGanttChart chart, NavigationControlType type) {
		// The navigation controls sit in the upper right corner of the first layer container
		// scroll pane.
		NavigationControlPanel panel = (NavigationControlPanel) chart.getLayerContainerScrollPanes()[0]
				.getCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER);
		Component control = panel.getNavigationControl(type);
		// A disabled control fails here, with its type named in the message.
		assertTrue(control.isEnabled(), type + " is disabled");
		// A single left click at (5, 5), dispatched directly to the control.
		control.dispatchEvent(new MouseEvent(control, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5,
				5, 1, false, MouseEvent.BUTTON1));
	}

	/** The showing selector of the given type, or null. */
	public static <T extends Selector> T showing(Class<T> type) {
		// Returns the first showing window of the type.
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return type.cast(window);
			}
		}
		return null;
	}

	/**
	 * Depth first: the component is tested before its children, and the first match wins. The
	 * result is null when nothing matches.
	 */
	private static <T> T find(Component component, Class<T> type) {
		if (type.isInstance(component)) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Disposes every selector window. */
	public static void disposeSelectors() {
		// Disposes every Selector window, showing or not. Running through onEdt lets tearDown call
		// it from the test thread.
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Selector) {
					window.dispose();
				}
			}
			return null;
		});
	}

	private static boolean isPainted(BufferedImage image) {
		// Every pixel is compared with the top-left one; an image of one colour counts as blank.
		int first = image.getRGB(0, 0);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if (image.getRGB(x, y) != first) {
					return true;
				}
			}
		}
		return false;
	}
}
