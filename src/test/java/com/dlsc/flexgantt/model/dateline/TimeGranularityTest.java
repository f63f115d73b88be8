/*
 * Checks TimeGranularity's calendar arithmetic on exact instants built in UTC. adjustTime rounds
 * down to the start of the enclosing step, increment and decrement move by calendar fields, and
 * getDelta counts fractional steps and rejects a reversed span. getRange and isInside treat both
 * bounds as inclusive. A Berlin case shows that a day step follows the zone's calendar rather than
 * a fixed 24 hours.
 */
package com.dlsc.flexgantt.model.dateline;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dlsc.flexgantt.model.TimeSpan;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class TimeGranularityTest {

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private static long utc(int year, int month, int day, int hour, int minute, int second, int millis) {
		Calendar c = new GregorianCalendar(UTC);
		// clear() zeroes every field first, so no part of the current time gets into the instant;
		// milliseconds need their own set call.
		c.clear();
		c.set(year, month, day, hour, minute, second);
		c.set(Calendar.MILLISECOND, millis);
		return c.getTimeInMillis();
	}

	@Test
	void adjustTimeGoesToTheStartOfTheEnclosingStep() {
		long time = utc(2024, Calendar.MAY, 17, 10, 47, 12, 345);
		assertEquals(utc(2024, Calendar.MAY, 17, 10, 45, 0, 0), TimeGranularity.FIFTEEN_MINUTES.adjustTime(time, UTC));
		// May falls in the quarter that begins in April, and 2024 falls in the decade that begins
		// in 2020.
		assertEquals(utc(2024, Calendar.APRIL, 1, 0, 0, 0, 0), TimeGranularity.QUARTER_YEAR.adjustTime(time, UTC));
		assertEquals(utc(2020, Calendar.JANUARY, 1, 0, 0, 0, 0), TimeGranularity.DECADE.adjustTime(time, UTC));
	}

	@Test
	void incrementAndDecrementStepByCalendarFields() {
		long time = utc(2024, Calendar.MAY, 17, 10, 0, 0, 0);
		// A quarter step adds three months and keeps the day and the hour.
		assertEquals(utc(2024, Calendar.AUGUST, 17, 10, 0, 0, 0), TimeGranularity.QUARTER_YEAR.increment(time, UTC));
		assertEquals(utc(2024, Calendar.MAY, 17, 9, 30, 0, 0), TimeGranularity.THIRTY_MINUTES.decrement(time, UTC));
		// a day step is a calendar day, so it lasts 23 hours when daylight saving time starts
		TimeZone berlin = TimeZone.getTimeZone("Europe/Berlin");
		Calendar c = new GregorianCalendar(berlin);
		c.clear();
		c.set(2024, Calendar.MARCH, 31);
		long start = c.getTimeInMillis();
		// On the Berlin switch day an hour is skipped, so the step is 23 * 3,600,000 = 82,800,000
		// ms.
		assertEquals(23 * 3600000L, TimeGranularity.DAY_SHORT.increment(start, berlin) - start);
	}

	@Test
	void deltaCountsFractionalSteps() {
		long start = utc(2024, Calendar.MAY, 17, 10, 0, 0, 0);
		// 90 minutes over a 60-minute step gives 1.5.
		assertEquals(1.5, TimeGranularity.HOUR.getDelta(new TimeSpan(start, start + 90 * 60000L), UTC));
		assertEquals(0.0, TimeGranularity.DAY_SHORT.getDelta(new TimeSpan(start), UTC));
		// a year counts the 365 days of a year step
		assertEquals(1.0, TimeGranularity.YEAR.getDelta(
				new TimeSpan(utc(2023, Calendar.JANUARY, 1, 0, 0, 0, 0), utc(2024, Calendar.JANUARY, 1, 0, 0, 0, 0)), UTC));
		// An end one millisecond before the start is rejected.
		assertThrows(IllegalArgumentException.class,
				() -> TimeGranularity.HOUR.getDelta(new TimeSpan(start, start - 1), UTC));
	}

	@Test
	void rangesAndOrder() {
		// The range includes both bounds and lists the granularities from fine to coarse.
		assertArrayEquals(new TimeGranularity[] { TimeGranularity.HOUR, TimeGranularity.THREE_HOURS, TimeGranularity.SIX_HOURS },
				TimeGranularity.getRange(TimeGranularity.HOUR, TimeGranularity.SIX_HOURS));
		assertThrows(IllegalArgumentException.class,
				() -> TimeGranularity.getRange(TimeGranularity.WEEK, TimeGranularity.DAY_SHORT));
		// isInside counts the upper bound, WEEK, as inside.
		assertTrue(TimeGranularity.WEEK.isInside(TimeGranularity.DAY_SHORT, TimeGranularity.WEEK));
		assertFalse(TimeGranularity.YEAR.isInside(TimeGranularity.DAY_SHORT, TimeGranularity.WEEK));
		assertTrue(TimeGranularity.DAY_TINY.isDisplayingMarkerType(MarkerType.DAYLIGHT_SAVINGS_TIME));
		assertFalse(TimeGranularity.WEEK.isDisplayingMarkerType(MarkerType.DAYLIGHT_SAVINGS_TIME));
	}
}
