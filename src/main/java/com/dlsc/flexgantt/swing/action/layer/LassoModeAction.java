/*
 * When triggered, switches the container's LassoLayer to one fixed lasso mode. The mode is chosen
 * at construction, must not be null, and also decides the icon, name and tooltip the action shows.
 * getMode lets callers read which mode an instance sets.
 */
package com.dlsc.flexgantt.swing.action.layer;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.system.LassoLayer;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Sets the lasso mode of the {@link LassoLayer} to the mode given
 * to this action.
 */
public class LassoModeAction extends AbstractLayerContainerAction {

    /**
     * Fixed after construction, since no setter changes it.
     */
    private LassoLayer.LassoMode mode;

    public LassoModeAction(LayerContainer lc, LassoLayer.LassoMode mode) {
        // An empty name is passed up first because the real name depends on the mode and is set in
        // the switch below.
        super(lc, "");
        if (mode == null) {
            throw new IllegalArgumentException("mode can not be NULL");
        }
        this.mode = mode;

        // Each of the three handled modes sets its own icon, name and tooltip. A mode without a
        // case here would keep the empty name from the constructor call.
        switch (mode) {
            case SELECT_TIMELINE_OBJECTS:
                putValue(Action.SMALL_ICON, IconRegistry.getIcon(IconId.OBJECT_LASSO));
                putValue(Action.NAME, Messages.getString("LassoModeAction.NAME_OBJECT_SELECTION"));
                setToolTipText(Messages.getString("LassoModeAction.TOOLTIP_TIMELINE_OBJECT_SELECTION"));
                break;
            case CREATE_TIMELINE_OBJECTS:
                putValue(Action.SMALL_ICON, IconRegistry.getIcon(IconId.CREATE_TIMELINE_OBJECT));
                putValue(Action.NAME, Messages.getString("LassoModeAction.NAME_OBJECT_CREATION"));
                setToolTipText(Messages.getString("LassoModeAction.TOOLTIP_CREATE_TIMELINE_OBJECTS"));
                break;
            case SELECT_TIME_SPANS:
                putValue(Action.SMALL_ICON, IconRegistry.getIcon(IconId.TIME_SPAN_LASSO));
                putValue(Action.NAME, Messages.getString("LassoModeAction.NAME_TIME_SPAN_SELECTION"));
                setToolTipText(Messages.getString("LassoModeAction.TOOLTIP_TIME_SPAN_SELECTION"));
                break;
        }
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        LassoLayer ll = layerContainer.getSystemLayer(LassoLayer.class);
        // The layer is fetched at trigger time, so the mode goes to whichever container the action
        // holds at that moment.
        ll.setLassoMode(mode);
    }

    public LassoLayer.LassoMode getMode() {
        return mode;
    }
}
