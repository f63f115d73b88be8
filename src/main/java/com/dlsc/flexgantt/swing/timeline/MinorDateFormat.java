/*
 * Formats minor timeline cell labels, writing the first character of the short weekday or month
 * name for DAY_TINY and MONTH_TINY and using the SimpleDateFormat pattern for every other
 * granularity. The one-letter tables are built once in the constructor.
 */
package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.dateline.TimeGranularity;

import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A date format for minor timeline cells.
 */
@SuppressWarnings("serial")
public class MinorDateFormat extends SimpleDateFormat {
	private TimeGranularity granularity;
	private String[] tinyDays;
	private String[] tinyMonths;
	private DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();

	public MinorDateFormat(String pattern, TimeGranularity granularity) {
		super(pattern);
		if (granularity == null) {
			throw new IllegalArgumentException("granularity can not be NULL");
		}
		this.granularity = granularity;
		// calculate tiny month names
		tinyMonths = dateFormatSymbols.getShortMonths();
		for (int i=0; i<tinyMonths.length; i++) {
			if (tinyMonths[i].length() > 0) {
				// Empty entries are skipped because substring(0, 1) would throw on them; the short
				// month array ends with an empty entry.
				tinyMonths[i] = tinyMonths[i].substring(0, 1);
			}
		}
		// calculate tiny week day names
		tinyDays = dateFormatSymbols.getShortWeekdays();
		for (int i=0; i<tinyDays.length; i++) {
			if (tinyDays[i].length() > 0) {
				// Index 0 is empty, since Calendar weekdays run from SUNDAY = 1 to SATURDAY = 7.
				tinyDays[i] = tinyDays[i].substring(0, 1);
			}
		}
	}

	@Override
	public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
		if (date == null) {
			throw new IllegalArgumentException("date can not be NULL");
		}
		Calendar c = Calendar.getInstance(getTimeZone());
		c.setTime(date);
		
		switch (granularity) {
		case DAY_TINY:
			// DAY_OF_WEEK indexes the array directly, e.g. Monday gives 2.
			return toAppendTo.append(tinyDays[c.get(Calendar.DAY_OF_WEEK)]);
			
		case MONTH_TINY:
			return toAppendTo.append(tinyMonths[c.get(Calendar.MONTH)]);
			
		default:
			return super.format(date, toAppendTo, pos);
		}
	}
}
