/*
 * Swing action that asks its dateline to zoom in, with a bundle-provided name and tooltip and a
 * registry icon.
 */
package com.dlsc.flexgantt.swing.action.dateline;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * a zoom in action that zooms the {@link Dateline} in.
 */
public class ZoomInAction extends AbstractDatelineAction {

    public ZoomInAction(Dateline dateline) {
        // Name, icon and tooltip are looked up once, here at construction, not on each firing.
        super(dateline, Messages.getString("ZoomInAction.NAME"), IconRegistry.getIcon(IconId.ZOOM_IN));

        setToolTipText(Messages.getString("ZoomInAction.TOOLTIP"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Uses the protected field directly, which holds the same value getDateline returns.
        dateline.zoomIn();
    }
}
