package com.dlsc.flexgantt.swing.timeline;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Provides the context menu of the eventline.
 * 
 * @see Eventline#setMenuProvider(IEventlineMenuProvider)
 */
public interface IEventlineMenuProvider {

	/**
	 * Returns the popup menu for a popup trigger on the eventline.
	 * 
	 * @param eventline
	 *            the eventline
	 * @param evt
	 *            the mouse event that triggered the popup
	 * @param time
	 *            the time at the mouse location
	 * @param eventlineObjects
	 *            the eventline objects currently shown
	 * @return the popup menu or null to show none
	 */
	JPopupMenu getPopupMenu(Eventline eventline, MouseEvent evt, long time, Object[] eventlineObjects);
}
