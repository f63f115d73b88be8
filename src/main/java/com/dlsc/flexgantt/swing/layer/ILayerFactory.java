package com.dlsc.flexgantt.swing.layer;

import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.swing.layer.system.AbstractSystemLayer;
import com.dlsc.flexgantt.swing.layer.timeline.TimelineObjectLayer;

/**
 * Creates the layers of a {@code LayerContainer}: its system layers and one layer per model layer.
 */
public interface ILayerFactory {

    /**
     * @param lc the container the layer belongs to
     * @param layerType the type of system layer wanted
     * @return a new system layer of the given type
     */
    <T extends AbstractSystemLayer> T createSystemLayer(LayerContainer lc, Class<T> layerType);

    /**
     * @param lc the container the layer belongs to
     * @param layer a model layer that is not a custom layer
     * @return the layer painting the timeline objects of the model layer
     */
    TimelineObjectLayer createTimelineLayer(LayerContainer lc, ILayer layer);

    /**
     * @param lc the container the layer belongs to
     * @param layer a custom model layer
     * @return the layer painting the custom model layer
     */
    AbstractCustomLayer createCustomLayer(LayerContainer lc, ILayer layer);
}
