package com.dlsc.flexgantt.model.eventline;

import java.util.EventListener;

/**
 * <code>EventListener</code> interface used to get notified when the
 * selection of an {@link IEventlineSelectionModel} has changed.
 */
public interface IEventlineSelectionListener extends EventListener {

  /**
   * Called when objects were selected or deselected or the selection was
   * cleared.
   */
  void selectionChanged(EventlineSelectionModelEvent evt);
}
