package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicy;

/**
 * Decides how timeline objects may be dragged and dropped and returns the
 * command that moves them. Actions are those of
 * {@link java.awt.dnd.DnDConstants}.
 */
public interface IDragAndDropPolicy extends IPolicy {

	/**
	 * @return the actions the timeline object can be dragged with
	 */
	int getDragActions(TimelineObjectPath path, IGanttChartModel model);

	/**
	 * @return the actions the timeline object can be dropped with on the new
	 *         node at the new start time
	 */
	int getDropActions(TimelineObjectPath path, IGanttChartModel model, Object newNode, IGanttChartModel newModel,
			long newStartTime);

	/**
	 * @param timelineObjects
	 *            the other selected timeline objects dragged along, may be
	 *            NULL
	 * @return the command that performs the drop
	 */
	ICommand getDragAndDropCommand(TimelineObjectPath path, IGanttChartModel model, Object newNode,
			IGanttChartModel newModel, long newStartTime, Object[] timelineObjects, ILayer layer, int dropAction);
}
