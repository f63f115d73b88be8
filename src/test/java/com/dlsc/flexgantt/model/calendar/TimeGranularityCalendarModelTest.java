package com.dlsc.flexgantt.model.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.TimeGranularity;
import com.dlsc.flexgantt.model.gantt.IGanttChartNode;

/**
 * The calendar entries the chart's default calendar model reports for a time span: one entry per
 * weekend day or holiday, whole days in the dateline's time zone, and only at day granularities.
 */
class TimeGranularityCalendarModelTest {

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private static final long DAY = 86400000L;

	private final TimeGranularityCalendarModel<IGanttChartNode, AbstractCalendarEntry> calendar = new TimeGranularityCalendarModel<>();

	/** What the calendar model reads from the dateline model: its granularity and time zone. */
	private TimeGranularity granularity = TimeGranularity.DAY_SHORT;

	private TimeZone zone = UTC;

	private final IDatelineModel<?> dateline = (IDatelineModel<?>) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] { IDatelineModel.class },
			(proxy, method, args) -> method.getName().equals("getGranularity") ? granularity
					: method.getName().equals("getTimeZone") ? zone : null);

	@BeforeEach
	void setUp() {
		calendar.setTimeZone(UTC);
	}

	private static long midnight(TimeZone tz, int year, int month, int day) {
		Calendar c = Calendar.getInstance(tz);
		c.clear();
		c.set(year, month, day);
		return c.getTimeInMillis();
	}

	/** The entries as "type span" strings, e.g. "Weekend [start,end]". */
	private List<String> entries(ITimeSpan span) {
		List<String> result = new ArrayList<String>();
		Iterator<AbstractCalendarEntry> it = calendar.getCalendarEntries(dateline, span);
		while (it.hasNext()) {
			AbstractCalendarEntry entry = it.next();
			String type = entry instanceof HolidayCalendarEntry
					? (((HolidayCalendarEntry) entry).isAnnual() ? "Annual" : "Holiday")
					: "Weekend";
			ITimeSpan s = calendar.getCalendarEntryTimeSpan(entry);
			result.add(type + " " + s.getStartTime() + "-" + s.getEndTime());
		}
		return result;
	}

	private static String entry(String type, long start, long end) {
		return type + " " + start + "-" + end;
	}

	@Test
	void aSpanOverTheYearEndReportsItsHolidaysAndWeekendAsWholeDays() {
		long jan1 = midnight(UTC, 2027, Calendar.JANUARY, 1); // a Friday
		// an annual holiday given in another year, a dated one on the Monday
		calendar.addHoliday(midnight(UTC, 2020, Calendar.JANUARY, 1) + 12 * 3600000L, true);
		calendar.addHoliday(jan1 + 3 * DAY + 9 * 3600000L, false);

		ITimeSpan span = new TimeSpan(jan1 - DAY / 2, jan1 + 4 * DAY + DAY / 2);
		assertEquals(List.of(entry("Annual", jan1, jan1 + DAY), entry("Weekend", jan1 + DAY, jan1 + 2 * DAY),
				entry("Weekend", jan1 + 2 * DAY, jan1 + 3 * DAY), entry("Holiday", jan1 + 3 * DAY, jan1 + 4 * DAY)),
				entries(span));
		// the dated holiday is not repeated a year later; the model has no entries per node
		assertEquals(List.of(), entries(new TimeSpan(jan1 + 367 * DAY, jan1 + 368 * DAY)));
		assertFalse(calendar.getCalendarEntries(dateline, null, span).hasNext());
	}

	@Test
	void changesAreReportedAndTheNextRequestSeesThem() {
		long friday = midnight(UTC, 2027, Calendar.JANUARY, 1);
		ITimeSpan span = new TimeSpan(friday, friday + 2 * DAY);
		List<Object> events = new ArrayList<Object>();
		calendar.addCalendarListener(evt -> events.add(evt.getCalendarModel()));
		assertEquals(List.of(entry("Weekend", friday + DAY, friday + 2 * DAY)), entries(span));

		calendar.setWeekendDays(new int[] { Calendar.FRIDAY });
		assertEquals(List.of(entry("Weekend", friday, friday + DAY)), entries(span));
		calendar.addHoliday(friday + DAY, false);
		assertEquals(List.of(entry("Weekend", friday, friday + DAY), entry("Holiday", friday + DAY, friday + 2 * DAY)),
				entries(span));
		calendar.removeHoliday(friday + DAY, false);
		assertEquals(List.of(entry("Weekend", friday, friday + DAY)), entries(span));
		assertEquals(List.of(calendar, calendar, calendar), events);
	}

	@Test
	void daysAreThoseOfTheDatelinesTimeZone() {
		TimeZone newYork = TimeZone.getTimeZone("America/New_York");
		TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
		long saturday = midnight(UTC, 2027, Calendar.JANUARY, 2);
		ITimeSpan span = new TimeSpan(saturday, saturday + DAY);

		zone = newYork;
		long nySaturday = midnight(newYork, 2027, Calendar.JANUARY, 2);
		assertEquals(List.of(entry("Weekend", nySaturday, nySaturday + DAY)), entries(span));
		// the same span after the dateline's zone has changed
		zone = tokyo;
		long tokyoSaturday = midnight(tokyo, 2027, Calendar.JANUARY, 2);
		assertEquals(List.of(entry("Weekend", tokyoSaturday, tokyoSaturday + DAY),
				entry("Weekend", tokyoSaturday + DAY, tokyoSaturday + 2 * DAY)), entries(span));
	}

	@Test
	void aHolidayGivenByItsDateIsThatDateInTheDatelinesTimeZone() {
		// a day in this model's zone starts and ends at least a day before it does in the dateline's
		TimeZone kiritimati = TimeZone.getTimeZone("Pacific/Kiritimati");
		calendar.setTimeZone(TimeZone.getTimeZone("Etc/GMT+12"));
		zone = kiritimati;
		long monday = midnight(kiritimati, 2027, Calendar.JANUARY, 4);
		ITimeSpan span = new TimeSpan(monday, monday + 2 * DAY);
		assertEquals(List.of(), entries(span));

		calendar.addHoliday(2027, Calendar.JANUARY, 4);
		calendar.addHoliday(Calendar.JANUARY, 5);
		assertEquals(List.of(entry("Holiday", monday, monday + DAY), entry("Annual", monday + DAY, monday + 2 * DAY)),
				entries(span));
	}

	@Test
	void onlyDayGranularitiesShowEntries() {
		long saturday = midnight(UTC, 2027, Calendar.JANUARY, 2);
		ITimeSpan span = new TimeSpan(saturday, saturday + DAY);
		List<String> weekend = List.of(entry("Weekend", saturday, saturday + DAY));
		assertEquals(weekend, entries(span));

		granularity = TimeGranularity.WEEK;
		assertEquals(List.of(), entries(span));
		granularity = TimeGranularity.HOUR;
		assertEquals(List.of(), entries(span));
		// back at days, the same span has its entries again
		granularity = TimeGranularity.DAY_TINY;
		assertEquals(weekend, entries(span));
	}
}
