package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.model.gantt.IRelationship;

import java.util.Calendar;
import java.util.Date;

/**
 * Default implementation of the <code>IRelationshipMessage</code>
 * interface.
 */
public class RelationshipMessage 
	extends Message 
	implements IRelationshipMessage {

/**
 * Set only in the constructor and never null afterwards.
 */
private IRelationship relationship;

/**
 * Creates a <code>RelationshipMessage</code> object with 
 * specified <code>MessageTypeId</code>, <code>text</code>,
 * and <code>details</code> describing the event.
 * @param id the event id
 * @param text the event description
 * @param details additional details of the event
 * @param time the time at which the event occurs
 * @param relationship the relationship the message refers to, must not be null
 */
public RelationshipMessage(MessageTypeId id, String text, Object details, Date time, IRelationship relationship) {
	super(id, text, details, time);
	// Java requires the super call first, so Message is already initialized when a null
	// relationship is rejected with IllegalArgumentException.
	if (relationship == null) {
		throw new IllegalArgumentException("relationship object can not be NULL");
	}
	this.relationship = relationship;
}

/**
 * Creates a <code>RelationshipMessage</code> object with 
 * specified <code>MessageTypeId</code>, <code>text</code>,
 * describing the event at the specified <code>time</code>.
 * @param id the event id
 * @param text the event description
 * @param time the time at which the event occurs
 * @param relationship the relationship the message refers to, must not be null
 */
public RelationshipMessage(MessageTypeId id, String text, Date time, IRelationship relationship) {
	// Every constructor chains into the five-argument one, so the null check applies to all of
	// them.
	this(id, text, null, time, relationship);
}

/**
 * Creates a <code>RelationshipMessage</code> object with 
 * specified <code>MessageTypeId</code>, <code>text</code> and 
 * <code>details</code> describing the event. The time of the
 * event is set to the current time.
 * @param id the event id
 * @param text the event description
 * @param details additional details of the event
 * @param relationship the relationship the message refers to, must not be null
 */
public RelationshipMessage(MessageTypeId id, String text, Object details,
		IRelationship relationship) {
	// The time is captured when the message is constructed, not when it is shown.
	this(id, text, details, Calendar.getInstance().getTime(), relationship);
}

/**
 * Creates a <code>RelationshipMessage</code> object with 
 * specified <code>MessageTypeId</code> and <code>text</code>
 * describing the event. The time of the event is set to the
 * current time.
 * @param id the event id
 * @param text the event description
 * @param relationship the relationship the message refers to, must not be null
 */
public RelationshipMessage(MessageTypeId id, String text, IRelationship relationship) {
	this(id, text, null, Calendar.getInstance().getTime(), relationship);
}

/**
 * Creates a <code>RelationshipMessage</code> object with 
 * specified <code>text</code> and <code>details</code> describing 
 * an informative event ('information' id) that occurred at the
 * current time.
 * @param text the event description
 * @param details additional details of the event
 * @param relationship the relationship the message refers to, must not be null
 */
public RelationshipMessage(String text, Object details, IRelationship relationship) {
	// Messages built without an id default to INFORMATION.
	this(MessageTypeId.INFORMATION, text, details, Calendar.getInstance().getTime(), relationship);
}

/**
 * Creates a <code>RelationshipMessage</code> object with 
 * specified <code>text</code> describing an informative event
 * ('information' id) that occurred at the current time.
 * @param text the event description
 * @param relationship the relationship the message refers to, must not be null
 */
public RelationshipMessage(String text, IRelationship relationship) {
	this(MessageTypeId.INFORMATION, text, null, Calendar.getInstance().getTime(), relationship);
}

@Override
public IRelationship getRelationship() {
	return relationship;
}

}
