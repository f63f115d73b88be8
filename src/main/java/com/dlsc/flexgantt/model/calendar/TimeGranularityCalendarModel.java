package com.dlsc.flexgantt.model.calendar;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.model.dateline.TimeGranularity;
import com.dlsc.flexgantt.model.gantt.IGanttChartNode;
import com.dlsc.flexgantt.swing.timeline.TimeGranularityDatelineModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Works together with a dateline model using <code>TimeGranularity</code>.
 * This model implementation dynamically creates calendar entries for a 
 * range of granularities.<br><br>
 * 
 * Created calendar entries are<br><br>
 * 
 * <li> weekends
 * <li> general specified holidays<br><br>
 * 
 * Two types of holidays can be set through the model. Annual 
 * holidays which occur on the same day (month and day) every year and holidays 
 * in a specified year. The year is not considered for annual holidays.<br><br>
 * 
 * The calendar entries are only calculated for the requested time span and
 * only recalculated if that time span changes.
 */
public class TimeGranularityCalendarModel<T extends IGanttChartNode, S extends AbstractCalendarEntry> extends AbstractEntryCalendarModel<T, S> {

    // ---------------------------------------------------------------
    // Logger
    // ---------------------------------------------------------------
    private static final Logger LOGGER = Logger.getLogger(TimeGranularityCalendarModel.class.getName());
    // ---------------------------------------------------------------
    // Members
    // ---------------------------------------------------------------
    private List<Integer> weekendDays = new ArrayList<Integer>();
    /**
     * Shared scratch calendar. getKey and calculateEntries both reset its time, so calls must not
     * interleave across threads.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Span of the last calculation. Null forces a recalculation on the next request.
     */
    private ITimeSpan lastSpan;
    /**
     * Cached entries for lastSpan. Callers always get copies, so the cache is only changed here.
     */
    private List result = new ArrayList<S>();
    /**
     * Keys are month/day for annual and year/month/day for dated holidays, so both kinds share one
     * map without clashing. Example: MONTH 3, DAY_OF_MONTH 9 gives the annual key 3/9.
     */
    private Map<String, Date> holidays = new HashMap<String, Date>();
    /**
     * Used by the int-based addHoliday overloads. calculateEntries uses the dateline model's zone
     * instead.
     */
    private TimeZone timeZone = TimeZone.getDefault();

    public TimeGranularityCalendarModel() {
        super();
        // 7 and 1 are Calendar.SATURDAY and Calendar.SUNDAY, the default weekend.
        weekendDays.add(7);
        weekendDays.add(1);
    }

    /**
     * @param timeZone the timeZone to set
     */
    public void setTimeZone(TimeZone timeZone) {
        if (timeZone == null) {
            throw new IllegalArgumentException("time zone can not be NULL");
        } 
        this.timeZone = timeZone;
        
        // A zone change drops the cache and replaces the scratch calendar, so keys are then
        // computed in the new zone.
        this.lastSpan = null;
        this.calendar = Calendar.getInstance(timeZone);
    }

    /**
     * @return the timeZone
     */
    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * This model does not support per-node calendar entries.
     */
    @Override
    public Iterator<S> getCalendarEntries(IDatelineModel model, T node, ITimeSpan span) {
        // Always empty, so callers fall back to the tree-wide entries.
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * Returns the entries for the whole tree. The calendar entries are
     * only recalculated if the time span has changed.
     */
    @Override
    public Iterator<S> getCalendarEntries(IDatelineModel model, ITimeSpan span) {
        return calculateEntries(model, span).iterator();
    }

    protected List<S> calculateEntries(IDatelineModel model, ITimeSpan span) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("model = " + model);
            LOGGER.fine("time span = " + span);
        }

