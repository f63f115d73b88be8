/*
 * Swing action that deletes the selected timeline objects in each layer container of the chart,
 * using the shared delete icon.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.LayerContainerScrollPane;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * deletes all selected timeline objects.
 */
public class DeleteTimelineObjectAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

    public DeleteTimelineObjectAction(T gc) {
        super(gc, Messages.getString("DeleteTimelineObjectAction.NAME"), IconRegistry.getIcon(IconId.DELETE));

        setToolTipText(Messages.getString("DeleteTimelineObjectAction.TOOLTIP"));
    }

    public void actionPerformed(ActionEvent evt) {
        for (LayerContainerScrollPane sp : ganttChart.getLayerContainerScrollPanes()) {
            // Every container is visited, so selections spread across several containers are all
            // deleted in one firing.
            LayerContainer layerContainer = sp.getLayerContainer();
            // Each container deletes only its own selection. What happens with an empty one is
            // decided inside LayerContainer.
            layerContainer.deleteSelectedTimelineObjects();
        }
    }
}
