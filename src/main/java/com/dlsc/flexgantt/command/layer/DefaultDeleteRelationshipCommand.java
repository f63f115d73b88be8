package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IRelationship;

/**
 * Command that is used to delete a relationship between two timeline objects.
 * 
 */
public class DefaultDeleteRelationshipCommand extends AbstractCommand {

	private IRelationship relationship;
	private DefaultGanttChartModel model;

	/**
	 * Both arguments must be non-null. The command name is a fixed string here, not a message
	 * lookup.
	 */
	public DefaultDeleteRelationshipCommand(IRelationship relationship, DefaultGanttChartModel model) {
		super("Delete Relationship"); //$NON-NLS-1$
		if (relationship == null)
			throw new IllegalArgumentException("relationship can not be NULL"); //$NON-NLS-1$
		if (model == null)
			throw new IllegalArgumentException("Gantt chart model can not be NULL"); //$NON-NLS-1$
		this.relationship = relationship;
		this.model = model;
	}

	@Override
	public void executeCommand(IProgressMonitor monitor) throws CommandException {
		// Undo re-adds this same relationship instance, so it must not be reused elsewhere while
		// it is removed.
		model.removeRelationship(relationship);
	}

	@Override
	public void undoCommand(IProgressMonitor monitor) throws CommandException {
		model.addRelationship(relationship);
	}

	/**
	 * @return the relationship to delete
	 */
	public IRelationship getRelationship() {
		return relationship;
	}

	/**
	 * @return the model in which the relationship has been removed before
	 */
	public DefaultGanttChartModel getModel() {
		return model;
	}

}
