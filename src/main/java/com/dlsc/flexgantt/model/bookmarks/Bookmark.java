package com.dlsc.flexgantt.model.bookmarks;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.model.paging.Page;

/**
 * A bookmark defines a time span with a name and additionally a current time
 * point on the timeline.
 *
 */
public class Bookmark extends Page {

    /**
     * Point on the timeline kept with the bookmark, separate from the covered span. It is never
     * negative.
     */
    private long timePoint;
    private IGranularity granularity;

    /**
     * Creates a new instance of <code>Bookmark</code>.
     *
     * @param timePoint the current time point on the timeline
     * @param span the time span covered by the bookmark
     * @param granularity The granularity of the timeline.
     * @param name the name of the bookmark
     */
    public Bookmark(long timePoint, ITimeSpan span, IGranularity granularity, String name) {
        // Span and name go to Page first. The checks below run only after that constructor
        // returns.
        super(span, name);

        if (granularity == null) {
            throw new IllegalArgumentException("granularity can not be NULL");
        }

        // Zero is accepted. Only negative time points are rejected.
        if (timePoint < 0) {
            throw new IllegalArgumentException("time point must be larger or equal to 0 but was " + timePoint);
        }

        this.timePoint = timePoint;
        this.granularity = granularity;
    }

    /**
     * @return the granularity
     */
    public IGranularity getGranularity() {
        return granularity;
    }

    public long getTimePoint() {
        return timePoint;
    }
}
