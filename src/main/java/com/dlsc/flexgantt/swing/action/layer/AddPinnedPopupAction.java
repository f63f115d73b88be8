/*
 * When triggered, pins a popup on the container's PopupLayer for each selected timeline object
 * path. If at least one popup was pinned, it then switches popup display on in the Gantt chart.
 * The selection and the popup layer are both looked up from the container on every call.
 */
package com.dlsc.flexgantt.swing.action.layer;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.system.PopupLayer;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Adds a pinned popup for each selected timeline object on the <code>PopupLayer</code>.
 */
public class AddPinnedPopupAction extends AbstractLayerContainerAction {

    public AddPinnedPopupAction(LayerContainer lc) {
        super(lc, Messages.getString("AddPinnedPopupAction.NAME"), IconRegistry.getIcon(IconId.PIN));
        setToolTipText(Messages.getString("AddPinnedPopupAction.TOOLTIP"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<TimelineObjectPath> paths = layerContainer.getSelectedTimelineObjects();
        PopupLayer layer = layerContainer.getSystemLayer(PopupLayer.class);
        // An empty selection skips this loop and also the visibility step below.
        for (TimelineObjectPath path : paths) {
            layer.addPinnedPopup(path);
        }
        // Popup visibility is switched on only when something was pinned, so an empty selection
        // leaves the chart's popup setting unchanged.
        if (paths.size() > 0) {
            layerContainer.getGanttChart().setPopupVisible(true);
        }
    }

}
