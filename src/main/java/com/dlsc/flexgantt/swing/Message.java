package com.dlsc.flexgantt.swing;

import java.util.Calendar;
import java.util.Date;

/**
 * Default implementation of the IMessage interface that can be used
 * by all the clients.
 * 
 * @see IMessage
 * @see MessageTypeId
 * 
 */
public class Message implements IMessage {
	
	private MessageTypeId id;
	
	private String text;
	
	private Object details;
	
	private Date time;
	
	/**
	 * Constructor.
	 * 
	 * @param id message ID
	 * @param text message text
	 * @param details message details (raw object)
	 * @param time message time stamp
	 * 
	 * @see MessageTypeId
	 */
	public Message(
			MessageTypeId id,
			String text,
			Object details,
			Date time) {
		super();
		// Id, text and time are required. Details may be null.
		if(id == null) {
			throw new IllegalArgumentException("message ID can not be NULL");
		}
		if(text == null) {
			throw new IllegalArgumentException("message text can not be NULL");
		}
		if(time == null) {
			throw new IllegalArgumentException("message time can not be NULL");
		}
		this.id = id;
		this.text = text;
		this.details = details;
		// Keeps its own copy so later changes to the caller's Date do not move the time stamp.
		this.time = new Date(time.getTime());
	}
	
	/**
	 * <p>Constructor.</p>
	 * <p>Calls to this constructor is the same as </p>
	 * <p>
	 * <code>
	 * new Message(id, text, null, time);
	 * </code>
	 * </p>
	 * 
	 * @param id message ID
	 * @param text message text
	 * @param time message time stamp
	 * 
	 * @see MessageTypeId
	 */
	public Message(
			MessageTypeId id,
			String text,
			Date time) {
		this(id, text, null, time);
	}
	
	/**
	 * <p>Constructor.</p>
	 * <p>Calls to this constructor is the same as </p>
	 * <p>
	 * <code>
	 * new Message(id, text, details, Calendar.getInstance().getTime());
	 * </code>
	 * </p>
	 * 
	 * @param id message ID
	 * @param text message text
	 * @param details message details (raw object)
	 * 
	 * @see MessageTypeId
	 */
	public Message(
			MessageTypeId id,
			String text,
			Object details) {
		// The time stamp is the moment of construction.
		this(id, text, details, Calendar.getInstance().getTime());
	}
	
	/**
	 * <p>Constructor.</p>
	 * <p>Calls to this constructor is the same as </p>
	 * <p>
	 * <code>
	 * new Message(id, text, null, Calendar.getInstance().getTime());
	 * </code>
	 * </p>
	 * 
	 * @param id message ID
	 * @param text message text
	 */
	public Message(
			MessageTypeId id,
			String text) {
		this(id, text, null, Calendar.getInstance().getTime());
	}
	
	/**
	 * <p>Constructor.</p>
	 * <p>Calls to this constructor is the same as </p>
	 * <p>
	 * <code>
	 * new Message(MessageTypeId.ERROR, text, details, Calendar.getInstance().getTime());
	 * </code>
	 * </p>
	 * 
	 * @param text message text
	 * @param details message details (raw object)
	 */
	public Message(
			String text,
			Object details) {
		// Text plus details defaults to ERROR, while the text-only constructor defaults to
		// INFORMATION.
		this(MessageTypeId.ERROR, text, details, Calendar.getInstance().getTime());
	}
	
	/**
	 * <p>Constructor.</p>
	 * <p>Calls to this constructor is the same as </p>
	 * <p>
	 * <code>
	 * new Message(MessageTypeId.INFORMATION, text,
	 * null, Calendar.getInstance().getTime());
	 * </code>
	 * </p>
	 * 
	 * @param text message text
	 */
	public Message(
			String text) {
		this(MessageTypeId.INFORMATION, text, null, Calendar.getInstance().getTime());
	}

	@Override
	public MessageTypeId getMessageTypeId() {
		return id;
	}

	@Override
	public String getMessageText() {
		return text;
	}

	@Override
	public Object getMessageDetails() {
		return details;
	}

	@Override
	public Date getMessageTime() {
		// Returns a copy so callers cannot change the stored time.
		return new Date(time.getTime());
	}
	
	@Override
	public String toString() {
		// Renderers that call toString show only the message text.
		return getMessageText();
	}
}
