/*
 * Drives the chart's dateline through a ChartFixture, with reads and writes of the dateline and
 * its model run on the Swing event thread through onEdt, and flush called where a zoom leaves
 * queued work. setUp fetches the dateline and its granularity model once per test, and tearDown
 * disposes the fixture so no window outlives a test. The tests check the renderer's labels for the
 * two rows, how two zoom strategies reshape the visible span, how the zoom policy's list of levels
 * limits requested spans, which granularity a span gets, and that a negative animation duration is
 * refused.
 */
package com.dlsc.flexgantt.swing.timeline;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.DatelineModelException;
import com.dlsc.flexgantt.model.dateline.TimeGranularity;
import com.dlsc.flexgantt.policy.dateline.IZoomPolicy;
import com.dlsc.flexgantt.swing.ChartFixture;
import com.dlsc.flexgantt.swing.action.dateline.SetChangeVisibleEndTimeZoomStrategyAction;
import com.dlsc.flexgantt.swing.action.dateline.SetChangeVisibleStartAndEndTimeZoomStrategyAction;

/**
 * The rules the dateline of the real chart rests on: the rows its renderer draws, the zoom
 * policy's limits and the choice of granularity.
 */
class DatelineTest {

	/**
	 * Owns the chart under test; a new one is built before each test.
	 */
	private ChartFixture fx;

	private Dateline dateline;

	/**
	 * setUp casts the dateline's model to this type, so a chart whose dateline uses another model
	 * fails there with a ClassCastException.
	 */
	private TimeGranularityDatelineModel model;

	@BeforeEach
	void setUp() {
		fx = new ChartFixture();
		// Component lookups run inside onEdt; the lambda returns null because onEdt hands back the
		// lambda's result, as zoom relies on.
		ChartFixture.onEdt(() -> {
			dateline = fx.chart.getDateline();
			model = (TimeGranularityDatelineModel) dateline.getModel();
			return null;
		});
	}

	@AfterEach
	void tearDown() {
		fx.dispose();
	}

	/** The start of the next day of the week (in the model's zone) after the horizon's start. */
	private long next(int dayOfWeek) {
		// After aligning the calendar with DAY_SHORT.adjustCalendar, the do-while adds at least
		// one day before testing the weekday, so a horizon that starts on a Monday asked for
		// MONDAY yields the Monday seven days later, never the start day itself.
		Calendar c = Calendar.getInstance(model.getTimeZone());
		c.setTimeInMillis(model.getTimeSpan().getStartTime());
		TimeGranularity.DAY_SHORT.adjustCalendar(c);
		do {
			c.add(Calendar.DAY_OF_MONTH, 1);
		} while (c.get(Calendar.DAY_OF_WEEK) != dayOfWeek);
		return c.getTimeInMillis();
	}

	@Test
	void rendererDrawsMajorUnitsAboveAndMinorUnitsBelowShadingCalendarEntries() {
		ChartFixture.onEdt(() -> {
			// With DAY_SHORT the test expects the major row to show the WEEK string of a day and
			// the minor row its DAY_SHORT string.
			fx.chart.setGranularity(TimeGranularity.DAY_SHORT);
			@SuppressWarnings("unchecked")
			IDatelineRenderer<TimeGranularityDatelineModel> renderer = dateline.getDatelineRenderer();
			long monday = next(Calendar.MONDAY);
			long saturday = next(Calendar.SATURDAY);
			// 86400000 ms is 24 hours, so the span covers one day cell from the Monday start.
			ITimeSpan day = new TimeSpan(monday, monday + 86400000L);

			// Judged by the assertions, the first flag picks the major row (true) or the minor row
			// (false) and the second marks the cell under the mouse.
			JLabel major = (JLabel) renderer.getDatelineRendererComponent(dateline, model, day, true, false);
			assertEquals(model.getMajorDateString(TimeGranularity.WEEK, monday), major.getText());
			assertEquals(SwingConstants.LEFT, major.getHorizontalAlignment());
			assertEquals(dateline.getBackground(), major.getBackground());

			JLabel minor = (JLabel) renderer.getDatelineRendererComponent(dateline, model, day, false, false);
			assertEquals(model.getMinorDateString(TimeGranularity.DAY_SHORT, monday), minor.getText());
			// Ensures the minor row does not simply reuse the major label, which would make the
			// check above meaningless.
			assertNotEquals(model.getMajorDateString(TimeGranularity.WEEK, monday), minor.getText());
			assertEquals(SwingConstants.CENTER, minor.getHorizontalAlignment());
			assertEquals(dateline.getBackground(), minor.getBackground());

			// a weekend day is a calendar entry of the chart, the cell under the mouse is focused
			JLabel weekend = (JLabel) renderer.getDatelineRendererComponent(dateline, model,
					new TimeSpan(saturday, saturday + 86400000L), false, false);
			// A Saturday cell is expected to be shaded, so its background must differ from the
			// plain dateline background.
			assertNotEquals(dateline.getBackground(), weekend.getBackground());
			JLabel focused = (JLabel) renderer.getDatelineRendererComponent(dateline, model, day, true, true);
			assertEquals(dateline.getFocusBackground(), focused.getBackground());
			return null;
		});
	}

	private ITimeSpan zoom(boolean in) {
		ChartFixture.onEdt(() -> {
			if (in) {
				dateline.zoomIn();
			} else {
				dateline.zoomOut();
			}
			return null;
		});
		ChartFixture.flush();
		return ChartFixture.onEdt(() -> dateline.getVisibleTimeSpan());
	}

