package com.dlsc.flexgantt.swing;

import java.util.Date;

/**
 * A message that the gantt chart keeps in its message list and shows in
 * the status bar and the message dialog.
 * 
 * @see Message
 * @see MessageTypeId
 * @see AbstractGanttChart#addMessage(IMessage)
 */
public interface IMessage {

	/**
	 * Returns the type of the message (information, warning, error).
	 * 
	 * @return the message type
	 */
	MessageTypeId getMessageTypeId();

	/**
	 * Returns the text of the message.
	 * 
	 * @return the message text
	 */
	String getMessageText();

	/**
	 * Returns the raw details of the message, e.g. an exception.
	 * 
	 * @return the message details or null
	 */
	Object getMessageDetails();

	/**
	 * Returns the time when the message was created.
	 * 
	 * @return the message time stamp
	 */
	Date getMessageTime();
}
