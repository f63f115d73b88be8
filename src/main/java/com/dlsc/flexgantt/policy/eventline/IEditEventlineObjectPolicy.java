package com.dlsc.flexgantt.policy.eventline;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.eventline.IEventlineModel;
import com.dlsc.flexgantt.policy.IPolicy;

import java.util.Collection;

/**
 * Decides which eventline objects may be created, changed and deleted, and
 * returns the commands that do so.
 */
public interface IEditEventlineObjectPolicy extends IPolicy {

	boolean isStartTimeChangeable(Object eventlineObject, IEventlineModel model);

	boolean isDurationChangeable(Object eventlineObject, IEventlineModel model);

	boolean isDeletable(Object eventlineObject, IEventlineModel model);

	/**
	 * @return {@code true} if an eventline object may be created for the time
	 *         span
	 */
	boolean isCreatable(IEventlineModel model, ITimeSpan timeSpan);

	/**
	 * @return the command that gives the eventline object the new time span
	 */
	ICommand getChangeTimeSpanCommand(Object eventlineObject, IEventlineModel model, ITimeSpan timeSpan);

	/**
	 * @return the command that deletes all the given eventline objects
	 */
	ICommand getDeleteCommand(Collection<Object> eventlineObjects, IEventlineModel model);

	/**
	 * @return the command that creates an eventline object for the time span
	 */
	ICommand getCreateCommand(IEventlineModel model, ITimeSpan timeSpan);
}
