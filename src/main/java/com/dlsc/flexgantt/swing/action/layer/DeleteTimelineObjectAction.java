/*
 * When triggered, deletes the container's selected timeline objects. The action reports itself
 * enabled only while that selection is non-empty.
 */
package com.dlsc.flexgantt.swing.action.layer;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

public class DeleteTimelineObjectAction extends AbstractLayerContainerAction {

    public DeleteTimelineObjectAction(LayerContainer lc) {
        super(lc, Messages.getString("DeleteTimelineObjectAction.NAME"), IconRegistry.getIcon(IconId.DELETE));
        setToolTipText(Messages.getString("DeleteTimelineObjectAction.TOOLTIP"));
    }

    @Override
    public boolean isEnabled() {
        // Computed from the live selection on every call instead of being stored through
        // setEnabled.
        return !layerContainer.getSelectedTimelineObjects().isEmpty();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        layerContainer.deleteSelectedTimelineObjects();
    }

}
