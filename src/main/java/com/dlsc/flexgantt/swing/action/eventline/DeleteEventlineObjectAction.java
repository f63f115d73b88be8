/*
 * Swing action that removes the eventline's selected objects, with a bundle-provided name and
 * tooltip and the shared delete icon.
 */
package com.dlsc.flexgantt.swing.action.eventline;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.timeline.Eventline;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * deletes all selected eventline objects.
 */
public class DeleteEventlineObjectAction extends AbstractEventlineAction {

    public DeleteEventlineObjectAction(Eventline eventline) {
        super(eventline, Messages.getString("DeleteEventlineObjectAction.NAME"), IconRegistry.getIcon(IconId.DELETE));

        setToolTipText(Messages.getString("DeleteEventlineObjectAction.TOOLTIP"));
    }

    public void actionPerformed(ActionEvent evt) {
        // The eventline decides what is selected and how removal happens. The action adds no
        // check, so an empty selection is left to it.
        getEventline().deleteSelectedEventlineObjects();
    }
}
