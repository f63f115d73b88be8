package com.dlsc.flexgantt.swing.layer;

import com.dlsc.flexgantt.model.gantt.ILayer;

/**
 * Base for layers that paint a custom model layer ({@code ILayer#isCustomLayer()}). The layer
 * takes the name of its model layer.
 */
public abstract class AbstractCustomLayer extends AbstractLayer {

    private ILayer layer;

    protected AbstractCustomLayer(LayerContainer lc, ILayer layer) {
        super(layer.getName(), lc);
        this.layer = layer;
    }

    /**
     * @return the model layer shown by this layer
     */
    public ILayer getLayer() {
        return layer;
    }
}
