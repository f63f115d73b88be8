/*
 * Defines time units from one millisecond to a thousand years, each with a fixed length in
 * milliseconds and plural and singular display names that are looked up once when the enum
 * initializes. The adjust methods snap a time down to the start of its enclosing unit in a given
 * time zone. The increment and decrement methods move a time by one unit with calendar arithmetic,
 * and their long and Date overloads all funnel into the Calendar versions. Comparisons, getRange
 * and isInside use only declaration order, while getDelta measures a span with the fixed lengths
 * rather than the calendar. A static first-day-of-week value, shared by every constant, steers the
 * week adjustment.
 */
package com.dlsc.flexgantt.model.dateline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.util.Messages;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Constants are declared in non-decreasing order of length, and isLarger, isSmaller, getRange and
 * isInside read that order through ordinal(), so inserting a constant out of place changes their
 * results. DAY_SHORT/DAY_TINY and MONTH_SHORT/MONTH_TINY share a length and take the same branch
 * in every switch; they differ only in their display names.
 */
public enum TimeGranularity implements IGranularity<TimeGranularity>{
    
    MILLISECOND(1, Messages.getString("TimeGranularity.MILLISECONDS"),Messages.getString("TimeGranularity.MILLISECONDS_SINGULAR")), 
    TEN_MILLISECONDS(10, Messages.getString("TimeGranularity.MILLISECONDS_10"),Messages.getString("TimeGranularity.MILLISECONDS_10_SINGULAR")),
    HUNDRED_MILLISECONDS(100, Messages.getString("TimeGranularity.MILLISECONDS_100"),Messages.getString("TimeGranularity.MILLISECONDS_100_SINGULAR")),
    SECOND(1000L, Messages.getString("TimeGranularity.SECONDS"),Messages.getString("TimeGranularity.SECONDS_SINGULAR")),
    FIVE_SECONDS(5000L, Messages.getString("TimeGranularity.SECONDS_5"),Messages.getString("TimeGranularity.SECONDS_5_SINGULAR")),
    TEN_SECONDS(10000L, Messages.getString("TimeGranularity.SECONDS_10"),Messages.getString("TimeGranularity.SECONDS_10_SINGULAR")),
    FIFTEEN_SECONDS(15000L, Messages.getString("TimeGranularity.SECONDS_15"),Messages.getString("TimeGranularity.SECONDS_15_SINGULAR")),
    THIRTY_SECONDS(30000L, Messages.getString("TimeGranularity.SECONDS_30"),Messages.getString("TimeGranularity.SECONDS_30_SINGULAR")),
    MINUTE(60000L, Messages.getString("TimeGranularity.MINUTES"),Messages.getString("TimeGranularity.MINUTES_SINGULAR")),
    FIVE_MINUTES(300000L, Messages.getString("TimeGranularity.MINUTES_5"),Messages.getString("TimeGranularity.MINUTES_5_SINGULAR")),
    TEN_MINUTES(600000L, Messages.getString("TimeGranularity.MINUTES_10"),Messages.getString("TimeGranularity.MINUTES_10_SINGULAR")),
    FIFTEEN_MINUTES(900000L, Messages.getString("TimeGranularity.MINUTES_15"),Messages.getString("TimeGranularity.MINUTES_15_SINGULAR")),
    THIRTY_MINUTES(1800000L, Messages.getString("TimeGranularity.MINUTES_30"),Messages.getString("TimeGranularity.MINUTES_30_SINGULAR")),
    HOUR(3600000L, Messages.getString("TimeGranularity.HOURS"),Messages.getString("TimeGranularity.HOURS_SINGULAR")), 
    THREE_HOURS(10800000L, Messages.getString("TimeGranularity.HOURS_3"),Messages.getString("TimeGranularity.HOURS_3_SINGULAR")),
    SIX_HOURS(21600000L, Messages.getString("TimeGranularity.HOURS_6"),Messages.getString("TimeGranularity.HOURS_6_SINGULAR")),
    DAY_SHORT(86400000L, Messages.getString("TimeGranularity.DAYS"),Messages.getString("TimeGranularity.DAYS_SINGULAR")),
    DAY_TINY(86400000L, Messages.getString("TimeGranularity.DAYS_TINY"),Messages.getString("TimeGranularity.DAYS_TINY_SINGULAR")),
    WEEK(604800000L, Messages.getString("TimeGranularity.WEEKS"),Messages.getString("TimeGranularity.WEEKS_SINGULAR")), 
    /**
     * Months are taken as 30 days, quarter and half years as 90 and 180 days, and years as 365
     * days, with decade, century and millennium as 10, 100 and 1000 such years. These fixed
     * lengths feed getStandardDuration and getDelta but not the calendar steps.
     */
    MONTH_SHORT(2592000000L, Messages.getString("TimeGranularity.MONTHS"),Messages.getString("TimeGranularity.MONTHS_SINGULAR")),
    MONTH_TINY(2592000000L, Messages.getString("TimeGranularity.MONTHS_TINY"),Messages.getString("TimeGranularity.MONTHS_TINY_SINGULAR")),
    QUARTER_YEAR(7776000000L, Messages.getString("TimeGranularity.MONTHS_3"),Messages.getString("TimeGranularity.MONTHS_3_SINGULAR")),
    HALF_YEAR(15552000000L, Messages.getString("TimeGranularity.MONTHS_6"),Messages.getString("TimeGranularity.MONTHS_6_SINGULAR")),
    YEAR(31536000000L, Messages.getString("TimeGranularity.YEARS"),Messages.getString("TimeGranularity.YEARS_SINGULAR")), 
    DECADE(315360000000L, Messages.getString("TimeGranularity.DECADES"),Messages.getString("TimeGranularity.DECADES_SINGULAR")), 
    CENTURY(3153600000000L, Messages.getString("TimeGranularity.CENTURIES"),Messages.getString("TimeGranularity.CENTURIES_SINGULAR")),
    MILLENIUM(31536000000000L, Messages.getString("TimeGranularity.MILLENIUMS"),Messages.getString("TimeGranularity.MILLENIUMS_SINGULAR"));
    
