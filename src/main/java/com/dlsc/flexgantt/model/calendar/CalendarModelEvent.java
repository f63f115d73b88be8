package com.dlsc.flexgantt.model.calendar;

import java.util.EventObject;

/**
 * Event fired from the <code>ICalendarModel</code> if something in the calendar
 * model has changed.
 *
 */
public class CalendarModelEvent extends EventObject {

    /**
     * Creates a new instance of <code>CalendarModelEvent</code>.
     *
     * @param model the calendar model which triggered the event
     */
    public CalendarModelEvent(ICalendarModel model) {
        super(model);
    }

    public ICalendarModel getCalendarModel() {
        // The cast holds because the constructor only takes an ICalendarModel as source.
        return (ICalendarModel) getSource();
    }
}
