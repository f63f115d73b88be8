package com.dlsc.flexgantt.swing.layer;

import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.swing.layer.system.AbstractSystemLayer;
import com.dlsc.flexgantt.swing.layer.timeline.TimelineObjectLayer;
import com.dlsc.flexgantt.util.Messages;

import java.awt.Graphics;
import java.lang.reflect.Constructor;
import java.util.logging.Logger;

/**
 * The default implementation of the {@code ILayerFactory} interface.
 * <p>
 *
 * This implementation is using the reflective {@code Constructor} pattern
 * to instantiate the system layers by getting hold on the
 * {@code public LayerContainer} constructor argument type. New instances
 * are created using {@code Constructor.newInstance(Object[] args)} and
 * passing a single type argument of type {@code LayerContainer}.
 *
 * @see AbstractSystemLayer
 */
public class DefaultLayerFactory implements ILayerFactory {
    private static final Logger LOGGER = Logger.getLogger(DefaultLayerFactory.class.getName());

    private static ILayerFactory instance;

    protected DefaultLayerFactory() {
    }

    /**
     * Lazily created shared instance. Synchronization ensures that concurrent first calls create
     * only one instance. The constructor is protected, so subclasses can extend the factory.
     */
    public static synchronized ILayerFactory getInstance() {
        if (instance == null) {
            instance = new DefaultLayerFactory();
        }

        return instance;
    }

    @Override
    public <T extends AbstractSystemLayer> T createSystemLayer(LayerContainer lc, Class<T> layerType) {
        if (lc == null) {
            throw new IllegalArgumentException("layer container can not be NULL");
        }

        if (layerType == null) {
            throw new IllegalArgumentException("layer type can not be NULL");
        }

        LOGGER.fine(new StringBuilder("creating system layer of type = ").append(layerType.getName()).toString());

        try {
            // Every system layer class must declare a public constructor taking exactly one
            // LayerContainer, because getConstructor finds only public constructors.
            Constructor<T> con = layerType.getConstructor(LayerContainer.class);
            return con.newInstance(lc);
        } catch (Exception ex) {
            LOGGER.throwing(getClass().getName(), "createSystemLayer", ex);

            throw new IllegalStateException(new StringBuilder("factory was unable to create a system layer of type ").append(layerType.getName()).toString(), ex);
        }
    }

    @Override
    public TimelineObjectLayer createTimelineLayer(LayerContainer lc, ILayer layer) {
        return new TimelineObjectLayer(lc, layer);
    }

    @Override
    public AbstractCustomLayer createCustomLayer(LayerContainer lc, ILayer layer) {
        // This factory knows no custom layer types, so every custom layer becomes a placeholder
        // that paints a notice.
        return new MissingCustomLayer(lc, layer);
    }

    class MissingCustomLayer extends AbstractCustomLayer {
        public MissingCustomLayer(LayerContainer lc, ILayer layer) {
            super(lc, layer);
        }

        @Override
        protected void paintLayer(Graphics g) {
            // The superclass paints the debug label first. The notice then appears at (100,100) in
            // 32pt, in the container's foreground color.
            super.paintLayer(g);

            g.setColor(getLayerContainer().getForeground());
            g.setFont(g.getFont().deriveFont(32f));

            g.drawString(Messages.getString("DefaultLayerFactory.MISSING_CUSTOM_LAYER_IMPLEMENTATION"), 100, 100);
        }
    }
}