    /**
     * Fine-level logger for calendar values before and after adjust, step and delta calls.
     */
    private static final Logger LOGGER = Logger.getLogger(TimeGranularity.class.getName());
    
    /**
     * Runs while the enum class initializes, so a null plural name from the message lookup throws
     * there and leaves every constant unusable. The singular name is stored without a check.
     */
    private TimeGranularity(long milliseconds, String name, String singularName) {
        if (name == null) {
            throw new IllegalArgumentException("name of time granularity can not be NULL"); //$NON-NLS-1$
        }
        this.milliseconds = milliseconds;
        this.name = name;
        this.singularName=singularName;
    }
    
    /**
     * Plural display name, the string getTimeGranularity matches against.
     */
    private String name;
    private String singularName;
    private long milliseconds;
    
	/**
	 * Fixed nominal length that does not vary with month length, leap years or DST.
	 */
	public long getMilliseconds() {
        return milliseconds;
    }
    
    /**
     * Satisfies IGranularity with the same fixed length as getMilliseconds.
     */
    @Override
	public long getStandardDuration() {
    	return getMilliseconds();
    }

    public String getName() {
        return name;
    }
    
    /**
     * Adjusts the given time to the start of the enclosing unit of this granularity.
     * @param currentTimeInMillis time to adjust
     * @param timeZone time zone used for the adjustment
     * @return adjusted time in milliseconds
     */
	public long adjustTime(long currentTimeInMillis, TimeZone timeZone) {
    	if (timeZone == null) {
    		throw new IllegalArgumentException("timezone can not be NULL");
    	}
        // A fresh Date carries the value, so the caller's long is untouched; adjustDate mutates
        // this copy and its millis are returned.
        Date date = new Date(currentTimeInMillis);
        adjustDate(date,timeZone);
        return date.getTime();
    }
    
	/**
	 * Mutates the given Date in place. The instant is read into a Calendar for the zone, so
	 * boundaries such as midnight follow that zone's local time, and the adjusted instant is
	 * written back. Example: DAY_SHORT at 23:30 UTC in a UTC+2 zone (01:30 local on the next day)
	 * lands on local midnight of that next day, which is 22:00 UTC.
	 */
	public void adjustDate(Date date, TimeZone timeZone) {
        if (date==null) {
            throw new IllegalArgumentException("date can not be NULL"); //$NON-NLS-1$
        }
        if (timeZone==null) {
        	throw new IllegalArgumentException("timezone can not be NULL"); //$NON-NLS-1$
        }
        Calendar c = Calendar.getInstance(timeZone);
        c.setTime(date);
        adjustCalendar(c);
        date.setTime(c.getTimeInMillis());
    }
    
