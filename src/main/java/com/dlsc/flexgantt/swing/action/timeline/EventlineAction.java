/*
 * Toggles the timeline's eventline. Each invocation reads the eventline's current visibility and
 * sets the opposite, so the action works as an on/off switch. Its name, tooltip and icon come from
 * the message bundle and the icon registry.
 */
package com.dlsc.flexgantt.swing.action.timeline;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.timeline.Eventline;
import com.dlsc.flexgantt.swing.timeline.Timeline;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

public class EventlineAction extends AbstractTimelineAction {

	public EventlineAction(Timeline timeline) {
		super(timeline, Messages.getString("EventlineAction.NAME"), IconRegistry.getIcon(IconId.EVENTLINE));
		setToolTipText(Messages.getString("EventlineAction.TOOLTIP"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Eventline eventline = timeline.getEventline();
		eventline.setVisible(!eventline.isVisible());
	}
}
