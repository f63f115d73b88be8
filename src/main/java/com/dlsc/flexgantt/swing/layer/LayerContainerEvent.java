package com.dlsc.flexgantt.swing.layer;

import com.dlsc.flexgantt.model.gantt.ILayer;

import java.util.EventObject;

/**
 * Sent to {@code ILayerContainerListener}s when the layer stack of a {@code LayerContainer}
 * changes. The source is always the container. The layer is null for {@code MODEL_CHANGED}.
 */
public class LayerContainerEvent extends EventObject {

    public enum ID {
        LAYER_ADDED,
        LAYER_REMOVED,
        LAYER_MOVED,
        LAYER_VISIBILITY_CHANGED,
        MODEL_CHANGED
    }

    private ID id;
    private ILayer layer;

    public LayerContainerEvent(LayerContainer lc, ID id, ILayer layer) {
        super(lc);
        this.id = id;
        this.layer = layer;
    }

    public ID getId() {
        return id;
    }

    public ILayer getLayer() {
        return layer;
    }

    public LayerContainer getLayerContainer() {
        return (LayerContainer) source;
    }
}
