/*
 * Attaches a timeline object path to a message so that a receiver can tell which object the
 * message concerns. Every constructor delegates to the five-argument one, which rejects a null
 * path. The shorter forms fill in null for the details, the current time from Calendar for the
 * timestamp, and INFORMATION when no type is given.
 */
package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;

import java.util.Calendar;
import java.util.Date;

public class TimelineObjectPathMessage extends Message implements ITimelineObjectPathMessage
{
	private TimelineObjectPath timelineObjectPath;
	
	public TimelineObjectPathMessage(MessageTypeId id, String message,
			Object details, Date timestamp, TimelineObjectPath path)
	{
		super(id, message, details, timestamp);
		// This check runs after the superclass has stored the message fields, and a null path
		// throws IllegalArgumentException, so getTimelineObjectPath never returns null.
		if (path == null)
		{
			throw new IllegalArgumentException("timeline object can not be NULL");
		}
		this.timelineObjectPath = path;
	}

	public TimelineObjectPathMessage(MessageTypeId id, String message, Date timestamp, TimelineObjectPath path)
	{
		this(id, message, null, timestamp, path);
	}

	public TimelineObjectPathMessage(MessageTypeId id, String message, Object details, TimelineObjectPath path)
	{
		this(id, message, details, Calendar.getInstance().getTime(), path);
	}

	public TimelineObjectPathMessage(MessageTypeId id, String message, TimelineObjectPath path)
	{
		this(id, message, null, Calendar.getInstance().getTime(), path);
	}

	public TimelineObjectPathMessage(String message, Object details, TimelineObjectPath path)
	{
		this(MessageTypeId.INFORMATION, message, details, Calendar.getInstance().getTime(), path);
	}

	public TimelineObjectPathMessage(String message, TimelineObjectPath path)
	{
		this(MessageTypeId.INFORMATION, message, null, Calendar.getInstance().getTime(), path);
	}

	public TimelineObjectPath getTimelineObjectPath()
	{
		return this.timelineObjectPath;
	}

}
