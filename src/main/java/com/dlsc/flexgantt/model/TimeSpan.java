package com.dlsc.flexgantt.model;

import java.util.Calendar;
import java.util.Date;

/**
 * Immutable default implementation of {@link ITimeSpan}.
 */
public class TimeSpan implements ITimeSpan {

    private static final long UNDEFINED_START = Long.MAX_VALUE;
    private static final long UNDEFINED_END = Long.MIN_VALUE;

    /**
     * The span that covers no time. Its start lies after its end (Long.MAX_VALUE
     * to Long.MIN_VALUE), so it intersects nothing, and a union or a min / max
     * over start and end times ignores it.
     */
    public static final TimeSpan UNDEFINED = new TimeSpan(UNDEFINED_START, UNDEFINED_END);

    /**
     * The span from one year before to one year after today's midnight, used
     * where no span is given (e.g. as the default dateline horizon).
     */
    public static final TimeSpan DEFAULT_TIME_SPAN = createDefaultTimeSpan();

    private final long startTime;
    private final long endTime;

    /**
     * @param startTime start time in milliseconds
     * @param endTime end time in milliseconds
     */
    public TimeSpan(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * @param start the start time
     * @param end the end time
     */
    public TimeSpan(Date start, Date end) {
        this(start.getTime(), end.getTime());
    }

    /**
     * Creates an event, a span whose start and end are the given time.
     *
     * @param time the time in milliseconds
     */
    public TimeSpan(long time) {
        this(time, time);
    }

    /**
     * Creates a copy of the given span.
     *
     * @param span the span to copy
     */
    public TimeSpan(ITimeSpan span) {
        this(span.getStartTime(), span.getEndTime());
    }

    private static TimeSpan createDefaultTimeSpan() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.YEAR, -1);
        long start = c.getTimeInMillis();
        c.add(Calendar.YEAR, 2);
        return new TimeSpan(start, c.getTimeInMillis());
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        if (isUndefined()) {
            return 0;
        }
        return endTime - startTime;
    }

    public boolean isEvent() {
        return startTime == endTime;
    }

    public boolean isActivity() {
        return endTime > startTime;
    }

    public boolean isUndefined() {
        return startTime == UNDEFINED_START && endTime == UNDEFINED_END;
    }

    public boolean contains(long time) {
        return time >= startTime && time <= endTime;
    }

    public boolean contains(ITimeSpan span) {
        return span.getStartTime() >= startTime && span.getEndTime() <= endTime;
    }

    public boolean intersects(ITimeSpan span) {
        return span.getEndTime() >= startTime && span.getStartTime() <= endTime;
    }

    public ITimeSpan intersection(ITimeSpan span) {
        if (!intersects(span)) {
            return UNDEFINED;
        }
        return new TimeSpan(Math.max(startTime, span.getStartTime()), Math.min(endTime, span.getEndTime()));
    }

    public ITimeSpan union(ITimeSpan span) {
        return new TimeSpan(Math.min(startTime, span.getStartTime()), Math.max(endTime, span.getEndTime()));
    }

    public ITimeSpan move(long delta) {
        if (isUndefined()) {
            return this;
        }
        return new TimeSpan(startTime + delta, endTime + delta);
    }

    public int compareTo(ITimeSpan span) {
        int result = Long.compare(startTime, span.getStartTime());
        if (result == 0) {
            result = Long.compare(endTime, span.getEndTime());
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ITimeSpan)) {
            return false;
        }
        ITimeSpan span = (ITimeSpan) obj;
        return startTime == span.getStartTime() && endTime == span.getEndTime();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(startTime) * 31 + Long.hashCode(endTime);
    }

    @Override
    public String toString() {
        if (isUndefined()) {
            return "TimeSpan[undefined]";
        }
        return "TimeSpan[" + startTime + " - " + endTime + "]";
    }
}
