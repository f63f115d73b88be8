package com.dlsc.flexgantt.model.eventline;

import java.util.EventObject;

/**
 * Event fired from an {@link IEventlineSelectionModel} when its selection
 * changes.
 */
public class EventlineSelectionModelEvent extends EventObject {

  /**
   * The event id defining what happened.
   */
  public enum ID {

    /**
     * An eventline object was selected.
     */
    EVENTLINE_OBJECTS_ADDED,
    /**
     * An eventline object was deselected.
     */
    EVENTLINE_OBJECTS_REMOVED,
    /**
     * The selection was cleared; the event carries no object.
     */
    SELECTION_CLEARED
  }

  private ID id;
  private Object eventlineObject;

  /**
   * @param model the selection model that fires the event
   * @param id the id
   * @param eventlineObject the selected or deselected object, NULL when the
   *            selection was cleared
   */
  public EventlineSelectionModelEvent(IEventlineSelectionModel model, ID id, Object eventlineObject) {
    super(model);

    if (id == null) {
      throw new IllegalArgumentException("id can not be NULL");
    }
    this.id = id;
    this.eventlineObject = eventlineObject;
  }

  public IEventlineSelectionModel getModel() {
    return (IEventlineSelectionModel) getSource();
  }

  /**
   * @return the id
   */
  public ID getId() {
    return id;
  }

  /**
   * @return the selected or deselected object, NULL when the selection was
   *         cleared
   */
  public Object getEventlineObject() {
    return eventlineObject;
  }
}
