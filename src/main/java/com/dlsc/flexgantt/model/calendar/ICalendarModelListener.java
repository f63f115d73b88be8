package com.dlsc.flexgantt.model.calendar;

import java.util.EventListener;

/**
 * <code>EventListener</code> interface used to get notified when
 * a calendar has changed.
 *
 */
public interface ICalendarModelListener extends EventListener {

    /**
     * Called if something in the calendar has changed.
     */
    void calendarChanged(CalendarModelEvent evt);
}
