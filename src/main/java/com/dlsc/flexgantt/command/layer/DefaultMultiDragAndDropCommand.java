package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartNode;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Undoable command to move multiple timeline object from one position in the
 * gantt chart to another one (drag and drop). The right handling of
 * relationships between the timeline objects that have to be moved is taken
 * care of by the abstract base class of the command
 * {@link AbstractDragAndDropCommand}.
 */
public class DefaultMultiDragAndDropCommand extends AbstractDragAndDropCommand {

	/**
	 * The caller's array is stored, not copied. Changing it after construction changes what
	 * execute and undo move.
	 */
	private ITimelineObject[] timelineObjects;

	/**
	 * Creates a new drag-and-drop command.
	 * 
	 * @param owner
	 *            the old owner
	 * @param layer
	 *            the layer on which the object resides
	 * @param timelineObjects
	 *            the timeline objects to move
	 * @param model
	 *            the old chart model
	 * @param newOwner
	 *            new owner
	 * @param newModel
	 *            the new chart model
	 * @param dropAction
	 *            the drop action returned by the drag and drop operation
	 */
	public DefaultMultiDragAndDropCommand(IGanttChartNode owner, ILayer layer, ITimelineObject[] timelineObjects,
			DefaultGanttChartModel model, IGanttChartNode newOwner, DefaultGanttChartModel newModel, int dropAction) {
		super(owner, layer, model, newOwner, newModel, dropAction);
		// Only the array is checked, not its elements. An empty array moves nothing.
		if (timelineObjects == null)
			throw new IllegalArgumentException("timeline objects can not be NULL"); //$NON-NLS-1$
		this.timelineObjects = timelineObjects;
	}

	/**
	 * Unlike the single-object command, time spans are left unchanged; only the owner (and
	 * possibly the model) changes.
	 */
	public void executeCommand(IProgressMonitor monitor) throws CommandException {
		List<ITimelineObject> list = new ArrayList<ITimelineObject>();
		for (ITimelineObject tlo : timelineObjects) {
			list.add(tlo);
		}
		DefaultGanttChartModel oldModel = getOldModel();
		IGanttChartNode oldOwner = getOldOwner();
		DefaultGanttChartModel newModel = getNewModel();
		IGanttChartNode newOwner = getNewOwner();
		ILayer layer = getLayer();
		oldModel.removeTimelineObjects(oldOwner, layer, list);
		newModel.addTimelineObjects(newOwner, layer, list);
		// fix relationships
		for (ITimelineObject tlo : timelineObjects) {
			fixRelationships(tlo, oldOwner, newOwner, oldModel, newModel);
		}
	}

	@Override
	public void undoCommand(IProgressMonitor monitor) throws CommandException {
		List<ITimelineObject> list = new ArrayList<ITimelineObject>();
		for (ITimelineObject tlo : timelineObjects) {
			list.add(tlo);
		}
		DefaultGanttChartModel oldModel = getOldModel();
		IGanttChartNode oldOwner = getOldOwner();
		DefaultGanttChartModel newModel = getNewModel();
		IGanttChartNode newOwner = getNewOwner();
		ILayer layer = getLayer();
		// Mirror of executeCommand: remove from the new owner first, then add back to the old one.
		newModel.removeTimelineObjects(newOwner, layer, list);
		oldModel.addTimelineObjects(oldOwner, layer, list);
		// fix relationships
		for (ITimelineObject tlo : timelineObjects) {
			// Owners and models are swapped relative to executeCommand.
			fixRelationships(tlo, newOwner, oldOwner, newModel, oldModel);
		}
	}

	/**
	 * @return the timeline objects affected by the drag and drop operation
	 */
	public ITimelineObject[] getTimelineObjects() {
		return timelineObjects;
	}

}
