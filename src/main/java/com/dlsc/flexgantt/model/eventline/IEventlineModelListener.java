package com.dlsc.flexgantt.model.eventline;

import java.util.EventListener;

/**
 * <code>EventListener</code> interface used to get notified when the
 * eventline objects of an {@link IEventlineModel} have changed.
 */
public interface IEventlineModelListener extends EventListener {

  /**
   * Called when eventline objects were added or removed or one got a new
   * time span.
   */
  void eventlineChanged(EventlineModelEvent evt);
}
