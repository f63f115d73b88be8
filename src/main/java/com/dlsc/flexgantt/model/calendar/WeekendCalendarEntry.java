package com.dlsc.flexgantt.model.calendar;

import com.dlsc.flexgantt.model.ITimeSpan;

/**
 * Calendar entry defining a weekend (end of the week) in the calendar.
 * Weekends are days of the week on which the working range normally
 * ends and will be picked up at the date of next workday anew. For
 * calculation of the period during the weekend will be decreased.
 */
public class WeekendCalendarEntry extends AbstractCalendarEntry {

    /**
     * Creates a new instance of <code>WeekendCalendarEntry</code>.
     *
     * @param span the time span of the weekend
     */
    public WeekendCalendarEntry(ITimeSpan span) {
        // A null span is rejected by the superclass.
        super(span);
    }

    public WeekendCalendarEntry() {
        // Leaves the span at TimeSpan.UNDEFINED until setTimeSpan is called.
        super();
    }
}
