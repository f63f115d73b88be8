/*
 * Records which eventline objects are selected, in the order they were selected, and fires a
 * selection event after each add, remove or clear. In single mode, each add first empties the list
 * without firing a clear event. Switching from multiple to single mode trims an existing multiple
 * selection down to its first entry.
 */
package com.dlsc.flexgantt.model.eventline;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * DefaultEventlineSelectionModel is the default, basic implementation of the
 * IEventlineSelectionModel interface.
 * 
 * @see IEventlineSelectionModel
 */
public class DefaultEventlineSelectionModel implements IEventlineSelectionModel {

  /**
   * Selection order is kept, and nothing prevents an object from being added twice.
   */
  private List<Object> selections;
  private EventListenerList listenerList;
  private Mode mode;

  /**
   * Constructor.
   */
  public DefaultEventlineSelectionModel() {
    listenerList = new EventListenerList();
    selections = new ArrayList<Object>();
    // New models start in multiple mode, so every added object accumulates until it is removed or
    // cleared.
    mode = IEventlineSelectionModel.Mode.MULTIPLE_SELECTION;
  }

  /**
   * {@inheritDoc}
   */
  public void addSelection(final Object eventlineObject) {
    if (eventlineObject == null) {
      throw new IllegalArgumentException("eventline object can not be NULL");
    }

    if (mode.equals(IEventlineSelectionModel.Mode.SINGLE_SELECTION)) {
      // The list is cleared silently here, so in single mode listeners see only the ADDED event
      // for the new object.
      selections.clear();
    }

    selections.add(eventlineObject);

    fireSelectionModelEvent(new EventlineSelectionModelEvent(this,
        EventlineSelectionModelEvent.ID.EVENTLINE_OBJECTS_ADDED, eventlineObject));
  }

  /**
   * {@inheritDoc}
   */
  public void removeSelection(final Object eventlineObject) {
    if (eventlineObject == null) {
      throw new IllegalArgumentException("eventline object can not be NULL");
    }

    // List.remove takes out only the first matching entry. The REMOVED event is fired even when
    // the object was not selected.
    selections.remove(eventlineObject);

    fireSelectionModelEvent(new EventlineSelectionModelEvent(this,
        EventlineSelectionModelEvent.ID.EVENTLINE_OBJECTS_REMOVED, eventlineObject));
  }

  /**
   * {@inheritDoc}
   */
  public Object[] getSelection() {
    // toArray returns a fresh array, so changing it does not alter the selection.
    return selections.toArray();
  }

  /**
   * {@inheritDoc}
   */
  public void clearSelection() {
    selections.clear();

    // A clear event carries no object, because it applies to the whole selection.
    fireSelectionModelEvent(new EventlineSelectionModelEvent(this,
        EventlineSelectionModelEvent.ID.SELECTION_CLEARED, null));
  }

  /**
   * {@inheritDoc}
   */
  public boolean isSelected(final Object eventlineObject) {
    return selections.contains(eventlineObject);
  }

  /**
   * {@inheritDoc}
   */
  public void setSelectionMode(Mode mode) {
    if (this.mode.equals(Mode.MULTIPLE_SELECTION) && mode.equals(Mode.SINGLE_SELECTION)) {
      // Only the earliest selected object survives. For example, with [a, b, c] selected,
      // listeners get SELECTION_CLEARED followed by ADDED for a.
      if (selections.size() > 1) {
        Object first = selections.get(0);
        clearSelection();
        addSelection(first);
      }
    }

    // The mode is assigned after trimming, so the addSelection call above still runs in multiple
    // mode.
    this.mode = mode;
  }

  /**
   * {@inheritDoc}
   */
  public Mode getSelectionMode() {
    return mode;
  }

  /**
   * {@inheritDoc}
   */
  public void addEventlineSelectionListener(final IEventlineSelectionListener l) {
    if (l == null) {
      throw new IllegalArgumentException("listener can not be NULL");
    }

    listenerList.add(IEventlineSelectionListener.class, l);
  }

  /**
   * {@inheritDoc}
   */
  public void
      removeEventlineSelectionListener(final IEventlineSelectionListener l) {
    if (l == null) {
      throw new IllegalArgumentException("listener can not be NULL");
    }

    listenerList.remove(IEventlineSelectionListener.class, l);
  }

  /**
   * Fires a selection model event to all registered listeners.
   * 
   * @param evt
   *          the model event object
   */
  protected void fireSelectionModelEvent(final EventlineSelectionModelEvent evt) {
    Object[] listeners = listenerList.getListenerList();

    // Walks the class/listener pairs from the end, so the most recently registered listener is
    // notified first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == IEventlineSelectionListener.class) {
        ((IEventlineSelectionListener) listeners[i + 1]).selectionChanged(evt);
      }
    }
  }
}
