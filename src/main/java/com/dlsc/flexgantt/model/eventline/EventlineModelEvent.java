package com.dlsc.flexgantt.model.eventline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

/**
 * Event fired from an {@link IEventlineModel} when its eventline objects
 * change.
 */
public class EventlineModelEvent extends EventObject {

  /**
   * The event id defining what happened.
   */
  public enum ID {

    /**
     * Eventline objects were added to the model.
     */
    EVENTLINE_OBJECTS_ADDED,
    /**
     * Eventline objects were removed from the model.
     */
    EVENTLINE_OBJECTS_REMOVED,
    /**
     * An eventline object got a new time span.
     */
    EVENTLINE_OBJECT_TIME_SPAN_CHANGED
  }

  private ID id;
  private Collection<?> eventlineObjects;

  /**
   * Creates an event about one eventline object.
   *
   * @param model the model that fires the event
   * @param id the id
   * @param eventlineObject the affected object
   */
  public EventlineModelEvent(IEventlineModel<?> model, ID id, Object eventlineObject) {
    this(model, id, Collections.singletonList(eventlineObject));
  }

  /**
   * Creates an event about several eventline objects.
   *
   * @param model the model that fires the event
   * @param id the id
   * @param eventlineObjects the affected objects, copied by the event
   */
  public EventlineModelEvent(IEventlineModel<?> model, ID id, Collection<?> eventlineObjects) {
    super(model);

    if (id == null) {
      throw new IllegalArgumentException("id can not be NULL");
    }
    if (eventlineObjects == null) {
      throw new IllegalArgumentException("eventline objects can not be NULL");
    }
    this.id = id;
    this.eventlineObjects = new ArrayList<Object>(eventlineObjects);
  }

  public IEventlineModel<?> getModel() {
    return (IEventlineModel<?>) getSource();
  }

  /**
   * @return the id
   */
  public ID getId() {
    return id;
  }

  /**
   * @return the affected eventline objects
   */
  public Collection<?> getEventlineObjects() {
    return eventlineObjects;
  }

  @Override
  public String toString() {
    return "EventlineModelEvent[id = " + id + ", objects = " + eventlineObjects + "]";
  }
}
