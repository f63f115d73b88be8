/*
 * Swing action that, when fired, switches its dateline to the CHANGE_VISIBLE_END_TIME zoom
 * strategy. Its display name comes from the message bundle and it has no icon.
 */
package com.dlsc.flexgantt.swing.action.dateline;

import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * this action sets the zoom strategy to {@link Dateline.ZoomStrategy#CHANGE_VISIBLE_END_TIME}.
 */
public class SetChangeVisibleEndTimeZoomStrategyAction extends AbstractDatelineAction {

    public SetChangeVisibleEndTimeZoomStrategyAction(Dateline dateline) {
        super(dateline, Messages.getString("SetChangeVisibleEndTimeZoomStrategyAction.NAME"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reads through the getter, so a dateline assigned later with setDateline is the one
        // changed.
        Dateline dateline = getDateline();
        dateline.setZoomStrategy(Dateline.ZoomStrategy.CHANGE_VISIBLE_END_TIME);
    }
}
