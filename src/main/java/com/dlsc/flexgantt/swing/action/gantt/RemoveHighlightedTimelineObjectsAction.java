/*
 * Action that visits each layer container scroll pane of the Gantt chart. For each one, it passes
 * that pane's selected timeline object paths to the container's removal of highlighted objects.
 * Panes are handled independently, so a selection in one pane only affects that pane's container.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.LayerContainerScrollPane;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;
import java.util.List;

public class RemoveHighlightedTimelineObjectsAction<T extends AbstractGanttChart> extends
		AbstractGanttChartAction<T> {

	public RemoveHighlightedTimelineObjectsAction(T gc) {
		super(gc, Messages.getString("RemoveHighlightedTimelineObjectsAction.NAME")); //$NON-NLS-1$
		setToolTipText(Messages
				.getString("RemoveHighlightedTimelineObjectsAction.TOOLTIP")); //$NON-NLS-1$
	}

	public void actionPerformed(ActionEvent evt) {
		LayerContainerScrollPane[] layerContainerScrollPanes = ganttChart.getLayerContainerScrollPanes();
		for (LayerContainerScrollPane sp : layerContainerScrollPanes) {
			LayerContainer layerContainer = sp.getLayerContainer();
			List<TimelineObjectPath> selection = layerContainer.getSelectedTimelineObjects();
			// Skips containers whose selection is null or empty, so removal is never called with
			// nothing to remove.
			if (selection != null && selection.size() > 0) {
				layerContainer.removeHighlightedObjects(selection);
			}
		}
	}
}
