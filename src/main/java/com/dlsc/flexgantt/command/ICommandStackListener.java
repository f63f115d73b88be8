package com.dlsc.flexgantt.command;

import java.util.EventListener;

/**
 * Listens to the changes of a command stack.
 */
public interface ICommandStackListener extends EventListener {

	/**
	 * Called whenever a command of the stack has been started, executed,
	 * undone, canceled or has failed. The stack may call it from the thread
	 * that runs the command, not from the event dispatch thread.
	 * 
	 * @param event
	 *            the event describing the change
	 */
	void commandStackChanged(CommandStackEvent event);
}
