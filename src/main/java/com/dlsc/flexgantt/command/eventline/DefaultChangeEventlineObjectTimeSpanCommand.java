package com.dlsc.flexgantt.command.eventline;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.eventline.DefaultEventlineModel;
import com.dlsc.flexgantt.model.eventline.IEventlineObject;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.util.Messages;

/**
 *
 * Tracks the change of the time span of an {@link ITimelineObject}.
 *
 */
public class DefaultChangeEventlineObjectTimeSpanCommand extends AbstractCommand {

	private ITimeSpan oldTimeSpan;
	private ITimeSpan newTimeSpan;
	private IEventlineObject eventlineObject;
	private DefaultEventlineModel model;

	/**
	 * Create a command instance for changing the time span of the given
	 * {@link ITimelineObject} in the given {@link DefaultEventlineModel}.
	 * 
	 * @param eventlineObject
	 *            the eventline object
	 * @param model
	 *            the Eventline model
	 * @param span
	 *            the time span of the eventline object
	 */
	public DefaultChangeEventlineObjectTimeSpanCommand(final IEventlineObject eventlineObject, final DefaultEventlineModel model,
			final ITimeSpan span) {
		super(Messages.getString("DefaultChangeEventlineObjectTimeSpanCommand.NAME"));

		if (model == null) {
			throw new IllegalArgumentException("model can not be NULL");
		}

		if (eventlineObject == null) {
			throw new IllegalArgumentException("eventline object can not be NULL");
		}

		if (span == null) {
			throw new IllegalArgumentException("time span can not be NULL");
		}

		this.eventlineObject = eventlineObject;
		this.model = model;
		this.newTimeSpan = span;
	}


	@Override
	public void executeCommand(final IProgressMonitor monitor) {
		// The old span is read on every execution, so undo returns to the span the object had just
		// before the latest execute, not the one it had at construction.
		oldTimeSpan = model.getTimeSpan(eventlineObject);
		model.setTimeSpan(eventlineObject, newTimeSpan);
	}


	@Override
	public void undoCommand(final IProgressMonitor monitor) {
		// Needs a prior execute. Until then oldTimeSpan is null.
		model.setTimeSpan(eventlineObject, oldTimeSpan);
	}

	/**
	 * @return the model
	 */
	public DefaultEventlineModel getModel() {
		return model;
	}

	/**
	 * @return the newTimeSpan
	 */
	public ITimeSpan getNewTimeSpan() {
		return newTimeSpan;
	}

	/**
	 * @return the oldTimeSpan
	 */
	public ITimeSpan getOldTimeSpan() {
		// Null until the command has been executed once.
		return oldTimeSpan;
	}

	/**
	 * Returns the affected {@link ITimelineObject}.
	 * 
	 * @return the affected {@link ITimelineObject}.
	 */
	public ITimelineObject getEventlineObject() {
		return eventlineObject;
	}
}