	@Test
	void zoomStrategiesKeepTheCentreOrTheStartWithinTheHorizon() {
		long end = System.currentTimeMillis() + 5000;
		// Waits up to five seconds for a running zoom animation to end, so switching animation off
		// below does not overlap a change still in progress.
		while (ChartFixture.onEdt(() -> dateline.isAnimationThreadRunning()) && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		ITimeSpan before = ChartFixture.onEdt(() -> {
			// With animation off, zoomIn and zoomOut change the visible span directly, so zoom
			// needs only one flush before reading it.
			dateline.setAnimatingZoom(false);
			new SetChangeVisibleStartAndEndTimeZoomStrategyAction(dateline).actionPerformed(null);
			return dateline.getVisibleTimeSpan();
		});
		ITimeSpan in = zoom(true);
		// Two percent of the starting duration absorbs small differences between the asked and the
		// applied span; for a 50-hour span that is one hour.
		long tolerance = before.getDuration() / 50;
		// The centre strategy halves the duration around the midpoint: a span from hour 0 to hour
		// 100 zooms in to hours 25 to 75.
		assertEquals(before.getDuration() / 2, in.getDuration(), tolerance);
		assertEquals(before.getStartTime() + before.getDuration() / 2, in.getStartTime() + in.getDuration() / 2,
				tolerance);

		ChartFixture.onEdt(() -> {
			new SetChangeVisibleEndTimeZoomStrategyAction(dateline).actionPerformed(null);
			return null;
		});
		// With the end-time strategy the start stays fixed and zooming out gives 1.5 times the
		// span, so 50 hours from start s become 75 hours from s.
		ITimeSpan out = zoom(false);
		assertEquals(in.getStartTime(), out.getStartTime(), tolerance);
		assertEquals(in.getDuration() * 3 / 2, out.getDuration(), tolerance);

		// at the end of the horizon the growth moves to the start, the horizon stays
		ITimeSpan horizon = ChartFixture.onEdt(() -> {
			// Scrolls to the horizon's end so the next zoom out cannot grow further to the right.
			fx.chart.showTime(model.getTimeSpan().getEndTime(), false);
			return model.getTimeSpan();
		});
		ChartFixture.flush();
		ITimeSpan last = ChartFixture.onEdt(() -> dateline.getVisibleTimeSpan());
		ITimeSpan grown = zoom(false);
		// The horizon is not extended by the zoom; the growth shows up as an earlier visible start
		// instead.
		assertEquals(horizon, ChartFixture.onEdt(() -> model.getTimeSpan()));
		assertTrue(grown.getEndTime() <= horizon.getEndTime());
		assertTrue(grown.getStartTime() < last.getStartTime());
	}

	@Test
	void zoomPolicyLimitsTheGranularitiesAVisibleSpanMayUse() {
		ChartFixture.onEdt(() -> {
			@SuppressWarnings("unchecked")
			IZoomPolicy<TimeGranularity> policy = dateline.getPolicyProvider().getPolicy(IZoomPolicy.class);
			// Levels are given finest first; the reversed pair tried below is refused.
			TimeGranularity[] levels = { TimeGranularity.HOUR, TimeGranularity.DAY_SHORT, TimeGranularity.WEEK };
			policy.setGranularities(levels);
			TimeGranularity before = model.getGranularity();
			long start = model.getTimeSpan().getStartTime();

			// one minute cannot be shown in hours or coarser
			DatelineModelException ex = assertThrows(DatelineModelException.class,
					() -> model.requestVisibleTimeSpan(new TimeSpan(start, start + 60000L)));
			// The model refuses the one-minute span with REQUESTED_TIME_SPAN_UNSATISFIED, and its
			// granularity stays what it was before the request.
			assertEquals(DatelineModelException.ID.REQUESTED_TIME_SPAN_UNSATISFIED, ex.getId());
			assertEquals(before, model.getGranularity());

			// a rejected sequence leaves the levels in force
			assertThrows(IllegalArgumentException.class, () -> policy.setGranularities(
					new TimeGranularity[] { TimeGranularity.WEEK, TimeGranularity.HOUR }));
			// Indexes 0 to 2 address the three levels in order; index 3 throws
			// IllegalArgumentException.
			assertArrayEquals(levels, new TimeGranularity[] { policy.getGranularity(0), policy.getGranularity(1),
					policy.getGranularity(2) });
			assertThrows(IllegalArgumentException.class, () -> policy.getGranularity(3));
			return null;
		});
	}

	@Test
	void aSpanOfAFewMillisecondsIsShownInMilliseconds() {
		ChartFixture.onEdt(() -> {
			// With the same second argument of 1000, a 10 ms span maps to MILLISECOND, while
			// 36,000,000 ms (ten hours) maps to HOUR.
			assertEquals(TimeGranularity.MILLISECOND, model.getTimeGranularity(new TimeSpan(0, 10), 1000));
			assertEquals(TimeGranularity.HOUR, model.getTimeGranularity(new TimeSpan(0, 3600000L * 10), 1000));
			return null;
		});
	}

	@Test
	void aNegativeAnimationDurationIsRejected() {
		ChartFixture.onEdt(() -> {
			// The refused value leaves the duration at 400, which this test expects as the
			// starting value.
			assertThrows(IllegalArgumentException.class, () -> dateline.setAnimationDuration(-1));
			assertEquals(400, dateline.getAnimationDuration());
			return null;
		});
	}
}
