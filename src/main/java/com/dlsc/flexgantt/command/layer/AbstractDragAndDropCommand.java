package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartNode;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.util.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class of the commands that move timeline objects from one node (and
 * model) of the gantt chart to another one by drag and drop. It keeps the old
 * and the new position and takes care of the relationships of the moved
 * objects.
 */
public abstract class AbstractDragAndDropCommand extends AbstractCommand {

	private IGanttChartNode oldOwner;
	private ILayer layer;
	private DefaultGanttChartModel oldModel;
	private IGanttChartNode newOwner;
	private DefaultGanttChartModel newModel;
	private int dropAction;

	/**
	 * Creates a new drag-and-drop command.
	 * 
	 * @param owner
	 *            the old owner of the objects
	 * @param layer
	 *            the layer on which the objects reside
	 * @param model
	 *            the old chart model
	 * @param newOwner
	 *            the new owner of the objects
	 * @param newModel
	 *            the new chart model
	 * @param dropAction
	 *            the drop action of the drag and drop operation whom the
	 *            command resulted from
	 * @throws IllegalArgumentException
	 *             if one of the owners, the layer or one of the models is NULL
	 */
	protected AbstractDragAndDropCommand(IGanttChartNode owner, ILayer layer, DefaultGanttChartModel model,
			IGanttChartNode newOwner, DefaultGanttChartModel newModel, int dropAction) {
		super(Messages.getString("AbstractDragAndDropCommand.NAME")); //$NON-NLS-1$
		if (owner == null)
			throw new IllegalArgumentException("owner can not be NULL"); //$NON-NLS-1$
		if (layer == null)
			throw new IllegalArgumentException("layer can not be NULL"); //$NON-NLS-1$
		if (model == null)
			throw new IllegalArgumentException("model can not be NULL"); //$NON-NLS-1$
		if (newOwner == null)
			throw new IllegalArgumentException("new owner can not be NULL"); //$NON-NLS-1$
		if (newModel == null)
			throw new IllegalArgumentException("new model can not be NULL"); //$NON-NLS-1$
		this.oldOwner = owner;
		this.layer = layer;
		this.oldModel = model;
		this.newOwner = newOwner;
		this.newModel = newModel;
		this.dropAction = dropAction;
	}

	/**
	 * Updates the relationships of a timeline object that has been moved from
	 * one owner (and model) to another one. If the models differ, the
	 * relationships move into the new model; the end of each relationship that
	 * still points to the object under its old owner is pointed to the object
	 * under its new owner.
	 * 
	 * @param timelineObject
	 *            the moved timeline object
	 * @param fromOwner
	 *            the owner the object was moved away from
	 * @param toOwner
	 *            the owner the object was moved to
	 * @param fromModel
	 *            the model the object was moved away from
	 * @param toModel
	 *            the model the object was moved to
	 */
	@SuppressWarnings("unchecked")
	protected void fixRelationships(ITimelineObject timelineObject, IGanttChartNode fromOwner,
			IGanttChartNode toOwner, DefaultGanttChartModel fromModel, DefaultGanttChartModel toModel) {
		if (fromModel != toModel) {
			List<IRelationship> moved = getRelationships(fromModel, timelineObject);
			if (!moved.isEmpty()) {
				fromModel.removeRelationships(moved);
				toModel.addRelationships(moved);
			}
		}
		TimelineObjectPath newPath = toModel.getTimelineObjectPath(toOwner, timelineObject, layer);
		for (IRelationship r : getRelationships(toModel, timelineObject)) {
			if (isPathTo(r.getSourcePath(), timelineObject, fromOwner)) {
				r.setSourcePath(newPath);
			}
			if (isPathTo(r.getTargetPath(), timelineObject, fromOwner)) {
				r.setTargetPath(newPath);
			}
		}
	}

	private static boolean isPathTo(TimelineObjectPath path, ITimelineObject timelineObject, IGanttChartNode owner) {
		return path.getTimelineObject() == timelineObject && path.getLastPathComponent() == owner;
	}

	@SuppressWarnings("unchecked")
	private static List<IRelationship> getRelationships(DefaultGanttChartModel model, ITimelineObject timelineObject) {
		List<IRelationship> list = new ArrayList<IRelationship>();
		// the model answers NULL for objects that never had a relationship
		Iterator<IRelationship> iter = model.getRelationships(timelineObject);
		if (iter != null) {
			while (iter.hasNext()) {
				list.add(iter.next());
			}
		}
		return list;
	}

	/**
	 * @return the owner the objects are moved away from
	 */
	public IGanttChartNode getOldOwner() {
		return oldOwner;
	}

	/**
	 * @return the owner the objects are moved to
	 */
	public IGanttChartNode getNewOwner() {
		return newOwner;
	}

	/**
	 * @return the layer on which the objects reside
	 */
	public ILayer getLayer() {
		return layer;
	}

	/**
	 * @return the model the objects are moved away from
	 */
	public DefaultGanttChartModel getOldModel() {
		return oldModel;
	}

	/**
	 * @return the model the objects are moved to
	 */
	public DefaultGanttChartModel getNewModel() {
		return newModel;
	}

	/**
	 * @return the drop action of the drag and drop operation
	 */
	public int getDropAction() {
		return dropAction;
	}
}
