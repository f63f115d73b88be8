package com.dlsc.flexgantt.swing.layer.system;

import java.util.EventListener;

/**
 * Listener interface used to get informed about drag operations performed by the
 * {@link DragLayer}.
 */
public interface IDragLayerListener extends EventListener {

    /**
     * Called when a drag was started, when the dragged object moved, and when the drag ended.
     *
     * @param evt the event describing the drag
     */
    void dragging(DragLayerEvent evt);
}
