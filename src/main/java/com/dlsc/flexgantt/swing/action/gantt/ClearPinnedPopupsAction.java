/*
 * Swing action that walks the chart's layer containers and clears the pinned popups held by each
 * container's popup system layer.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.system.PopupLayer;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * a clear pinned popups action that removes all pinned popups from all
 * {@link LayerContainer}s.
 */
public class ClearPinnedPopupsAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

    public ClearPinnedPopupsAction(T gc) {
        super(gc, Messages.getString("ClearPinnedPopupsAction.NAME"), IconRegistry.getIcon(IconId.POPUP_CLEAR));

        setToolTipText(Messages.getString("ClearPinnedPopupsAction.TOOLTIP"));
    }

    public void actionPerformed(ActionEvent e) {
        for (LayerContainer lc : ganttChart.getLayerContainers()) {
            // The layer is found by class and dereferenced directly, so every container returned
            // by getLayerContainers must provide a PopupLayer for this loop to finish.
            PopupLayer layer = lc.getSystemLayer(PopupLayer.class);
            layer.clearPinnedPopups();
        }
    }
}
