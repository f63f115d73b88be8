/*
 * When triggered, removes the container's currently selected timeline objects from its highlighted
 * objects; it is the counterpart of AddHighlightedTimelineObjectsAction.
 */
package com.dlsc.flexgantt.swing.action.layer;

import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Removes the currently selected timeline objects from the list of highlighted timeline objects.
 */
public class RemoveHighlightedTimelineObjectsAction extends AbstractLayerContainerAction {

    public RemoveHighlightedTimelineObjectsAction(LayerContainer lc) {
        super(lc, Messages.getString("RemoveHighlightedTimelineObjectsAction.NAME"));
        setToolTipText(Messages.getString("RemoveHighlightedTimelineObjectsAction.TOOLTIP"));
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        List<TimelineObjectPath> selection = layerContainer.getSelectedTimelineObjects();
        // A null or empty selection is skipped, so removeHighlightedObjects is only called with at
        // least one path. Highlighted objects that are not selected stay highlighted.
        if (selection != null && selection.size() > 0) {
            layerContainer.removeHighlightedObjects(selection);
        }
    }

}
