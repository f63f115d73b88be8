package com.dlsc.flexgantt.command.eventline;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.eventline.DefaultEventlineModel;
import com.dlsc.flexgantt.model.eventline.DefaultEventlineObject;
import com.dlsc.flexgantt.util.LabelType;
import com.dlsc.flexgantt.util.Messages;

/**
 * Create {@link DefaultEventlineObject} instances in a
 * {@link DefaultEventlineModel} upon execution. It removes these
 * {@link DefaultEventlineObject} instances again upon undo.
 * 
 */
public class DefaultCreateEventlineObjectCommand extends AbstractCommand {

	private DefaultEventlineObject eventlineObject;
	private DefaultEventlineModel model;
	private ITimeSpan span;
	private String eventlineObjectName;


	/**
	 * Creates a new instance.
	 * 
	 * @param model
	 *            the Eventline model
	 * @param span
	 *            the time span of the eventline object
	 */
	public DefaultCreateEventlineObjectCommand(final DefaultEventlineModel model, final ITimeSpan span) {
		super(Messages.getString("DefaultCreateEventlineObjectCommand.NAME"));

		if (model == null) {
			throw new IllegalArgumentException("model can not be NULL");
		}

		if (span == null) {
			throw new IllegalArgumentException("time span can not be NULL");
		}

		this.model = model;
		this.span = span;
	}


	@Override
	public void executeCommand(final IProgressMonitor monitor) throws CommandException {
		// The object is built only on the first execution, and a redo re-adds that same instance,
		// so getEventlineObject stays the same across undo and redo. Span and name are applied
		// only here. Calling setTimeSpan or setEventlineObjectName after the first execute
		// therefore does not reach the object.
		if (eventlineObject == null) {
			eventlineObject = createEventlineObject();
			eventlineObject.setTimeSpan(this.span);
			// eventlineObjectName is null unless setEventlineObjectName was called before the
			// first execute.
			eventlineObject.setLabel(eventlineObjectName, LabelType.NAME);
			eventlineObject.setPopupObject(eventlineObjectName, false);
		}

		model.addEventlineObject(eventlineObject);
	}


	@Override
	public void undoCommand(final IProgressMonitor monitor) throws CommandException {
		// Removes the instance that execute added, so undo needs a prior execute.
		model.removeEventlineObject(eventlineObject);
	}


	/**
	 * Returns a newly created instance of {@link DefaultEventlineObject}. Sub
	 * classes may override!
	 * 
	 * @return a newly created instance of {@link DefaultEventlineObject}
	 */
	protected DefaultEventlineObject createEventlineObject() {
		// Called at most once per command instance, from the first executeCommand.
		return new DefaultEventlineObject<>();
	}


	/**
	 * Returns the affected {@link DefaultEventlineObject} instance.
	 * 
	 * @return the affected {@link DefaultEventlineObject} instance.
	 */
	public DefaultEventlineObject getEventlineObject() {
		// Null until the first execute.
		return eventlineObject;
	}


	/**
	 * Returns the {@link DefaultEventlineModel} where the
	 * {@link DefaultEventlineObject} is added.
	 * 
	 * @return the {@link DefaultEventlineModel} where the
	 *         {@link DefaultEventlineObject} is added.
	 */
	public DefaultEventlineModel getModel() {
		return model;
	}


	/**
	 * Return the time span.
	 * 
	 * @return the time span
	 */
	public ITimeSpan getTimeSpan() {
		return this.span;
	}


	/**
	 * Sets the time span.
	 * 
	 * @param span
	 *            the time span
	 */
	public void setTimeSpan(final ITimeSpan span) {
		this.span = span;
	}


	/**
	 * Sets the eventline object name.
	 * 
	 * @param name
	 *            the eventline object name
	 */
	public void setEventlineObjectName(final String name) {
		this.eventlineObjectName = name;
	}
}
