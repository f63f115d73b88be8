package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Provides the context menu of the dateline.
 * 
 * @see Dateline#setMenuProvider(IDatelineMenuProvider)
 */
public interface IDatelineMenuProvider {

	/**
	 * Returns the popup menu for a popup trigger on the dateline.
	 * 
	 * @param dateline
	 *            the dateline
	 * @param evt
	 *            the mouse event that triggered the popup
	 * @param major
	 *            true if the mouse is over the major (upper) row
	 * @param time
	 *            the time at the mouse location
	 * @param span
	 *            the time span of the cell at the mouse location
	 * @return the popup menu or null to show none
	 */
	JPopupMenu getPopupMenu(Dateline dateline, MouseEvent evt, boolean major, long time, ITimeSpan span);
}
