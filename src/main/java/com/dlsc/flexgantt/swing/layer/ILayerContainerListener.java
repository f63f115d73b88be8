package com.dlsc.flexgantt.swing.layer;

import java.util.EventListener;

/**
 * Listens for changes of a {@code LayerContainer}'s layer stack: layers added or removed, moved,
 * shown or hidden, or replaced as a whole by a new model.
 */
public interface ILayerContainerListener extends EventListener {

    /**
     * Called after the layer stack of the container has changed.
     *
     * @param evt the event describing the change
     */
    void layerContainerChanged(LayerContainerEvent evt);
}
