/*
 * Swing action that, for each layer container in the chart, adds that container's own selected
 * timeline object paths to its highlighted set. It leaves selections unchanged and has no icon.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.LayerContainerScrollPane;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * this action will add the selected {@link TimelineObjectPath}s to all
 * highlighted objects' list.
 */
public class AddHighlightedTimelineObjectsAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

    public AddHighlightedTimelineObjectsAction(T gc) {
        super(gc, Messages.getString("AddHighlightedTimelineObjectsAction.NAME"));

        setToolTipText(Messages.getString("AddHighlightedTimelineObjectsAction.TOOLTIP"));
    }

    public void actionPerformed(ActionEvent evt) {
        // collect the selected objects
        for (LayerContainerScrollPane sp : ganttChart.getLayerContainerScrollPanes()) {
            LayerContainer layerContainer = sp.getLayerContainer();
            // Selection is read per container, so each container only highlights objects selected
            // within itself.
            List<TimelineObjectPath> selection = layerContainer.getSelectedTimelineObjects();
            
            // mark all as highlighted
            if(selection != null && selection.size() > 0) {
                // The guard above skips a null or empty selection, so addHighlightedObjects only
                // ever receives a non-empty list.
                layerContainer.addHighlightedObjects(selection);
            }
        }
    }
}
