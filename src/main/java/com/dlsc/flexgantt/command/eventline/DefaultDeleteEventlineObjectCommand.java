package com.dlsc.flexgantt.command.eventline;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.eventline.DefaultEventlineModel;
import com.dlsc.flexgantt.model.eventline.IEventlineObject;
import com.dlsc.flexgantt.util.Messages;

/**
 *
 * Removes a given {@link IEventlineObject} from a given
 * {@link DefaultEventlineModel} upon execution. Adds it back to the model upon undo.
 * 
 */
public class DefaultDeleteEventlineObjectCommand extends AbstractCommand {

	/**
	 * The instance passed in is held for the command's lifetime, so undo can add back that exact
	 * object.
	 */
	private IEventlineObject eventlineObject;
	private DefaultEventlineModel model;

	/**
	 * Creates a new instance.
	 * 
	 * @param eventlineObject
	 *            the eventline object
	 * @param model
	 *            the Eventline model
	 */
	public DefaultDeleteEventlineObjectCommand(final IEventlineObject eventlineObject, final DefaultEventlineModel model) {
		super(Messages.getString("DefaultDeleteEventlineObjectCommand.NAME"));

		if (model == null) {
			throw new IllegalArgumentException("model can not be NULL");
		}

		if (eventlineObject == null) {
			throw new IllegalArgumentException("eventline object can not be NULL");
		}

		this.eventlineObject = eventlineObject;
		this.model = model;
	}


	@Override
	public void executeCommand(final IProgressMonitor monitor) throws CommandException {
		this.model.removeEventlineObject(eventlineObject);
	}


	@Override
	public void undoCommand(final IProgressMonitor monitor) throws CommandException {
		// Only the object itself is kept, not where it sat in the model.
		this.model.addEventlineObject(eventlineObject);
	}

	/**
	 * Returns the {@link IEventlineObject} that is removed.
	 * 
	 * @return the {@link IEventlineObject} that is removed.
	 */
	public IEventlineObject getEventlineObject() {
		return eventlineObject;
	}


	/**
	 * Returns the {@link DefaultEventlineModel} from which the
	 * {@link IEventlineObject} is removed.
	 * 
	 * @return the {@link DefaultEventlineModel} from which the
	 *         {@link IEventlineObject} is removed.
	 */
	public DefaultEventlineModel getModel() {
		return model;
	}
}
