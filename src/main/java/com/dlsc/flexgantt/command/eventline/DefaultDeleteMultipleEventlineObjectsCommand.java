package com.dlsc.flexgantt.command.eventline;

import com.dlsc.flexgantt.command.AbstractCompoundCommand;
import com.dlsc.flexgantt.model.eventline.DefaultEventlineModel;
import com.dlsc.flexgantt.model.eventline.IEventlineObject;
import com.dlsc.flexgantt.util.Messages;

import java.util.List;

/**
 * Deletes several eventline objects as one command, with one
 * {@link DefaultDeleteEventlineObjectCommand} for each object.
 */
public class DefaultDeleteMultipleEventlineObjectsCommand extends AbstractCompoundCommand<DefaultDeleteEventlineObjectCommand> {

	/**
	 * Creates a new command.
	 * 
	 * @param eventlineObjects
	 *            the eventline objects to delete
	 * @param model
	 *            the model of the objects
	 * @throws IllegalArgumentException
	 *             if the list, one of its objects or the model is NULL
	 */
	public DefaultDeleteMultipleEventlineObjectsCommand(List<IEventlineObject> eventlineObjects, DefaultEventlineModel model) {
		super(Messages.getString("DefaultDeleteMultipleEventlineObjectsCommand.NAME")); //$NON-NLS-1$
		if (eventlineObjects == null) {
			throw new IllegalArgumentException("list of eventline objects can not be NULL"); //$NON-NLS-1$
		}
		for (IEventlineObject object : eventlineObjects) {
			addCommand(new DefaultDeleteEventlineObjectCommand(object, model));
		}
	}
}
