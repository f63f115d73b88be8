package com.dlsc.flexgantt.model.calendar;

import com.dlsc.flexgantt.model.ITimeSpan;

/**
 * Calendar entry defining a holiday in the calendar. Holidays are 
 * period of time which are not included in the normal working range
 * any more and of which calculations have to be reduced by the time
 * span during the holidays.
 */
public class HolidayCalendarEntry extends AbstractCalendarEntry {

    /**
     * Marks whether the entry came from an annual (month/day) holiday. The span itself still
     * covers one concrete period.
     */
    private boolean annual;

    /**
     * Creates a new instance of <code>HolidayCalendarEntry</code>.
     *
     * @param span the time span of the holidays
     * @param annual if the holiday is an annual holiday
     */
    public HolidayCalendarEntry(ITimeSpan span, boolean annual) {
        // The superclass rejects a null span with IllegalArgumentException.
        super(span);
        this.annual = annual;
    }

    /**
     * Defines if the holiday is an annual holiday (which occurs at the
     * same calendar day every year).
     *
     * @return if the holiday is an annual holiday
     */
    public boolean isAnnual() {
        return annual;
    }
}
