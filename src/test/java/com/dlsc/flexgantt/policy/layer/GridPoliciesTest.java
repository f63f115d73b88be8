/*
 * Checks the grid policies a layer container installs, using real GanttChart and
 * SimpleGranularityGanttChart instances built on the Swing event thread. The time grid policy
 * moves times to the nearest boundary of the granularity passed in. When the last flag is true it
 * uses the dateline's current granularity instead. The grid line policy decides whether major and
 * minor lines show from the dateline's granularity and a GridLineMode. The simple grid cuts plain
 * numbers down to a multiple of its granularity.
 */
package com.dlsc.flexgantt.policy.layer;

import static com.dlsc.flexgantt.swing.ChartFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.example.GanttChartExample;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.SimpleGranularity;
import com.dlsc.flexgantt.model.dateline.TimeGranularity;
import com.dlsc.flexgantt.swing.ChartFixture;
import com.dlsc.flexgantt.swing.SimpleGranularityGanttChart;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.util.GridLineMode;

/**
 * The grid and grid line policies the layer containers install: times snap to the grid of the
 * chosen (or, automatically, the dateline's) granularity, and the grid lines follow the mode.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
class GridPoliciesTest {

	private static final long MINUTE = 60000L;

	// Set only by the tests that need a shown chart. The simple grid test leaves it null, hence
	// the null check in tearDown.
	private ChartFixture fx;

	@AfterEach
	void tearDown() {
		if (fx != null) {
			fx.dispose();
		}
	}

	@Test
	void timeGridSnapsToTheNearestBoundaryOfTheChosenOrTheDatelinesGranularity() {
		fx = new ChartFixture();
		onEdt(() -> {
			LayerContainer lc = fx.chart.getLayerContainers()[0];
			IGridPolicy grid = lc.getGridPolicy();
			IDatelineModel dm = lc.getDateline().getModel();
			// The calendar uses the dateline's time zone, so that ten falls on a whole hour as the
			// chart counts time.
			Calendar c = Calendar.getInstance(dm.getTimeZone());
			c.set(2026, Calendar.MARCH, 10, 10, 0, 0);
			// Calendar.set leaves the milliseconds of the current time in place, and they would
			// push ten off the hour.
			c.set(Calendar.MILLISECOND, 0);
			long ten = c.getTimeInMillis();

			// 10:20 is nearer to 10:00 and 10:40 is nearer to 11:00, so the hour grid widens the
			// span to 10:00..11:00.
			assertEquals(new TimeSpan(ten, ten + 60 * MINUTE), grid.getGridAdjustedTimeSpan(TimeGranularity.HOUR,
					new TimeSpan(ten + 20 * MINUTE, ten + 40 * MINUTE), dm, false));
			dm.setGranularity(TimeGranularity.FIFTEEN_MINUTES);
			// With true, the dateline's fifteen-minute granularity wins over the HOUR argument,
			// and 10:20 goes to the nearer 10:15.
			assertEquals(ten + 15 * MINUTE, grid.getGridAdjustedStartTime(TimeGranularity.HOUR, ten + 20 * MINUTE, dm, true));

			// Built to adjust only the end, so the start stays at 10:20 while 10:40 becomes 11:00.
			TimeGranularityGridPolicy endsOnly = new TimeGranularityGridPolicy(false, true, TimeGranularity.HOUR);
			assertEquals(new TimeSpan(ten + 20 * MINUTE, ten + 60 * MINUTE), endsOnly.getGridAdjustedTimeSpan(
					TimeGranularity.HOUR, new TimeSpan(ten + 20 * MINUTE, ten + 40 * MINUTE), dm, false));
			return null;
		});
	}

	@Test
	void timeGridLinesHideTheMajorLinesOfCombinedModeAtWeeks() {
		fx = new ChartFixture();
		onEdt(() -> {
			LayerContainer lc = fx.chart.getLayerContainers()[0];
			IGridLinePolicy lines = lc.getPolicyProvider().getPolicy(IGridLinePolicy.class);
			IDatelineModel dm = lc.getDateline().getModel();
			dm.setGranularity(TimeGranularity.DAY_SHORT);
			// In combined mode, major lines show at day granularity but are hidden at week, while
			// minor lines stay.
			assertTrue(lines.isMajorGridLinesVisible(dm, GridLineMode.COMBINED_GRID_LINES));
			dm.setGranularity(TimeGranularity.WEEK);
			assertFalse(lines.isMajorGridLinesVisible(dm, GridLineMode.COMBINED_GRID_LINES));
			assertTrue(lines.isMinorGridLinesVisible(dm, GridLineMode.COMBINED_GRID_LINES));
			// The major-only mode shows major lines even at week and hides the minor ones.
			assertTrue(lines.isMajorGridLinesVisible(dm, GridLineMode.MAJOR_GRID_LINES));
			assertFalse(lines.isMinorGridLinesVisible(dm, GridLineMode.MAJOR_GRID_LINES));
			return null;
		});
	}

	@Test
	void simpleGridCutsValuesDownToTheChosenOrTheDatelinesGranularity() {
		onEdt(() -> {
			// Created inside onEdt because it is a Swing component. No frame is shown for it.
			SimpleGranularityGanttChart chart = new SimpleGranularityGanttChart(GanttChartExample.createModel());
			LayerContainer lc = chart.getLayerContainer();
			IGridPolicy grid = lc.getGridPolicy();
			IDatelineModel dm = lc.getDateline().getModel();
			// Values are cut down, not rounded: 1297 becomes 1290 even though 1300 is nearer.
			assertEquals(new TimeSpan(1230, 1290),
					grid.getGridAdjustedTimeSpan(SimpleGranularity.TEN, new TimeSpan(1234, 1297), dm, false));
			dm.setGranularity(SimpleGranularity.HUNDRED);
			// With true, the dateline's HUNDRED overrides TEN, so 1297 becomes 1200.
			assertEquals(1200, grid.getGridAdjustedEndTime(SimpleGranularity.TEN, 1297, dm, true));
			return null;
		});
	}
}
