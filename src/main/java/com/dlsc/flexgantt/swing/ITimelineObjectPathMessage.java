package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;

/**
 * A message that refers to a timeline object. The gantt chart uses the
 * path to show the object when the user asks for the message context.
 * 
 * @see TimelineObjectPathMessage
 * @see AbstractGanttChart#showMessageContext(IMessage)
 */
public interface ITimelineObjectPathMessage extends IMessage {

	/**
	 * Returns the path to the timeline object the message refers to.
	 * 
	 * @return the timeline object path
	 */
	TimelineObjectPath getTimelineObjectPath();
}
