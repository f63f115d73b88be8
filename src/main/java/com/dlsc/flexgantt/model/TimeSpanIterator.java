package com.dlsc.flexgantt.model;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Class iterating over a list of time spans. The list is expected to be ordered
 * and not modified while iterating over it. Otherwise unexpected results might
 * appear.<br><br>
 *
 * Example how to use the iterator.<br><br>
 *
 * <code>
 *    TimeSpanIterator<T> it = new TimeSpanIterator<T>(list, timeSpan);<br>
 *    while(it.hasNext()){<br>
 *       ITimeSpan span = it.next();<br>
 *       //do something...
 *    }<br>
 * </code>
 */
public class TimeSpanIterator<T extends ITimeSpan> implements Iterator<T> {

    private List<T> timeSpanList;
    /**
     * Starts at -1, but the constructor always replaces it with the result of findFirstObject, so
     * it is never negative once iteration begins.
     */
    private int index = -1;
    private ITimeSpan span;

    /**
     * Creates a new instance of <code>TimeSpanIterator</code>.
     *
     * @param timeSpanList the list to iterate over
     * @param span the time span
     */
    public TimeSpanIterator(List<T> timeSpanList, ITimeSpan span) {
        if (timeSpanList == null) {
            throw new IllegalArgumentException("time span list can not be NULL");
        }

        if (span == null) {
            throw new IllegalArgumentException("time span can not be NULL");
        }

        this.timeSpanList = timeSpanList;
        this.span = span;

        index = findFirstObject();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasNext() {
        // Iteration ends at the list end or at the first element starting after the span end. In
        // an ordered list no later element can intersect.
        if (timeSpanList.size() > index) {
            T obj = timeSpanList.get(index);
            if (obj.getStartTime() > span.getEndTime()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public T next() {
        if (hasNext()) {
            // Post-increment returns the current element and moves on for the next hasNext check.
            return timeSpanList.get(index++);
        } else {
            throw new NoSuchElementException("iterator has no more elements");
        }
    }

    /**
     * Fast find for first object which intersects with the time span of the
     * iterator.
     * @return the index of the first object, or 0 if the list is empty
     */
    private int findFirstObject() {
        int m = 0;
        int result = 0;
        if (timeSpanList != null && !timeSpanList.isEmpty()) {
            int nrOfEntries = timeSpanList.size();
            long startTime = span.getStartTime();
            long endTime = span.getEndTime();
            int low = 0;
            int high = nrOfEntries - 1;
            // Find one matching giving the right index
            do {
                // Midpoint written as low + (high - low) / 2 so the sum cannot overflow int on
                // very large lists.
                m = low + (high - low) / 2;
                T obj = timeSpanList.get(m);
                long su = (obj.getStartTime());
                long eu = (obj.getEndTime());
                // If the user time span intersects with the bounding box of the segment time span
                if (eu >= startTime && su <= endTime) {
                    // On a hit keep searching left, so the search settles on the leftmost match
                    // rather than any one.
                    high = m - 1;
                } else if (eu < startTime) {
                    low = m + 1;
                } // If the user time span is right of the bounding box
                else if (su > endTime) {
                    high = m - 1;
                }
            } while (high >= low);
            // Given the ordering, low is the first index whose entry does not end before the span
            // start, or the list size if every entry ends before it.
            result = low;
            if (low > 0) {
                // Clamp so a search that ran past the last entry still reads a valid index.
                low = Math.min(low, timeSpanList.size() - 1);
                int i = low;
                while (low >= 0) {
                    T obj = timeSpanList.get(i);
                    if (!obj.intersects(span)) {
                        break;
                    } else {
                        result = i;
                    }
                    i = --low;
                }
            }
        }
        // 0 for an empty list. hasNext then returns false, because a size of 0 is not greater than
        // 0.
        return result;
    }
}
