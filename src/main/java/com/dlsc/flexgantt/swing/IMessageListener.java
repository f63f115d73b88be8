package com.dlsc.flexgantt.swing;

import java.util.EventListener;

/**
 * Listener interface for classes that want to be informed about messages
 * added to or removed from a gantt chart.
 * 
 * @see AbstractGanttChart#addMessageListener(IMessageListener)
 */
public interface IMessageListener extends EventListener {

	/**
	 * Called after a message has been added to the gantt chart.
	 * 
	 * @param msg the new message
	 */
	void messageAdded(IMessage msg);

	/**
	 * Called after a message has been removed from the gantt chart.
	 * 
	 * @param msg the removed message
	 */
	void messageRemoved(IMessage msg);

	/**
	 * Called after all messages of the gantt chart have been removed.
	 */
	void messagesCleared();
}
