package com.dlsc.flexgantt.model.calendar;

import com.dlsc.flexgantt.model.ITimeSpan;

/**
 * Abstract base implementation of an <code>ICalendarModel</code> whose
 * calendar entries are <code>ICalendarEntry</code> instances and therefore
 * provide their own time span.
 *
 * @param <T> type of the node
 * @param <S> type of the calendar entry
 */
public abstract class AbstractEntryCalendarModel<T, S extends ICalendarEntry> extends AbstractCalendarModel<T, S> {

    public AbstractEntryCalendarModel() {
    }

    /**
     * Returns the time span of a calendar entry.
     *
     * @param entry the calendar entry
     * @return the time span the time span of the entry
     */
    public ITimeSpan getCalendarEntryTimeSpan(S entry) {
        // Entries carry their own span, so the model only asks the entry. A null entry throws
        // NullPointerException here.
        return entry.getTimeSpan();
    }
}
