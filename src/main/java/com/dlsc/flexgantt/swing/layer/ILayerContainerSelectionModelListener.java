package com.dlsc.flexgantt.swing.layer;

import java.util.EventListener;

/**
 * Listens for changes of the time spans selected in an {@code ILayerContainerSelectionModel}.
 */
public interface ILayerContainerSelectionModelListener extends EventListener {

    /**
     * @param e lists the owner and the spans that were added
     */
    void timeSpansAdded(TimeSpanSelectionEvent e);

    /**
     * @param e lists the owner and the spans that were removed
     */
    void timeSpansRemoved(TimeSpanSelectionEvent e);
}
