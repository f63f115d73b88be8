package com.dlsc.flexgantt.model.calendar;

import javax.swing.event.EventListenerList;

/**
 * Abstract base implementation of a calendar model. This implementation only 
 * manages the list of listeners and notifies those if something in the calender 
 * model has changed.
 *
 * @param <T> type of the node
 * @param <S> type of the calendar entry
 */
public abstract class AbstractCalendarModel<T, S> implements ICalendarModel<T, S> {

    private EventListenerList listenerList = new EventListenerList();

    protected AbstractCalendarModel() {
    }

    @Override
    public void addCalendarListener(ICalendarModelListener l) {
        listenerList.add(ICalendarModelListener.class, l);
    }

    @Override
    public void removeCalendarListener(ICalendarModelListener l) {
        listenerList.remove(ICalendarModelListener.class, l);
    }

    /**
     * Notifies all registered <code>ICalendarModelListener</code>s that the calender model
     * has changed.
     */
    protected void fireCalendarModelChanged() {
        Object[] listeners = listenerList.getListenerList();
        CalendarModelEvent evt = null;
        // Pairs of class and listener, walked from the end so the latest listener is notified
        // first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // One event is created lazily and shared by all listeners. With an empty listener list
            // none is created.
            if (evt == null) {
                evt = new CalendarModelEvent(this);
            }
            if (listeners[i] == ICalendarModelListener.class) {
                ((ICalendarModelListener) listeners[i + 1]).calendarChanged(evt);
            }
        }
    }
}
