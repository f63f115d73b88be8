package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.AbstractCompoundCommand;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.util.Messages;

import java.util.Collection;

/**
 * Deletes several relationships as one command, with one
 * {@link DefaultDeleteRelationshipCommand} for each relationship.
 */
public class DefaultDeleteMultipleRelationshipsCommand extends AbstractCompoundCommand<DefaultDeleteRelationshipCommand> {

	/**
	 * Creates a new command.
	 * 
	 * @param relationships
	 *            the relationships to delete
	 * @param model
	 *            the model of the relationships
	 * @throws IllegalArgumentException
	 *             if the collection, one of its relationships or the model is
	 *             NULL
	 */
	public DefaultDeleteMultipleRelationshipsCommand(Collection<IRelationship> relationships, DefaultGanttChartModel model) {
		super(Messages.getString("DefaultDeleteMultipleRelationshipsCommand.NAME")); //$NON-NLS-1$
		if (relationships == null) {
			throw new IllegalArgumentException("relationships can not be NULL"); //$NON-NLS-1$
		}
		for (IRelationship relationship : relationships) {
			addCommand(new DefaultDeleteRelationshipCommand(relationship, model));
		}
	}
}
