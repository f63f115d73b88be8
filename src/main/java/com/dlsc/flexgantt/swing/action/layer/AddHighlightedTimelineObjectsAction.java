/*
 * When triggered, adds the layer container's current timeline object selection to its highlighted
 * objects. The action holds no state beyond the inherited container.
 */
package com.dlsc.flexgantt.swing.action.layer;

import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Adds the currently selected timeline objects to the list of highlighted timeline objects.
 */
public class AddHighlightedTimelineObjectsAction extends AbstractLayerContainerAction {
    
    public AddHighlightedTimelineObjectsAction(LayerContainer lc) {
        super(lc, Messages.getString("AddHighlightedTimelineObjectsAction.NAME"));
        setToolTipText(Messages.getString("AddHighlightedTimelineObjectsAction.TOOLTIP"));
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        List<TimelineObjectPath> selection = layerContainer.getSelectedTimelineObjects();
        // A null or empty selection is skipped, so with nothing selected addHighlightedObjects is
        // never called and the highlighted objects stay as they were.
        if (selection != null && selection.size() > 0) {
            layerContainer.addHighlightedObjects(selection);
        }
    }
    
}
