package com.dlsc.flexgantt.model;

/**
 * A span of time given by a start and an end time in milliseconds. Both ends
 * belong to the span. A span whose start equals its end is an event, a span
 * whose end lies after its start is an activity. Spans are ordered by start
 * time, then by end time.
 *
 * @see TimeSpan
 */
public interface ITimeSpan extends Comparable<ITimeSpan> {

    /**
     * @return the start time in milliseconds
     */
    long getStartTime();

    /**
     * @return the end time in milliseconds
     */
    long getEndTime();

    /**
     * @return the end time minus the start time, 0 for the undefined span
     */
    long getDuration();

    /**
     * @return true if start and end time are the same
     */
    boolean isEvent();

    /**
     * @return true if the end time lies after the start time
     */
    boolean isActivity();

    /**
     * @return true if this is the undefined span, which covers no time at all
     */
    boolean isUndefined();

    /**
     * @param time a time in milliseconds
     * @return true if the time lies within this span, both ends included
     */
    boolean contains(long time);

    /**
     * @param span another span
     * @return true if the whole given span lies within this span
     */
    boolean contains(ITimeSpan span);

    /**
     * @param span another span
     * @return true if the two spans share at least one point in time (touching
     *         ends count)
     */
    boolean intersects(ITimeSpan span);

    /**
     * @param span another span
     * @return the time both spans have in common, the undefined span if they do
     *         not intersect
     */
    ITimeSpan intersection(ITimeSpan span);

    /**
     * @param span another span
     * @return the smallest span covering both spans; the undefined span adds
     *         nothing
     */
    ITimeSpan union(ITimeSpan span);

    /**
     * @param delta milliseconds to add to start and end time (may be negative)
     * @return a span of the same duration moved by the delta
     */
    ITimeSpan move(long delta);
}
