package com.dlsc.flexgantt.swing;

/**
 * The type of a gantt chart message. The type decides the icon shown
 * for the message in the status bar and in the message list.
 * 
 * @see IMessage
 */
public enum MessageTypeId {

	/**
	 * A message that only informs the user.
	 */
	INFORMATION,

	/**
	 * A message that warns the user of a possible problem.
	 */
	WARNING,

	/**
	 * A message that reports a failure.
	 */
	ERROR
}
