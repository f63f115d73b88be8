package com.dlsc.flexgantt.swing.layer.system;

import java.util.EventListener;

/**
 * Listener interface used to get informed when the lasso of the {@link LassoLayer} is started,
 * moved or finished.
 */
public interface ILassoLayerListener extends EventListener {

    /**
     * Called when the lasso changes.
     *
     * @param evt the event describing the lasso
     */
    void lassoChanged(LassoLayerEvent evt);
}
