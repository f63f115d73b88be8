package com.dlsc.flexgantt.swing.layer.timeline;

import java.util.EventListener;

/**
 * Listens for changes of an {@code ITimelineObjectSelectionModel}.
 */
public interface ITimelineObjectSelectionListener extends EventListener {

    /**
     * @param e lists the paths added to or removed from the selection
     */
    void valueChanged(TimelineObjectSelectionEvent e);
}
