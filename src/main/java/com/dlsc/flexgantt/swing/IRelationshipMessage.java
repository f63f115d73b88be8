package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.model.gantt.IRelationship;

/**
 * A message that refers to a relationship between two timeline objects.
 * 
 * @see RelationshipMessage
 */
public interface IRelationshipMessage extends IMessage {

	/**
	 * Returns the relationship the message refers to.
	 * 
	 * @return the relationship
	 */
	IRelationship getRelationship();
}
