/*
 * Defines a fixed ladder of power-of-ten step sizes from 1 to 10^12 milliseconds, each with a
 * display name read from the message bundle. The step length in millis drives stepping forward and
 * back, rounding a time down to a step boundary, and measuring how many steps fit in a span.
 * Constants are declared in ascending millis, so next and previous move to the adjacent larger or
 * smaller step by ordinal, and the size comparisons compare millis directly. No marker type is
 * displayed at any of these levels.
 */
package com.dlsc.flexgantt.model.dateline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.util.Messages;

import java.util.logging.Level;
import java.util.logging.Logger;

public enum SimpleGranularity implements IGranularity<SimpleGranularity> {

    ONE(Messages.getString("SimpleGranularity.ONE"), 1),
    TEN(Messages.getString("SimpleGranularity.TEN"), 10),
    HUNDRED(Messages.getString("SimpleGranularity.ONE_HUNDRED"), 100),
    THOUSAND(Messages.getString("SimpleGranularity.ONE_THOUSAND"), 1000),
    THOUSAND_TEN(Messages.getString("SimpleGranularity.TEN_THOUSAND"), 10000),
    THOUSAND_HUNDRED(Messages.getString("SimpleGranularity.ONE_HUNDRED_THOUSAND"), 100000),
    MILLION(Messages.getString("SimpleGranularity.ONE_MILLION"), 1000000),
    MILLION_TEN(Messages.getString("SimpleGranularity.TEN_MILLION"), 10000000),
    MILLION_HUNDRED(Messages.getString("SimpleGranularity.ONE_HUNDRED_MILLION"), 100000000),
    BILLION(Messages.getString("SimpleGranularity.ONE_BILLION"), 1000000000),
    /**
     * The L suffix is required here because 10000000000 exceeds the int range, unlike BILLION
     * above, which still fits.
     */
    BILLION_TEN(Messages.getString("SimpleGranularity.TEN_BILLION"), 10000000000L),
    BILLION_HUNDRED(Messages.getString("SimpleGranularity.ONE_HUNDRED_BILLION"), 100000000000L),
    TRILLION(Messages.getString("SimpleGranularity.ONE_TRILLION"), 1000000000000L);

    private static final Logger LOGGER = Logger.getLogger(SimpleGranularity.class.getName());
    private String name;
    private long millis;

    private SimpleGranularity(String name, long millis) {
        this.name = name;
        this.millis = millis;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSingularName() {
        // The same localized text serves as both the plural and the singular label.
        return getName();
    }

    public long increment(long time) {
        return time + millis;
    }

    public long decrement(long time) {
        long result = time - millis;
        return result;
    }

    public long adjust(long time) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(new StringBuilder("raw time = ").append(time).toString());
            LOGGER.fine(new StringBuilder("granularity = ").append(this).toString());
        }
        // Integer division truncates toward zero, so with HUNDRED, 1234 becomes 1200, while -1234
        // becomes -1200 rather than -1300.
        long adjusted = (time / millis) * millis;
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(new StringBuilder("adjusted time = ").append(adjusted).toString());
        }
        return adjusted;
    }

    public long getMillis() {
        return millis;
    }

    @Override
    public long getStandardDuration() {
        return getMillis();
    }

    public double getDelta(ITimeSpan span) {
        if (span == null) {
            throw new IllegalArgumentException("time span can not be NULL");
        }
        long diff = span.getEndTime() - span.getStartTime();
        // Dividing by a double keeps the fraction, so a 2500 ms span with THOUSAND yields 2.5
        // rather than 2.
        return diff / (double) millis;
    }

    public SimpleGranularity next() {
        int ordinal = ordinal();
        // Past the last constant this returns null, so TRILLION.next() yields null and callers
        // must check for it.
        if (ordinal < values().length - 1) {
            return values()[ordinal + 1];
        }
        return null;
    }

    public SimpleGranularity previous() {
        int ordinal = ordinal();
        // ONE is the first constant, so ONE.previous() returns null.
        if (ordinal > 0) {
            return values()[ordinal - 1];
        }
        return null;
    }

    @Override
    public boolean isSmaller(SimpleGranularity sg) {
        // The comparison is strict, so a granularity is neither smaller nor larger than itself.
        if (this.millis < sg.getMillis()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLarger(SimpleGranularity sg) {
        if (this.millis > sg.getMillis()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isDisplayingMarkerType(MarkerType markerType) {
        return false;
    }
}
