/*
 * Swing action that removes every highlight from each layer container of the chart, without
 * touching the selection. It has no icon.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.LayerContainerScrollPane;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * this action will remove all highlighted objects.
 */
public class ClearHighlightedTimelineObjectsAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

    public ClearHighlightedTimelineObjectsAction(T gc) {
        super(gc, Messages.getString("ClearHighlightedTimelineObjectsAction.NAME"));

        setToolTipText(Messages.getString("ClearHighlightedTimelineObjectsAction.TOOLTIP"));
    }

    public void actionPerformed(ActionEvent evt) {
        for (LayerContainerScrollPane sp : ganttChart.getLayerContainerScrollPanes()) {
            // Clears each container unconditionally, unlike the add action, which skips empty
            // selections. Running it with nothing highlighted is therefore a plain pass over the
            // containers.
            LayerContainer layerContainer = sp.getLayerContainer();
            
            // unmark all
            layerContainer.clearHighlightedObjects();
        }
    }
}
