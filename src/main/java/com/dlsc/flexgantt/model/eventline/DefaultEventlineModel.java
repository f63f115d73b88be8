/*
 * Keeps eventline objects in one list sorted by their natural ordering and tells registered
 * listeners about each change. Adding objects, or changing an object's time span through the
 * model, re-sorts the whole list before the event is fired, so listeners always see the new order.
 * Adding or removing a single object wraps it in a one-element list and goes through the
 * collection method, so single and bulk changes fire the same kind of event. Time range queries
 * walk this same sorted list with a linear-search iterator.
 */
package com.dlsc.flexgantt.model.eventline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.LinearSearchTimelineObjectIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * DefaultEventlineModel is an default, linear implementation of the IEventlineModel
 * interface. The eventline model holds a list of eventline objects that are directly
 * accessible. The list is kept sorted. Iteration over the list is done in a linear, not
 * optimized fashion.
 * 
 * @see IEventlineObject
 * @see IEventlineModel
 */
public class DefaultEventlineModel<T extends IEventlineObject> implements
    IEventlineModel<T> {

  /**
   * Holds the registered model listeners as class/listener pairs, which is the layout
   * fireEventlineModelEvent walks.
   */
  private EventListenerList listenerList;
  /**
   * Kept in ascending natural order by re-sorting after each add and each time span change made
   * through the model.
   */
  private List<T> objectList;

  /**
   * Constructor.
   */
  public DefaultEventlineModel() {
    listenerList = new EventListenerList();
    objectList = new ArrayList<T>();
  }

  /**
   * {@inheritDoc}
   */
  public Iterator<T> getEventlineObjectsIterator(final ITimeSpan span) {
    if (span == null) {
      throw new IllegalArgumentException("time span can not be NULL");
    }

    // The iterator is handed the model's sorted list itself, so it sees the current order at the
    // time it runs.
    Iterator<T> i = new LinearSearchTimelineObjectIterator<T>(objectList, span);

    return i;
  }

  /**
   * {@inheritDoc}
   */
  public ITimeSpan getTimeSpan(final T eventlineObject) {
    if (eventlineObject == null) {
      throw new IllegalArgumentException("eventline object can not be NULL");
    }

    return eventlineObject.getTimeSpan();
  }

  /**
   * {@inheritDoc}
   */
  public void setTimeSpan(final T eventlineObject, final ITimeSpan span) {
    eventlineObject.setTimeSpan(span);
    // The new span can change where the object sorts, so the list is re-sorted before listeners
    // are told about the change.
    Collections.sort(objectList);

    fireEventlineModelEvent(new EventlineModelEvent(this,
        EventlineModelEvent.ID.EVENTLINE_OBJECT_TIME_SPAN_CHANGED,
        eventlineObject));
  }

  /**
   * {@inheritDoc}
   */
  public void addEventlineObject(final T eventlineObject) {
    if (eventlineObject == null) {
      throw new IllegalArgumentException("eventline object can not be NULL");
    }

    // Wrapping the object lets a single add fire the same EVENTLINE_OBJECTS_ADDED event as a bulk
    // add, with a one-element collection as its payload.
    List<T> list = new ArrayList<T>(1);
    list.add(eventlineObject);
    addEventlineObjects(list);
  }

  /**
   * {@inheritDoc}
   */
  public void addEventlineObjects(final Collection<T> eventlineObjects) {
    if (eventlineObjects == null) {
      throw new IllegalArgumentException("list of eventline objects can not be NULL");
    }

    // Objects are appended without a duplicate check, so adding an object that is already present
    // makes it appear twice.
    objectList.addAll(eventlineObjects);

    // Collections.sort is stable, so objects that compare equal keep the order in which they were
    // added.
    Collections.sort(objectList);

    EventlineModelEvent evt;
    evt = new EventlineModelEvent(this, EventlineModelEvent.ID.EVENTLINE_OBJECTS_ADDED,
        eventlineObjects);
    fireEventlineModelEvent(evt);
  }

  /**
   * {@inheritDoc}
   */
  public void removeEventlineObject(final T eventlineObject) {
    if (eventlineObject == null) {
      throw new IllegalArgumentException("eventline object can not be NULL");
    }

    List<T> list = new ArrayList<T>(1);
    list.add(eventlineObject);
    removeEventlineObjects(list);
  }

  /**
   * {@inheritDoc}
   */
  public void removeEventlineObjects(final Collection<T> eventlineObjects) {
    if (eventlineObjects == null) {
      throw new IllegalArgumentException("list of eventline objects can not be NULL");
    }

    // removeAll drops every element equal to any element of the argument. Removal keeps the
    // remaining order, so no re-sort is needed, and the event is fired even if nothing matched.
    objectList.removeAll(eventlineObjects);

    EventlineModelEvent evt;
    evt = new EventlineModelEvent(this, EventlineModelEvent.ID.EVENTLINE_OBJECTS_REMOVED,
        eventlineObjects);
    fireEventlineModelEvent(evt);
  }

  /**
   * {@inheritDoc}
   */
  public void clearEventlineObjects() {
    // pass a copy so the event still lists the removed objects
    removeEventlineObjects(new ArrayList<T>(objectList));
  }

  /**
   * {@inheritDoc}
   */
  public List<T> getEventlineObjects() {
    // This returns the internal list itself, so any change made through it skips both sorting and
    // event firing.
    return objectList;
  }

  /**
   * {@inheritDoc}
   */
  public void addEventlineModelListener(final IEventlineModelListener l) {
    if (l == null) {
      throw new IllegalArgumentException("listener can not be NULL");
    }

    listenerList.add(IEventlineModelListener.class, l);
  }

  /**
   * {@inheritDoc}
   */
  public void removeEventlineModelListener(final IEventlineModelListener l) {
    if (l == null) {
      throw new IllegalArgumentException("listener can not be NULL");
    }

    listenerList.remove(IEventlineModelListener.class, l);
  }

  /**
   * Fires an eventline model event to all registered listeners.
   * 
   * @param evt
   *          the eventline model event
   */
  protected void fireEventlineModelEvent(final EventlineModelEvent evt) {
    if (evt == null) {
      throw new IllegalArgumentException("event object can not be NULL");
    }

    Object[] listeners = listenerList.getListenerList();

    // getListenerList returns pairs laid out as [class, listener, class, listener, ...]. Stepping
    // back two at a time notifies the most recently added listener first. With two listeners the
    // array has length 4, so i takes the values 2 and then 0.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == IEventlineModelListener.class) {
        ((IEventlineModelListener) listeners[i + 1]).eventlineChanged(evt);
      }
    }
  }
}
