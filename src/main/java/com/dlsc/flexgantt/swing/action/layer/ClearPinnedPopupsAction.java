/*
 * When triggered, removes every pinned popup from the container's PopupLayer. The layer is looked
 * up from the container each time, so a container set later through setLayerContainer is the one
 * that gets cleared.
 */
package com.dlsc.flexgantt.swing.action.layer;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.system.PopupLayer;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * Removes all pinned popups from the <code>PopupLayer</code>.
 */
public class ClearPinnedPopupsAction extends AbstractLayerContainerAction {

    public ClearPinnedPopupsAction(LayerContainer lc) {
        super(lc, Messages.getString("ClearPinnedPopupsAction.NAME"), IconRegistry.getIcon(IconId.POPUP_CLEAR));
        setToolTipText(Messages.getString("ClearPinnedPopupsAction.TOOLTIP"));
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        PopupLayer layer = layerContainer.getSystemLayer(PopupLayer.class);
        // Only pinned popups are cleared; unlike AddPinnedPopupAction, this leaves the chart's
        // popup-visible setting alone.
        layer.clearPinnedPopups();
    }

}