	/**
     * Resets the fields of the calendar below this granularity and rounds
     * the field of this granularity down to its step size.
     * @param c calendar to adjust
     */
	public void adjustCalendar(Calendar c) {
        if (c == null) {
            throw new IllegalArgumentException("the calendar object can not be NULL"); //$NON-NLS-1$
        }
        LOGGER.fine("original calendar: " + c.getTime()); //$NON-NLS-1$
        // Each case resets every field finer than the unit to its actual minimum (0, or 1 for
        // DAY_OF_MONTH), and multi-step units then round their own field down with round. Example
        // for FIFTEEN_MINUTES at 10:47:33.250: milliseconds and seconds become 0 and minute 47
        // rounds to 45, giving 10:45:00.000.
        switch (this) {
        case MILLISECOND : {
            break;
        }
        case TEN_MILLISECONDS : {
            // Example: millisecond 437 becomes 430.
            round(c,Calendar.MILLISECOND,10);
        	break;
        }
        case HUNDRED_MILLISECONDS : {
            round(c,Calendar.MILLISECOND,100);
        	break;
        }
        case SECOND : {
            // From here on, each case clears every finer field before any rounding; leaving one
            // out would keep, for example, stray milliseconds on a minute boundary.
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
        	break;
        }
        case FIVE_SECONDS : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            round(c,Calendar.SECOND,5);
        	break;
        }
        case TEN_SECONDS : {
        	c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            round(c,Calendar.SECOND,10);
        	break;
        }
        case FIFTEEN_SECONDS : {
        	c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            round(c,Calendar.SECOND,15);
        	break;
        }
        case THIRTY_SECONDS : {
        	c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            round(c,Calendar.SECOND,30);
        	break;
        }
        case MINUTE : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
        	break;
        }
        case FIVE_MINUTES : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
            round(c,Calendar.MINUTE,5);
        	break;
        }
        case TEN_MINUTES : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
            round(c,Calendar.MINUTE,10);
        	break;
        }
        case FIFTEEN_MINUTES : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
            round(c,Calendar.MINUTE,15);
        	break;
        }
        case THIRTY_MINUTES : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
            round(c,Calendar.MINUTE,30);
        	break;
        }
        case HOUR : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
            c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
        	break;
        }
        case THREE_HOURS : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
            c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
            // Rounds the 24-hour field, so blocks start at local hours 0, 3, 6 … 21; hour 17
            // becomes 15.
            round(c,Calendar.HOUR_OF_DAY,3);
        	break;
        }
        case SIX_HOURS : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
            c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
            // Blocks start at local hours 0, 6, 12 and 18.
            round(c,Calendar.HOUR_OF_DAY,6);
        	break;
        }
        case DAY_SHORT :
        case DAY_TINY : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
            c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
            // HOUR_OF_DAY rather than HOUR, so the result is midnight and not the start of the AM
            // or PM half.
            c.set(Calendar.HOUR_OF_DAY, c.getActualMinimum(Calendar.HOUR_OF_DAY));
            break;
        }
        case WEEK : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
            c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
            // After the time is reset to midnight, the day of week is set to the shared value from
            // getFirstDayOfWeek. That value can differ from the calendar's own locale setting once
            // setFirstDayOfWeek has been called.
            c.set(Calendar.HOUR_OF_DAY, c.getActualMinimum(Calendar.HOUR_OF_DAY));
            // ensure that this is the FIRST day of week
            c.set(Calendar.DAY_OF_WEEK, getFirstDayOfWeek());
            break;
        }
        case MONTH_SHORT : 
        case MONTH_TINY : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
            c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
            c.set(Calendar.HOUR_OF_DAY, c.getActualMinimum(Calendar.HOUR_OF_DAY));
            // The day-of-month minimum is 1, so the result is midnight on the first of the month.
            c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
            break;
        }
        case QUARTER_YEAR : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
            c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
            c.set(Calendar.HOUR_OF_DAY, c.getActualMinimum(Calendar.HOUR_OF_DAY));
            c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
            // Calendar.MONTH is zero-based, so rounding by 3 yields January, April, July or
            // October; August (7) becomes July (6).
            round(c,Calendar.MONTH,3);
        	break;
        }
        case HALF_YEAR : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
            c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
            c.set(Calendar.HOUR_OF_DAY, c.getActualMinimum(Calendar.HOUR_OF_DAY));
            c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
            // Months 0 to 5 go to January and 6 to 11 to July.
            round(c,Calendar.MONTH,6);
        	break;
        }
        case YEAR : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
            c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
            c.set(Calendar.HOUR_OF_DAY, c.getActualMinimum(Calendar.HOUR_OF_DAY));
            c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));            
            c.set(Calendar.MONTH, c.getActualMinimum(Calendar.MONTH));
        	break;
        }
        case DECADE : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
            c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
            c.set(Calendar.HOUR_OF_DAY, c.getActualMinimum(Calendar.HOUR_OF_DAY));
            c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));            
            c.set(Calendar.MONTH, c.getActualMinimum(Calendar.MONTH));
            // Integer division truncates the year: 2023 becomes 2020.
            c.set(Calendar.YEAR,(c.get(Calendar.YEAR)/10)*10);
            break;
        }
        case CENTURY : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
            c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
            c.set(Calendar.HOUR_OF_DAY, c.getActualMinimum(Calendar.HOUR_OF_DAY));
            c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));            
            c.set(Calendar.MONTH, c.getActualMinimum(Calendar.MONTH));
            // round turns 2023 into 2000 and 1999 into 1900, so centuries start on years ending in
            // 00.
            round(c, Calendar.YEAR, 100);
        	break;
        }
        case MILLENIUM : {
            c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
            c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
            c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
            c.set(Calendar.HOUR_OF_DAY, c.getActualMinimum(Calendar.HOUR_OF_DAY));
            c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));            
            c.set(Calendar.MONTH, c.getActualMinimum(Calendar.MONTH));
            // 2023 becomes 2000 and 1999 becomes 1000.
            round(c, Calendar.YEAR, 1000);
            break;
        }

        // Every constant has a case above, so this branch fires only for a constant added without
        // one. The same holds for the defaults in the step and delta switches.
        default : throw new IllegalArgumentException("no adjustment implemented for "+this); //$NON-NLS-1$
        }
        LOGGER.fine("adjusted calendar: " + c.getTime()); //$NON-NLS-1$
    }
    
    /**
     * Truncates the field to a multiple of interval by subtracting the remainder. Multiples are
     * counted from 0, so the steps line up with fields that start at 0, as milliseconds, seconds,
     * minutes, hours of day and months do. Example: value 52 with interval 30 gives 52 - 22 = 30.
     */
    private static void round(Calendar c, int field, int interval) {
        if (c == null) {
            throw new IllegalArgumentException("calendar can not be NULL"); //$NON-NLS-1$
        }
        int value = c.get(field);
        c.set(field,value-(value%interval));
    }
    
	/**
	 * Wraps the value in a new Date and delegates, so the caller's long is untouched and the
	 * stepped instant is returned.
	 */
	public long increment(long currentTimeInMillis, TimeZone timeZone) {
        Date date = new Date(currentTimeInMillis);
        increment(date, timeZone);
        return date.getTime();
    }
    
	/**
	 * Mutates the Date in place through a Calendar in the given zone. Steps of a day or more
	 * therefore keep the local wall-clock time across DST changes.
	 */
	public void increment(Date date, TimeZone timeZone) {
        if (date==null) {
            throw new IllegalArgumentException("date can not be NULL"); //$NON-NLS-1$
        }
        Calendar c = Calendar.getInstance(timeZone);
        c.setTime(date);
        increment(c);
        date.setTime(c.getTimeInMillis());
    }
    
    /**
     * Increments the given calendar by one unit of this time granularity.
     * @param c the calendar to increment
     */
	public void increment(Calendar c) {
        if (c==null) {
            throw new IllegalArgumentException("calendar can not be NULL"); //$NON-NLS-1$
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("original calendar: "+c.getTime()); //$NON-NLS-1$
        }
        // Each case adds the unit's amount to its own calendar field with Calendar.add, which
        // carries into larger fields. A step keeps any offset from a boundary: FIVE_MINUTES from
        // 10:58 gives 11:03. To move from boundary to boundary, adjust first and then step.
        switch (this) {
            case MILLISECOND : {
                c.add(Calendar.MILLISECOND, 1);
                break;
            }
            case TEN_MILLISECONDS : {
                c.add(Calendar.MILLISECOND, 10);
                break;
            }
            case HUNDRED_MILLISECONDS : {
                c.add(Calendar.MILLISECOND, 100);
                break;
            }
            case SECOND : {
                c.add(Calendar.SECOND, 1);
                break;
            }
            case FIVE_SECONDS : {
                c.add(Calendar.SECOND, 5);
                break;
            }
            case TEN_SECONDS : {
                c.add(Calendar.SECOND, 10);
                break;
            }
            case FIFTEEN_SECONDS : {
                c.add(Calendar.SECOND, 15);
                break;
            }
            case THIRTY_SECONDS : {
                c.add(Calendar.SECOND, 30);
                break;
            }
            case MINUTE : {
                c.add(Calendar.MINUTE, 1);
                break;
            }
            case FIVE_MINUTES : {
                c.add(Calendar.MINUTE, 5);
                break;
            }
            case TEN_MINUTES : {
                c.add(Calendar.MINUTE, 10);
                break;
            }
            case FIFTEEN_MINUTES : {
                c.add(Calendar.MINUTE, 15);
                break;
            }
            case THIRTY_MINUTES : {
                c.add(Calendar.MINUTE, 30);
                break;
            }
            case HOUR : {
                c.add(Calendar.HOUR_OF_DAY, 1);
                break;
            }
            case THREE_HOURS : {
                c.add(Calendar.HOUR_OF_DAY, 3);
                break;
            }
            case SIX_HOURS : {
                c.add(Calendar.HOUR_OF_DAY, 6);
                break;
            }
            case DAY_SHORT : 
            case DAY_TINY : {
                // Adds a calendar day, so across a DST change the step spans 23 or 25 hours of
                // elapsed time while getDelta still divides by 24 hours.
                c.add(Calendar.DAY_OF_MONTH, 1);
                break;
            }
            case WEEK : {
                // Adds seven calendar days and keeps the day of week and time of day.
                c.add(Calendar.WEEK_OF_YEAR, 1);
                break;
            }
            case MONTH_SHORT : 
            case MONTH_TINY : {
                // Calendar.add clamps the day when the target month is shorter: January 31 plus
                // one month gives the last day of February.
                c.add(Calendar.MONTH, 1);
                break;
            }
            case QUARTER_YEAR : {
                c.add(Calendar.MONTH, 3);
                break;
            }
            case HALF_YEAR : {
                c.add(Calendar.MONTH, 6);
                break;
            }
            case YEAR : {
                c.add(Calendar.YEAR, 1);
                break;
            }
            case DECADE : {
                c.add(Calendar.YEAR, 10);
                break;
            }
            case CENTURY : {
                c.add(Calendar.YEAR, 100);
                break;
            }
            case MILLENIUM : {
                c.add(Calendar.YEAR, 1000);
                break;
            }
            default : throw new IllegalArgumentException("no incrementation implemented for "+this); //$NON-NLS-1$
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("incremented calendar: "+c.getTime()); //$NON-NLS-1$
        }
    }
    
	/**
	 * Same wrapping as the long increment, stepping backward.
	 */
	public long decrement(long currentTimeInMillis, TimeZone timeZone) {
        Date date = new Date(currentTimeInMillis);
        decrement(date, timeZone);
        return date.getTime();
    }
    
	public void decrement(Date date, TimeZone timeZone) {
        if (date==null) {
            throw new IllegalArgumentException("date can not be NULL"); //$NON-NLS-1$
        }
        // Mirrors increment(Date): the Date is mutated in place through a Calendar in the given
        // zone.
        Calendar c = Calendar.getInstance(timeZone);
        c.setTime(date);
        decrement(c);
        date.setTime(c.getTimeInMillis());
    }
    
    /**
     * Decrements the given calendar by one unit of this time granularity.
     * @param c the calendar to decrement
     */
	public void decrement(Calendar c) {
        if (c==null) {
            throw new IllegalArgumentException("calendar can not be NULL"); //$NON-NLS-1$
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("original calendar: "+c.getTime()); //$NON-NLS-1$
        }
        // Mirror of the increment switch with negated amounts. Because month steps clamp the day,
        // a decrement does not always undo an increment: January 31 stepped forward and back by
        // MONTH_SHORT ends on January 28 in a non-leap year.
        switch (this) {
            case MILLISECOND : {
                c.add(Calendar.MILLISECOND, -1);
                break;
            }
            case TEN_MILLISECONDS : {
                c.add(Calendar.MILLISECOND, -10);
                break;
            }
            case HUNDRED_MILLISECONDS : {
                c.add(Calendar.MILLISECOND, -100);
                break;
            }
            case SECOND : {
                c.add(Calendar.SECOND, -1);
                break;
            }
            case FIVE_SECONDS : {
                c.add(Calendar.SECOND, -5);
                break;
            }
            case TEN_SECONDS : {
                c.add(Calendar.SECOND, -10);
                break;
            }
            case FIFTEEN_SECONDS : {
                c.add(Calendar.SECOND, -15);
                break;
            }
            case THIRTY_SECONDS : {
                c.add(Calendar.SECOND, -30);
                break;
            }
            case MINUTE : {
                c.add(Calendar.MINUTE, -1);
                break;
            }
            case FIVE_MINUTES : {
                c.add(Calendar.MINUTE, -5);
                break;
            }
            case TEN_MINUTES : {
                c.add(Calendar.MINUTE, -10);
                break;
            }
            case FIFTEEN_MINUTES : {
                c.add(Calendar.MINUTE, -15);
                break;
            }
            case THIRTY_MINUTES : {
                c.add(Calendar.MINUTE, -30);
                break;
            }
            case HOUR : {
                c.add(Calendar.HOUR_OF_DAY, -1);
                break;
            }
            case THREE_HOURS : {
                c.add(Calendar.HOUR_OF_DAY, -3);
                break;
            }
            case SIX_HOURS : {
                c.add(Calendar.HOUR_OF_DAY, -6);
                break;
            }
            case DAY_SHORT :
            case DAY_TINY : {
                c.add(Calendar.DAY_OF_MONTH, -1);
                break;
            }
            case WEEK : {
                c.add(Calendar.WEEK_OF_YEAR, -1);
                break;
            }
            case MONTH_SHORT : 
            case MONTH_TINY : {
                c.add(Calendar.MONTH, -1);
                break;
            }
            case QUARTER_YEAR : {
                c.add(Calendar.MONTH, -3);
                break;
            }
            case HALF_YEAR : {
                c.add(Calendar.MONTH, -6);
                break;
            }
            case YEAR : {
                c.add(Calendar.YEAR, -1);
                break;
            }
            case DECADE : {
                c.add(Calendar.YEAR, -10);
                break;
            }
            case CENTURY : {
                c.add(Calendar.YEAR, -100);
                break;
            }
            case MILLENIUM : {
                c.add(Calendar.YEAR, -1000);
                break;
            }
            default : throw new IllegalArgumentException("no decrementation implemented for "+this); //$NON-NLS-1$
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("decremented calendar: "+c.getTime()); //$NON-NLS-1$
        }
    }
    
    /**
     * Returns all granularity steps in the range.
     * @param smallest Smallest granularity
     * @param largest Largest granularity
     * @return All granularity steps from smallest granularity to largest
     * granularity. The returned values are sorted from smallest to largest (same
     * order as on the enum declaration).
     * @throws IllegalArgumentException if smallest is larger than largest
     */
    public static TimeGranularity[] getRange(TimeGranularity smallest, TimeGranularity largest) {
    	if (smallest == null) {
    		throw new IllegalArgumentException("smallest granularity can not be NULL");
    	}
    	if (largest == null) {
    		throw new IllegalArgumentException("largest granularity can not be NULL");
    	}
        // isLarger is strict, so equal bounds pass this check.
        if (smallest.isLarger(largest)) {
            throw new IllegalArgumentException("smallest must be smaller than largest! smallest = "+smallest+" largest = "+largest); //$NON-NLS-1$
        }
        // Copies the contiguous slice of values() between the two ordinals inclusive; equal bounds
        // give a one-element array. Example: SECOND to MINUTE gives SECOND, FIVE_SECONDS,
        // TEN_SECONDS, FIFTEEN_SECONDS, THIRTY_SECONDS and MINUTE.
        TimeGranularity[] all = TimeGranularity.values();
        List<TimeGranularity> l = new ArrayList<TimeGranularity>();
        for (int i=smallest.ordinal();i<=largest.ordinal();i++) {
            l.add(all[i]);
        }
        TimeGranularity[] range = new TimeGranularity[l.size()];
        l.toArray(range);
        return range;
    }
    
    /**
     * Returns true, if this time granularity is larger than tg.
     * @param tg granularity to compare to
     * @return true, if this granularity is larger than tg
     * @throws IllegalArgumentException if tg is NULL
     */
    public boolean isLarger(TimeGranularity tg) {
    	if (tg == null) {
    		throw new IllegalArgumentException("time granularity can not be NULL");
    	}
        // Compares declaration order, not lengths, so DAY_TINY counts as larger than DAY_SHORT
        // even though both are 86400000 ms.
        if (this.ordinal() > tg.ordinal()) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns true, if this time granularity is smaller than tg.
     * @param tg granularity to compare to
     * @return true, if this granularity is smaller than tg
     * @throws IllegalArgumentException if tg is NULL
     */
    public boolean isSmaller(TimeGranularity tg) {
    	if (tg == null) {
    		throw new IllegalArgumentException("time granularity can not be NULL");
    	}
    	// Strict, like isLarger: a constant is not smaller than itself.
    	if (this.ordinal() < tg.ordinal()) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Returns the time granularity with the given name.
     * @param displayName display name
     * @throws IllegalArgumentException if displayName is NULL
     * @throws IllegalArgumentException if no time granularity with that display
     * name can be found
     * @return time granularity with given name
     */
    public static TimeGranularity getTimeGranularity(String displayName) {
    	if (displayName == null) {
    		throw new IllegalArgumentException("time granularity name can not be NULL");
    	}
        // Linear search with case-sensitive equals on the plural names. If two constants shared a
        // name, the earlier declared one would win.
        for (TimeGranularity tg : TimeGranularity.values()) {
            if (tg.getName().equals(displayName)) {
                return tg;
            }
        }
        throw new IllegalArgumentException("unknown time granularity (display name = "+displayName+")"); //$NON-NLS-1$
    }
    
	/**
	 * Inclusive on both ends: HOUR is inside MINUTE..DAY_SHORT and inside HOUR..HOUR, while WEEK
	 * is not inside MINUTE..DAY_SHORT. Bounds given in the wrong order throw rather than return
	 * false.
	 */
	public boolean isInside(TimeGranularity lower, TimeGranularity upper) {
		if (lower == null) {
			throw new IllegalArgumentException("lower granularity can not be NULL");
		}
		if (upper == null) {
			throw new IllegalArgumentException("upper granularity can not be NULL");
		}
		if (!(lower.isSmaller(upper) || lower.equals(upper))) {
			throw new IllegalArgumentException("a must be smaller than b or equal to b");
		}
		if (!((lower.isSmaller(this) || lower.equals(this))
				&& (upper.isLarger(this) || upper.equals(this)))) {
			return false;
		}
		return true;
	}

	/**
     * Calculates the delta between the start and end time of a time span.
     * @param timeSpan the span
     * @param timeZone the time zone
     * @return the delta between start and end time in units of this granularity.
     */
	public double getDelta(ITimeSpan timeSpan, TimeZone timeZone) {
		if (timeSpan == null) {
			throw new IllegalArgumentException("time span can not be NULL");
		}
		if (timeZone == null) {
			throw new IllegalArgumentException("time zone can not be NULL");
		}
		// The zone does not change the result, because only the millisecond difference between the
		// two calendars is used.
		Calendar s = Calendar.getInstance(timeZone);
		Calendar e = Calendar.getInstance(timeZone);
		s.setTimeInMillis(timeSpan.getStartTime());
		e.setTimeInMillis(timeSpan.getEndTime());
		return getDelta(s,e);
	}
    
	public double getDelta(Calendar s, Calendar e) {
    	if (s == null) {
    		throw new IllegalArgumentException("start calendar can not be NULL");
    	}
    	if (e == null) {
    		throw new IllegalArgumentException("end calendar can not be NULL");
    	}
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("s = " + s.getTime()); //$NON-NLS-1$			
			LOGGER.fine("e = " + e.getTime()); //$NON-NLS-1$
			LOGGER.fine("s millis = "+s.getTimeInMillis());
			LOGGER.fine("e millis= "+e.getTimeInMillis());
		}
    	// Equal instants pass and give 0; only an end strictly before the start throws.
    	if (e.before(s)) {
    		throw new IllegalArgumentException("end time must be AFTER start time");
    	}
        // Every unit divides this raw difference by its fixed length, so results are fractional
        // and independent of the calendar. A 90-minute span is 1.5 for HOUR, a 45-day span is 1.5
        // for MONTH_SHORT, and a 23-hour DST day is about 0.958 for DAY_SHORT.
        long delta = e.getTimeInMillis() - s.getTimeInMillis();
        switch (this) {
            case MILLISECOND : {
                return delta;
            }
            case TEN_MILLISECONDS : {
                return delta / 10.0d;
            }
            case HUNDRED_MILLISECONDS : {
                return delta / 100.0d;
            }
            case SECOND : {
                return delta / 1000.0d;
            }
            case FIVE_SECONDS : {
                return delta / 5000.0d;
            }
            case TEN_SECONDS : {
                return delta / 10000.0d;
            }
            case FIFTEEN_SECONDS : {
                return delta / 15000.0d;
            }
            case THIRTY_SECONDS : {
                return delta / 30000.0d;
            }
            case MINUTE : {
                return delta / 60000.0d;
            }
            case FIVE_MINUTES : {
                return delta / 300000.0d;
            }
            case TEN_MINUTES : {
                return delta / 600000.0d;
            }
            case FIFTEEN_MINUTES : {
                return delta / 900000.0d;
            }
            case THIRTY_MINUTES : {
                return delta / 1800000.0d;
            }
            case HOUR : {
                return delta / 3600000.0d;
            }
            case THREE_HOURS : {
                return delta / 10800000.0d;
            }
            case SIX_HOURS : {
                return delta / 21600000.0d;
            }
            case DAY_SHORT : 
            case DAY_TINY : {
                return delta / 86400000.0d;
            }
            case WEEK : {
                return delta / 604800000.0d;
            }
            case MONTH_SHORT : 
            case MONTH_TINY : {
                return delta / 2592000000.0d;
            }
            case QUARTER_YEAR : {
                return delta / 7776000000.0d;
            }
            case HALF_YEAR : {
                return delta / 15552000000.0d;
            }
            // years are counted as 365 days here, matching the declared YEAR length
            case YEAR : {
                return delta / 31536000000.0d;
            }
            case DECADE : {
                return delta / 315360000000.0d;
            }
            case CENTURY : {
                return delta / 3153600000000.0d;
            }
            case MILLENIUM : {
                return delta / 31536000000000.0d;
            }
            default : throw new IllegalArgumentException("unknown time granularity (display name = "+name+")"); //$NON-NLS-1$
        }
    }
	
	/**
	 * 
	 * @return true, if time granularity should be displayed for the given
	 *         marker type (true for all granularities smaller than a week).
	 * @param markerType
	 *            the marker type (not evaluated)
	 */
	public boolean isDisplayingMarkerType(MarkerType markerType) {
		// Ordinal-based, so every constant up to and including DAY_TINY returns true.
		return isSmaller(TimeGranularity.WEEK);
	}
	
	// start day of week
	private static int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
	
	/**
	 * Returns the first day of the week as a Calendar day-of-week value.
	 */
	public static int getFirstDayOfWeek() {
		// Starts as the default locale's first day of week, read once when the enum class
		// initializes.
		return firstDayOfWeek;
	}
	
	/**
	 * Sets the first day of the week 
	 */
	public static void setFirstDayOfWeek(int firstDay)		{
		// Changes a single static value shared by every constant, given as a Calendar day constant
		// such as Calendar.MONDAY. Later WEEK adjustments use the new value.
		firstDayOfWeek = firstDay;
	}

	/**
	 * May be null, since the constructor checks only the plural name.
	 */
	public String getSingularName() {
		return singularName;
	}
	
	
}
