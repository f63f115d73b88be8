package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartNode;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Undoable command to define the movement of a timeline object from one
 * position in the gantt chart to another one (drag and drop). The new position
 * is set by updating the time span of the object. The duration of the timespan
 * remains the same.
 */
public class DefaultDragAndDropCommand extends AbstractDragAndDropCommand {

	private ITimelineObject timelineObject;

	/**
	 * Captured at construction, not at execution. Undo restores the span the object had when the
	 * command was built.
	 */
	private ITimeSpan oldTimeSpan;
	private ITimeSpan newTimeSpan;

	/**
	 * Creates a new drag-and-drop command.
	 * 
	 * @param owner
	 *            the old owner of the object
	 * @param layer
	 *            the layer on which the object resides
	 * @param object
	 *            the layer object to move
	 * @param model
	 *            the chart model (old one)
	 * @param newOwner
	 *            the new owner of the object
	 * @param newModel
	 *            the new chart model
	 * @param newStartTime
	 *            the new start date/time of the object
	 * @param dropAction
	 *            the type of the drag and drop operation whom the command
	 *            resulted from
	 */
	public DefaultDragAndDropCommand(IGanttChartNode owner, ILayer layer, ITimelineObject object, DefaultGanttChartModel model, IGanttChartNode newOwner, DefaultGanttChartModel newModel, long newStartTime, int dropAction) {
		// One layer serves both old and new owner, so the object stays on the same layer.
		super(owner, layer, model, newOwner, newModel, dropAction);
		if (object == null)
			throw new IllegalArgumentException("timeline object can not be NULL"); //$NON-NLS-1$
		this.timelineObject = object;
		this.oldTimeSpan = object.getTimeSpan();
		// The duration is kept. For example, a span of 100..160 (duration 60) with newStartTime
		// 500 becomes 500..560.
		this.newTimeSpan = new TimeSpan(newStartTime, newStartTime + oldTimeSpan.getDuration());
	}

	public void executeCommand(IProgressMonitor monitor) throws CommandException {
		// The single object is wrapped in a list because the model's add and remove methods used
		// here take a list.
		List<ITimelineObject> list = new ArrayList<ITimelineObject>();
		list.add(timelineObject);
		DefaultGanttChartModel oldModel = getOldModel();
		IGanttChartNode oldOwner = getOldOwner();
		DefaultGanttChartModel newModel = getNewModel();
		IGanttChartNode newOwner = getNewOwner();
		ILayer layer = getLayer();
		// The object leaves the old owner before its span changes and before it joins the new
		// owner.
		oldModel.removeTimelineObjects(oldOwner, layer, list);
		timelineObject.setTimeSpan(newTimeSpan);
		newModel.addTimelineObjects(newOwner, layer, list);
		// fix relationships
		fixRelationships(timelineObject, oldOwner, newOwner, oldModel, newModel);
	}

	@Override
	public void undoCommand(IProgressMonitor monitor) throws CommandException {
		List<ITimelineObject> list = new ArrayList<ITimelineObject>();
		list.add(timelineObject);
		DefaultGanttChartModel oldModel = getOldModel();
		IGanttChartNode oldOwner = getOldOwner();
		DefaultGanttChartModel newModel = getNewModel();
		IGanttChartNode newOwner = getNewOwner();
		ILayer layer = getLayer();
		newModel.removeTimelineObjects(newOwner, layer, list);
		// Undo sets the old span through the old model, between removal from the new owner and
		// re-adding to the old one.
		oldModel.setTimeSpan(timelineObject, oldTimeSpan);
		oldModel.addTimelineObjects(oldOwner, layer, list);
		// Owners and models are swapped relative to executeCommand.
		fixRelationships(timelineObject, newOwner, oldOwner, newModel, oldModel);
	}

	/**
	 * @return the new time span that results from the drag and drop operation
	 */
	public ITimeSpan getNewTimeSpan() {
		return newTimeSpan;
	}

	/**
	 * @return the old time span before the drag and drop operation
	 */
	public ITimeSpan getOldTimeSpan() {
		return oldTimeSpan;
	}

	/**
	 * @return the timeline object that has been moved
	 */
	public ITimelineObject getTimelineObject() {
		return timelineObject;
	}
}
