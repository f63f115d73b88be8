package com.dlsc.flexgantt.model.calendar;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;

/**
 * Abstract base implementation for a calendar entry. Only a time span has to 
 * be provided and nothing else.
 */
public abstract class AbstractCalendarEntry implements ICalendarEntry, Comparable<AbstractCalendarEntry> {

    /**
     * Never null: both constructors go through setTimeSpan, which rejects null.
     */
    private ITimeSpan span;

    /**
     * Creates a new instance of <code>AbstractCalendarEntry</code>.
     *
     * @param span the time span of the calendar entry
     */
    public AbstractCalendarEntry(ITimeSpan span) {
        setTimeSpan(span);
    }

    public AbstractCalendarEntry() {
        // Defaults to TimeSpan.UNDEFINED so the span is never null before a real one is set.
        this(TimeSpan.UNDEFINED);
    }

    /**
     * Sets the time span of the calendar entry.
     *
     * @param span the time span of the calendar entry
     */
    public void setTimeSpan(ITimeSpan span) {
        if (span == null) {
            throw new IllegalArgumentException("time span can not be NULL");
        }
        this.span = span;
    }

    /**
     * Returns the time span of the calendar entry.
     *
     * @return the time span of the calendar entry
     */
    public ITimeSpan getTimeSpan() {
        return span;
    }

    @Override
    public int compareTo(AbstractCalendarEntry entry) {
        // Ordering is left entirely to the time spans, so entries with equal spans compare as
        // equal whatever their subclass.
        return span.compareTo(entry.getTimeSpan());
    }
}
