package com.dlsc.flexgantt.model.calendar;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;

import java.util.Iterator;

/**
 * Interface declaring methods providing calendar entries. The model should be
 * able to provide calendar entries for the whole tree in general and also
 * for every single node. If a node does not provide own entries, the one for
 * the whole tree have to be used.
 *
 * @param <T> the type of the gantt elements the calendar is configured with
 * @param <S> the type of the calendar entries provided through the model
 */
public interface ICalendarModel<T, S> {

    /**
     * Returns an iterator iterating over special calendar entries for the tree
     * itself (not for a single node). The result will be used for all nodes
     * which do not return something specific.
     * For each calendar for the tree the <code>addCalendar/removeCalendarListener</code>
     * methods have to be called in order to allow updating and permanently
     * showing.
     *
     * @param model the current dateline model
     * @param span the time span for which the calendar entries should be returned
     * @return an iterator over calendar entries defined in the time span
     */
    Iterator<S> getCalendarEntries(IDatelineModel model, ITimeSpan span);

    /**
     * Returns an iterator iterating over special calendar entries for a single
     * node.
     * The entries should be sorted by the end time and may not intersect with 
     * each other. If no calendar entries are returned the default entries
     * will be used for that node.
     * For each calendar for the node the <code>addCalendar/removeCalendarListener</code>
     * methods have to be called in order to allow updating and permanently
     * showing.
     *
     * @param model the current dateline model
     * @param node the node for which the calendar entries have to be returned
     * @param span the time span for which the calendar entries should be returned
     * @return an iterator over calendar entries defined in the time span
     */
    Iterator<S> getCalendarEntries(IDatelineModel model, T node, ITimeSpan span);

    /**
     * Returns the time span of a calendar entry.
     *
     * @param entry the calendar entry
     * @return the time span the time span of the entry
     */
    ITimeSpan getCalendarEntryTimeSpan(S entry);

    /**
     * Adds the given listener to this model.
     *
     * @param l the listener
     */
    void addCalendarListener(ICalendarModelListener l);

    /**
     * Removes the given listener to this model.
     *
     * @param l the listener
     */
    void removeCalendarListener(ICalendarModelListener l);
}
