package com.dlsc.flexgantt.model.calendar;

import com.dlsc.flexgantt.model.ITimeSpan;

/**
 * A calendar entry defines a period in time used to describe some special 
 * events inside a calendar.
 */
public interface ICalendarEntry {

    /**
     * Gets the time span of the calendar entry.
     * @return the time span of the calendar entry
     */
    ITimeSpan getTimeSpan();
}
