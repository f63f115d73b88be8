package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartNode;
import com.dlsc.flexgantt.model.gantt.DefaultTimelineObject;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.util.Messages;

/**
 * A very simple implementation of an undoable command to add a new timeline
 * object to an existing layer of a {@link DefaultGanttChartNode}. Reason for
 * this command's existence is that the creation of a timeline object by the
 * user should be undoable. By default the command creates an object of the type
 * {@link DefaultTimelineObject} but you can override this by inheriting from
 * this class and overriding the method {@link #createTimelineObject()}.
 */
public class DefaultCreateTimelineObjectCommand extends AbstractCommand {

	/**
	 * Set by the first executeCommand call and kept afterwards, so redo re-adds the same instance
	 * that undo removed.
	 */
	private DefaultGanttChartNode node;
	private DefaultGanttChartModel model;
	private ILayer layer;
	private ITimeSpan timeSpan;
	private DefaultTimelineObject timelineObject;
	private int lineIndex;

	/**
	 * Node, model, layer and time span must be non-null. The line index is not checked, and any
	 * int is accepted.
	 */
	public DefaultCreateTimelineObjectCommand(DefaultGanttChartNode node, DefaultGanttChartModel model, ILayer layer,
			ITimeSpan timeSpan, int lineIndex) {
		super(Messages.getString("DefaultCreateTimelineObjectCommand.NAME")); //$NON-NLS-1$
		if (node == null)
			throw new IllegalArgumentException("node can not be NULL"); //$NON-NLS-1$
		if (model == null)
			throw new IllegalArgumentException("model can not be NULL"); //$NON-NLS-1$
		if (layer == null)
			throw new IllegalArgumentException("layer can not be NULL"); //$NON-NLS-1$
		if (timeSpan == null)
			throw new IllegalArgumentException("time span can not be NULL"); //$NON-NLS-1$
		this.node = node;
		this.model = model;
		this.layer = layer;
		this.timeSpan = timeSpan;
		this.lineIndex = lineIndex;
	}

	@Override
	public void executeCommand(IProgressMonitor monitor) throws CommandException {
		// The object is created only on the first execution. Later executions (redo) reuse it, so
		// anyone holding it from getNewTimelineObject keeps a valid reference.
		if (timelineObject == null) {
			timelineObject = createTimelineObject();
			// An overriding createTimelineObject may return null, so the result is checked here.
			if (timelineObject == null)
				throw new IllegalArgumentException("the timeline object can not be NULL"); //$NON-NLS-1$
		}
		// Time span and line index are reapplied on every execution, so setter calls made between
		// undo and redo take effect on redo.
		timelineObject.setTimeSpan(timeSpan);
		timelineObject.setLineIndex(lineIndex);
		model.addTimelineObject(node, layer, timelineObject);
	}
	@Override
	public void undoCommand(IProgressMonitor monitor) throws CommandException {
		// Removes the instance added by executeCommand. If setNode, setModel or setLayer ran after
		// execution, the removal targets the new values, not where the object was added.
		model.removeTimelineObject(node, layer, timelineObject);
	}

	/**
	 * The basic implementation creates the object of type
	 * {@link DefaultTimelineObject}. Override this method to change this
	 * behavior. The method is only called once because the timeline object
	 * should be undoable. An exception will be thrown if the method is called
	 * more than once.
	 * 
	 * @return the object to add
	 * @exception IllegalStateException
	 *                if the method has been called more than once
	 */
	protected DefaultTimelineObject createTimelineObject() {
		// The field is still null during the call from executeCommand, because it is assigned only
		// after this method returns.
		if (timelineObject != null)
			throw new IllegalStateException("the timeline object of the command can only be created once"); //$NON-NLS-1$
		return new DefaultTimelineObject();
	}

	/**
	 * @return the layer to which to add the new object
	 */
	public ILayer getLayer() {
		return layer;
	}

	public void setLayer(ILayer layer) {
		if (layer == null)
			throw new IllegalArgumentException("layer can not be NULL"); //$NON-NLS-1$
		this.layer = layer;
	}

	/**
	 * @return time span
	 */
	public ITimeSpan getTimeSpan() {
		return timeSpan;
	}

	public void setTimeSpan(ITimeSpan span) {
		if (span == null)
			throw new IllegalArgumentException("span can not be NULL"); //$NON-NLS-1$
		this.timeSpan = span;
	}

	/**
	 * @return the node (chart) to which the new timeline object has been added
	 */
	public DefaultGanttChartNode getNode() {
		return node;
	}

	public void setNode(DefaultGanttChartNode node) {
		if (node == null)
			throw new IllegalArgumentException("node can not be NULL"); //$NON-NLS-1$
		this.node = node;
	}

	/**
	 * @return the model to which the new object has been added
	 */
	public DefaultGanttChartModel getModel() {
		return model;
	}

	public void setModel(DefaultGanttChartModel model) {
		if (model == null)
			throw new IllegalArgumentException("model can not be NULL"); //$NON-NLS-1$
		this.model = model;
	}

	/**
	 * @return the newly added timeline object
	 */
	public DefaultTimelineObject getNewTimelineObject() {
		return timelineObject;
	}

	/**
	 * @return the line index
	 */
	public int getLineIndex() {
		return lineIndex;
	}

}
