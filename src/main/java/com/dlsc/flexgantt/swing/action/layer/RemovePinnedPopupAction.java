/*
 * When triggered, unpins the popups of the currently selected timeline objects on the container's
 * PopupLayer, with one removal call per selected path. Popups of unselected objects stay pinned.
 */
package com.dlsc.flexgantt.swing.action.layer;

import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.system.PopupLayer;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Removes the pinned popups of the currently selected timeline objects from the <code>PopupLayer</code>.
 */
public class RemovePinnedPopupAction extends AbstractLayerContainerAction {

    public RemovePinnedPopupAction(LayerContainer lc) {
        super(lc, Messages.getString("RemovePinnedPopupAction.NAME"));
        setToolTipText(Messages.getString("RemovePinnedPopupAction.TOOLTIP"));
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        List<TimelineObjectPath> paths = layerContainer.getSelectedTimelineObjects();
        PopupLayer layer = layerContainer.getSystemLayer(PopupLayer.class);
        // An empty selection does nothing. Unlike AddPinnedPopupAction, this never changes the
        // chart's popup-visible setting, even when the last pinned popup is removed.
        for (TimelineObjectPath path : paths) {
            layer.removePinnedPopup(path);
        }
    }

}
