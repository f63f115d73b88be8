/*
 * When triggered, deletes the relationships selected on the container's RelationshipLayer. The
 * action reports itself enabled only while that layer has at least one selected relationship.
 */
package com.dlsc.flexgantt.swing.action.layer;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.system.RelationshipLayer;

import java.awt.event.ActionEvent;

public class DeleteRelationshipAction extends AbstractLayerContainerAction {

    public DeleteRelationshipAction(LayerContainer lc) {
        super(lc, "Delete Link", IconRegistry.getIcon(IconId.DELETE));
        setToolTipText("Delete Link");
    }

    @Override
    public boolean isEnabled() {
        // The layer is looked up on every isEnabled call, so the result follows the current
        // selection instead of a flag stored through setEnabled.
        RelationshipLayer rl = layerContainer.getSystemLayer(RelationshipLayer.class);
        return !rl.getSelectedRelationships().isEmpty();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        layerContainer.deleteSelectedRelationships();
    }

}
