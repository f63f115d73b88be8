/*
 * When triggered, removes every highlighted timeline object in the layer container, whatever is
 * currently selected.
 */
package com.dlsc.flexgantt.swing.action.layer;

import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * Removes all timeline objects from the list of highlighted timeline objects.
 */
public class ClearHighlightedTimelineObjectsAction extends AbstractLayerContainerAction {

    public ClearHighlightedTimelineObjectsAction(LayerContainer lc) {
        super(lc, Messages.getString("ClearHighlightedTimelineObjectsAction.NAME"));
        setToolTipText(Messages.getString("ClearHighlightedTimelineObjectsAction.TOOLTIP"));
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The container does all the work, so the effect on listeners and repainting is decided
        // there.
        layerContainer.clearHighlightedObjects();
    }

}
