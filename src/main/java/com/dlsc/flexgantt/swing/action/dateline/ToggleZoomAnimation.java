/*
 * Swing action that flips whether its dateline animates zoom changes, named from the message
 * bundle.
 */
package com.dlsc.flexgantt.swing.action.dateline;

import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * toggles zoom animations.
 */
public class ToggleZoomAnimation extends AbstractDatelineAction {

    public ToggleZoomAnimation(Dateline dateline) {
        super(dateline, Messages.getString("ToggleZoomAnimation.NAME"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Dateline dateline = getDateline();
        // Writes the negation of the current flag, so an even number of firings restores the
        // starting state.
        dateline.setAnimatingZoom(!dateline.isAnimatingZoom());
    }
}