        IGranularity granularity = model.getGranularity();
        if (granularity instanceof TimeGranularity) {

            TimeGranularity tg = (TimeGranularity) granularity;
            if (isGranularityShowingCalendarEntries(tg)) {

                // An equal span in the zone of the last walk returns the cached result. lastSpan
                // is reset by holiday, weekend-day and zone changes, which forces a new walk.
                if (!span.equals(lastSpan) || !calendar.getTimeZone().equals(model.getTimeZone())) {

                    this.lastSpan = span;

                    result.clear();

                    long st;
                    long et;

                    // The walk uses the dateline model's zone, not this model's. isHoliday sets
                    // this same calendar to its own time, so the walk position is kept.
                    calendar.setTimeZone(model.getTimeZone());
                    calendar.setTimeInMillis(span.getStartTime());
                    // Snap to the start of the day so each entry covers whole days.
                    TimeGranularity.DAY_SHORT.adjustCalendar(calendar);

                    // A do-while, so the first day is examined even for an empty span. The loop
                    // stops once the next day starts at or after the span end.
                    do {
                        st = calendar.getTimeInMillis();
                        //first check if the day is a holiday (annual or current year)
                        if (isHoliday(calendar, true)) {
                            if (LOGGER.isLoggable(Level.FINE)) {
                                LOGGER.finer("is an annual holiday = " + calendar.getTime());
                            }
                            // Advance before reading et, so the entry runs from this day's start
                            // to the next day boundary as DAY_SHORT defines it.
                            TimeGranularity.DAY_SHORT.increment(calendar);
                            et = calendar.getTimeInMillis();
                            result.add(new HolidayCalendarEntry(new TimeSpan(st, et), true));
                        } else if (isHoliday(calendar, false)) {
                            if (LOGGER.isLoggable(Level.FINE)) {
                                LOGGER.finer("is a holiday = " + calendar.getTime());
                            }
                            TimeGranularity.DAY_SHORT.increment(calendar);
                            et = calendar.getTimeInMillis();
                            result.add(new HolidayCalendarEntry(new TimeSpan(st, et), false));
                        } else if (isWeekendDay(calendar.get(Calendar.DAY_OF_WEEK))) {
                            if (LOGGER.isLoggable(Level.FINE)) {
                                LOGGER.finer("is a weekend day = " + calendar.getTime());
                            }
                            TimeGranularity.DAY_SHORT.increment(calendar);
                            et = calendar.getTimeInMillis();
                            result.add(new WeekendCalendarEntry(new TimeSpan(st, et)));
                        } else {
                            // Working days produce no entry but must still advance, or the loop
                            // would never end.
                            TimeGranularity.DAY_SHORT.increment(calendar);
                        }
                    } while (span.getEndTime() > calendar.getTimeInMillis());
                } else if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("same time span, not recalculating");
                }
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("number of calendar entries = " + result.size());
                }
                // A copy, so callers cannot change the cached list.
                return new ArrayList<S>(result);
            } else {
                LOGGER.fine("time granularity is not within the supported range of [" + TimeGranularity.HOUR + "," + TimeGranularity.DAY_TINY + "]");
                result.clear();
                lastSpan = null;
                return new ArrayList<S>(result);
            }
        } else {
            LOGGER.fine("dateline model is not of type " + TimeGranularityDatelineModel.class.getName());
            result.clear();
            lastSpan = null;
            return new ArrayList<S>(result);
        }
    }

    /**
     * Defines which granularities are supported for returning calendar entries.
     *
     * @param tg the time granularity
     * @return if the time granularity is supported in the calendar model
     */
    protected boolean isGranularityShowingCalendarEntries(TimeGranularity tg) {
        // Subclasses can override this to change which granularities produce entries.
        return tg.isInside(TimeGranularity.DAY_SHORT, TimeGranularity.DAY_TINY);
    }

    /**
     * Returns if the given calendar day is a weekend day.
     *
     * @param day the day in the week
     * @return if the day is a weekend day
     */
    public boolean isWeekendDay(int day) {
        // Values are Calendar.DAY_OF_WEEK numbers, 1 for Sunday through 7 for Saturday.
        return weekendDays.contains(day);
    }

    public void setWeekendDays(int[] days) {
        weekendDays.clear();
        // Null leaves no weekend days. Duplicates are kept as given.
        if (days != null) {
            for (int d : days) {
                weekendDays.add(d);
            }
        }
        // Firing also resets lastSpan, so the next request recalculates.
        fireCalendarModelChanged();
    }

    public int[] getWeekendDays() {
        int s = weekendDays.size();
        // A fresh array, so changing it does not affect the model.
        int[] result = new int[s];
        for (int i = 0; i < s; i++) {
            result[i] = weekendDays.get(i);
        }
        return result;
    }

    /**
     * Adds a new holiday to the calendar model. If annual is true only the month
     * and day will be used.
     *
     * @param time the time in milliseconds
     * @param annual if the holiday is an annual holiday; if annual all parts
     *  except month and day will be removed.
     */
    public void addHoliday(long time, boolean annual) {
        addHoliday(new Date(time), annual);
    }

    /**
     * Adds a new holiday to the calendar model. If annual is true only the month
     * and day will be used.
     *
     * @param date the date
     * @param annual if the holiday is an annual holiday; if annual all parts
     *  except month and day will be removed.
     */
    public void addHoliday(Date date, boolean annual) {
        if (date == null) {
            throw new IllegalArgumentException("date can not be NULL");
        }
        // The key reduces the date to its day, so a second holiday on the same day replaces the
        // stored Date.
        this.holidays.put(getKey(date, annual), date);
        fireCalendarModelChanged();
    }

    /**
     * Adds a new holiday to the calendar model. If annual is true only the 
     * month and day will be used.
     *
     * @param calendar the calendar
     * @param annual if the holiday is an annual holiday; if annual all parts
     *  except month and day will be removed.
     */
    public void addHoliday(Calendar calendar, boolean annual) {
        if (calendar == null) {
            throw new IllegalArgumentException("calendar can not be NULL");
        }
        // Only the instant is used. The key is built in the scratch calendar's zone, not in the
        // zone of the calendar passed in.
        this.holidays.put(getKey(calendar.getTime(), annual), calendar.getTime());
        fireCalendarModelChanged();
    }

    /**
     * Adds a new holiday to the calendar model.
     *
     * @param year the year
     * @param month the month 0-11
     * @param day the day (day of month)
     */
    public void addHoliday(int year, int month, int day) {
        Calendar c = Calendar.getInstance(timeZone);
        // The day starts at midnight, and the key is read in this zone rather than the scratch
        // calendar's.
        c.clear();
        c.set(year, month, day);
        this.holidays.put(getKey(c, false), c.getTime());
        fireCalendarModelChanged();
    }

    /**
     * Adds a new annual holiday to the calendar model.
     *
     * @param month the month 0-11
     * @param day the day (day of month)
     */
    public void addHoliday(int month, int day) {
        Calendar c = Calendar.getInstance(timeZone);
        // Year stays the current one, and annual keys ignore it.
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        this.holidays.put(getKey(c, true), c.getTime());
        fireCalendarModelChanged();
    }

    /**
     * Removes a holiday from the calendar model.
     *
     * @param time the time of the holiday
     * @param annual if the holiday is an annual holiday; if annual all parts
     *  except month and day will be removed.
     */
    public void removeHoliday(long time, boolean annual) {
        removeHoliday(new Date(time), annual);
    }

    /**
     * Removes a holiday from the calendar model.
     *
     * @param date the date of the holiday
     * @param annual if the holiday is an annual holiday; if annual all parts
     *  except month and day will be removed.
     */
    public void removeHoliday(Date date, boolean annual) {
        if (date == null) {
            throw new IllegalArgumentException("date can not be NULL");
        }
        // Must use the same annual flag as when the holiday was added, since the two key shapes
        // differ.
        this.holidays.remove(getKey(date, annual));
        fireCalendarModelChanged();
    }

    /**
     * Removes a holiday from the calendar model.
     *
     * @param calendar the calendar set to the holiday
     * @param annual if the holiday is an annual holiday; if annual all parts
     *  except month and day will be removed.
     */
    public void removeHoliday(Calendar calendar, boolean annual) {
        if (calendar == null) {
            throw new IllegalArgumentException("calendar can not be NULL");
        }
        this.holidays.remove(getKey(calendar.getTime(), annual));
        fireCalendarModelChanged();
    }

    private String getKey(Date date, boolean annual) {
        // Overwrites the shared calendar's time. A caller walking with that calendar must pass its
        // own time, as isHoliday does during the walk.
        calendar.setTime(date);
        return getKey(calendar, annual);
    }

    /**
     * The key of the day the given calendar is set to, read in that calendar's own zone.
     */
    private String getKey(Calendar c, boolean annual) {
        if (annual) {
            return c.get(Calendar.MONTH) + "/" + c.get(Calendar.DAY_OF_MONTH);
        } else {
            return c.get(Calendar.YEAR) + "/" + c.get(Calendar.MONTH) + "/" + c.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Returns the list of all defined holidays.
     *
     * @param annual if only the annual or the general ones should be returned
     * @return the calculated holidays
     */
    public Date[] getHolidays(boolean annual) {
        List<Date> result = new ArrayList<Date>();

        for (Date date : holidays.values()) {
            String key = getKey(date, annual);
            if (holidays.containsKey(key)) {
                result.add(date);
            }
        }

        int s = result.size();
        Date[] dates = new Date[s];
        result.toArray(dates);
        return dates;
    }

    /**
     * Returns <code>true</code> if the given calendar represented day is
     * configured as a holiday.
     *
     * @param calendar the calendar
     * @return if the given calendar is a holiday
     */
    public boolean isHoliday(Calendar calendar, boolean annual) {
        if (calendar == null) {
            throw new IllegalArgumentException("calendar can not be NULL");
        }
        return isHoliday(calendar.getTime(), annual);
    }

    /**
     * Returns <code>true</code> if the given date is represented day is
     * configured as a holiday.
     *
     * @param date the date
     * @return if the given date is a holiday
     */
    public boolean isHoliday(Date date, boolean annual) {
        if (date == null) {
            throw new IllegalArgumentException("date can not be NULL");
        }
        String key = getKey(date, annual);
        return holidays.containsKey(key);
    }

    /**
     * Returns <code>true</code> if the given date is a configured holiday.
     * Annual holidays and current date holidays are considered.
     *
     * @param date the date
     * @return if the given date is a holiday
     */
    public boolean isHoliday(Date date) {
        // Checks the annual key first, then the dated one.
        return isHoliday(date, true) || isHoliday(date, false);
    }

    @Override
    protected void fireCalendarModelChanged() {
        // Drop the cache before notifying, so listeners that request entries during the callback
        // get a fresh calculation.
        this.lastSpan = null;
        super.fireCalendarModelChanged();
    }
}
