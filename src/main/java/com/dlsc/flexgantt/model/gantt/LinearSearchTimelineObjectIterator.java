/*
 * Iterates over a list of timeline objects, starting at the first element whose span intersects
 * the given span. With reverse set, it starts at the last such element and walks toward index 0.
 * The constructor finds the start once, and next then moves a single index through the list.
 * hasNext checks only that the index is still inside the list. An empty or null list, or one with
 * no overlap, gives index -1, so the iterator is empty from the start.
 */
package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.model.ITimeSpan;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A simple implementation of an iterator over a list of time line objects.
 * Objects must implement the interface {@code ITimelineObject}.
 *
 * @param <T> time line object type
 * @see Iterator
 * @see ITimelineObject
 * @see ITimeSpan#intersects(com.dlsc.flexgantt.model.ITimeSpan)
 */
public class LinearSearchTimelineObjectIterator<T extends ITimelineObject> implements Iterator<T> {

    private static final Logger LOGGER = Logger.getLogger(LinearSearchTimelineObjectIterator.class.getName());
    private List<T> objectList;
    private int index;
    private ITimeSpan span;
    private boolean reverse;

    public LinearSearchTimelineObjectIterator(List<T> objectList, ITimeSpan span, boolean reverse) {
        // Starts at -1, which hasNext treats as exhausted, until findFirstObject sets the real
        // start.
        index = -1;
        if (span == null) {
            throw new IllegalArgumentException("time span can not be NULL");
        }
        this.objectList = objectList;
        this.span = span;
        this.reverse = reverse;
        // Must come after the fields are set, because findFirstObject reads objectList, span and
        // reverse.
        index = findFirstObject();
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(new StringBuilder("object list size = ").append(objectList.size()).toString());
            LOGGER.fine(new StringBuilder("time span = ").append(span).toString());
            LOGGER.fine(new StringBuilder("reverse = ").append(reverse).toString());
            LOGGER.fine(new StringBuilder("index of first object = ").append(index).toString());
        }

    }

    public LinearSearchTimelineObjectIterator(List<T> objectList, ITimeSpan span) {
        this(objectList, span, false);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasNext() {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(new StringBuilder("index = ").append(index).toString());
        }
        // Only the start element is tested against the span. After it, elements are returned in
        // list order until the index leaves the list, whether or not they overlap.
        if (index >= 0 && index < objectList.size()) {
            return true;
        }
        return false;
    }

    @Override
    public T next() {
        if (hasNext()) {
            if (reverse) {
                // Example: with five elements and the last overlap at index 3, reverse returns
                // indexes 3, 2, 1 and 0, then index becomes -1 and iteration stops. Forward from a
                // first hit at 2, it returns 2, 3 and 4 and stops at 5.
                return objectList.get(index--);
            }
            return objectList.get(index++);
        }
        // When no elements remain, this throws UnsupportedOperationException rather than
        // NoSuchElementException.
        throw new UnsupportedOperationException("iterator has no more elements to return");
    }

    /**
     * Scans from the end when reverse is set and from the start otherwise, and returns the index
     * of the first element whose span intersects the search span, or -1 if none does.
     */
    private int findFirstObject() {
        ITimelineObject tlo;
        ITimeSpan tloSpan;
        
        if (objectList != null && objectList.size() > 0) {
            if (reverse) {
                for (int i = objectList.size() - 1; i >= 0; i--) {
                    tlo = objectList.get(i);
                    tloSpan = tlo.getTimeSpan();
                    if (tloSpan.intersects(span)) {
                        return i;
                    }
                }
                return -1;
            }
            for (int i = 0; i < objectList.size(); i++) {
                tlo = objectList.get(i);
                tloSpan = tlo.getTimeSpan();
                if (tloSpan.intersects(span)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }
}
