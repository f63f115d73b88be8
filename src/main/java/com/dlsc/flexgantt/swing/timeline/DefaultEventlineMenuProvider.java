package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.swing.action.eventline.DeleteEventlineObjectAction;
import com.dlsc.flexgantt.swing.action.timeline.EventlineAction;
import com.dlsc.flexgantt.swing.util.MenuCleaner;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * The default context menu of the eventline: delete the selected eventline
 * objects and hide the eventline.
 */
public class DefaultEventlineMenuProvider extends JPopupMenu implements IEventlineMenuProvider {

	public JPopupMenu getPopupMenu(Eventline eventline, MouseEvent evt, long time, Object[] eventlineObjects) {
		// This instance is reused, so the items of the last opening are removed first.
		removeAll();

		add(new DeleteEventlineObjectAction(eventline));
		add(new JSeparator());
		add(new EventlineAction(eventline.getTimeline()));

		MenuCleaner.clean(this);
		return this;
	}
}
