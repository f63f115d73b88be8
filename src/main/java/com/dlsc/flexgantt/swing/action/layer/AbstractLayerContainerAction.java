/*
 * Keeps the LayerContainer that each layer action shown here works on. Both constructors pass it
 * through setLayerContainer, so a null container is rejected before any subclass code can use it.
 * Subclasses read the protected field directly in actionPerformed and isEnabled.
 */
package com.dlsc.flexgantt.swing.action.layer;

import com.dlsc.flexgantt.swing.action.AbstractFlexGanttAction;
import com.dlsc.flexgantt.swing.layer.LayerContainer;

import java.util.logging.Logger;

import javax.swing.Icon;

/**
 * Base class for all actions that operate on a {@link LayerContainer}.
 *
 */
public abstract class AbstractLayerContainerAction extends AbstractFlexGanttAction {

    private static final Logger LOGGER = Logger.getLogger(AbstractLayerContainerAction.class.getName());
    /**
     * Protected so subclasses can read it without the getter; the constructors always set it
     * through setLayerContainer, which keeps it non-null.
     */
    protected LayerContainer layerContainer;

    public AbstractLayerContainerAction(LayerContainer lc, String name, Icon icon) {
        super(name, icon);
        setLayerContainer(lc);
    }

    public AbstractLayerContainerAction(LayerContainer lc, String name) {
        super(name);
        setLayerContainer(lc);
    }

    public LayerContainer getLayerContainer() {
        return layerContainer;
    }

    public void setLayerContainer(LayerContainer lc) {
        // The log line runs before the null check, so a null container is still logged and then
        // rejected with an IllegalArgumentException.
        LOGGER.fine("setting new layer container = " + lc + " on action");
        if (lc == null) {
            throw new IllegalArgumentException("layer container can not be NULL");
        }

        this.layerContainer = lc;
    }
}
