package com.dlsc.flexgantt.model.eventline;

import com.dlsc.flexgantt.model.ITimeSpan;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The model of an eventline. It holds the eventline objects and informs its
 * listeners when objects are added, removed or get a new time span.
 *
 * @param <T> the type of the eventline objects
 * @see IEventlineModelListener
 * @see EventlineModelEvent
 */
public interface IEventlineModel<T> {

  /**
   * Returns an iterator over the eventline objects in the order of their time
   * spans, starting at the first one that intersects the given time span; the
   * objects after it may lie beyond the span.
   *
   * @param span the time span, not NULL
   * @return the iterator, without elements if no object lies in the span
   */
  Iterator<T> getEventlineObjectsIterator(ITimeSpan span);

  /**
   * @param eventlineObject an eventline object
   * @return the time span of the object
   */
  ITimeSpan getTimeSpan(T eventlineObject);

  /**
   * Assigns a new time span to the eventline object and informs the
   * listeners.
   *
   * @param eventlineObject an eventline object
   * @param span the new time span
   */
  void setTimeSpan(T eventlineObject, ITimeSpan span);

  /**
   * @param eventlineObject the object to add
   */
  void addEventlineObject(T eventlineObject);

  /**
   * @param eventlineObjects the objects to add
   */
  void addEventlineObjects(Collection<T> eventlineObjects);

  /**
   * @param eventlineObject the object to remove
   */
  void removeEventlineObject(T eventlineObject);

  /**
   * @param eventlineObjects the objects to remove
   */
  void removeEventlineObjects(Collection<T> eventlineObjects);

  /**
   * Removes all eventline objects.
   */
  void clearEventlineObjects();

  /**
   * @return the eventline objects of this model
   */
  List<T> getEventlineObjects();

  /**
   * @param l the listener to add
   */
  void addEventlineModelListener(IEventlineModelListener l);

  /**
   * @param l the listener to remove
   */
  void removeEventlineModelListener(IEventlineModelListener l);
}
