package com.dlsc.flexgantt.swing.action;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Base class of all actions of the library. The actions are plain Swing
 * actions; this class only adds a setter for the tool tip text.
 */
public abstract class AbstractFlexGanttAction extends AbstractAction {

	/**
	 * Creates an action with the given name and icon.
	 * 
	 * @param name
	 *            the name of the action
	 * @param icon
	 *            the small icon of the action
	 */
	protected AbstractFlexGanttAction(String name, Icon icon) {
		super(name, icon);
	}

	/**
	 * Creates an action with the given name.
	 * 
	 * @param name
	 *            the name of the action
	 */
	protected AbstractFlexGanttAction(String name) {
		super(name);
	}

	/**
	 * Sets the tool tip text (the short description) of the action.
	 * 
	 * @param text
	 *            the tool tip text
	 */
	public void setToolTipText(String text) {
		putValue(Action.SHORT_DESCRIPTION, text);
	}
}
