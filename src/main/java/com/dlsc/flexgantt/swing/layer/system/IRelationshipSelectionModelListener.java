package com.dlsc.flexgantt.swing.layer.system;

import java.util.EventListener;

/**
 * Listener interface used to get informed about changes of an
 * {@link IRelationshipSelectionModel}.
 */
public interface IRelationshipSelectionModelListener extends EventListener {

    /**
     * Called when relationships were added to or removed from the selection.
     *
     * @param evt the event describing the change
     */
    void valueChanged(RelationshipSelectionEvent evt);
}
