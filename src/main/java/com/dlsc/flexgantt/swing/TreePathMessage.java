/*
 * Carries a Swing TreePath alongside a message. All constructors delegate to the five-argument
 * one, which throws IllegalArgumentException on a null path. The shorter forms supply null
 * details, the current time from Calendar as the timestamp, and INFORMATION as the type where none
 * is passed.
 */
package com.dlsc.flexgantt.swing;

import java.util.Calendar;
import java.util.Date;

import javax.swing.tree.TreePath;

/**
 * Reports tree paths as details of a message.
 * 
 */
public class TreePathMessage extends Message implements ITreePathMessage
{
	private TreePath path;
	
	public TreePathMessage(MessageTypeId id, String message,
			Object details, Date timestamp, TreePath path)
	{
		super(id, message, details, timestamp);
		// Every constructor passes through this check, so a constructed message always holds a
		// path and getTreePath never yields null.
		if (path == null)
		{
			throw new IllegalArgumentException("path can not be NULL");
		}
		this.path = path;
	}

	public TreePathMessage(MessageTypeId id, String message, Date timestamp, TreePath path)
	{
		this(id, message, null, timestamp, path);
	}

	public TreePathMessage(MessageTypeId id, String message, Object details, TreePath path)
	{
		this(id, message, details, Calendar.getInstance().getTime(), path);
	}

	public TreePathMessage(MessageTypeId id, String message, TreePath path)
	{
		this(id, message, null, Calendar.getInstance().getTime(), path);
	}

	public TreePathMessage(String message, Object details, TreePath path)
	{
		this(MessageTypeId.INFORMATION, message, details, Calendar.getInstance().getTime(), path);
	}

	public TreePathMessage(String message, TreePath path)
	{
		this(MessageTypeId.INFORMATION, message, null, Calendar.getInstance().getTime(), path);
	}

	public TreePath getTreePath()
	{
		return this.path;
	}
}
