package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicy;

import java.util.Collection;
import java.util.List;

/**
 * Decides which timeline objects may be created, edited, changed and deleted,
 * and returns the commands that do so.
 */
public interface IEditTimelineObjectPolicy extends IPolicy {

	/**
	 * @return {@code true} if the timeline object may be edited in place (e.g.
	 *         its label)
	 */
	boolean isInPlaceEditable(TimelineObjectPath path, IGanttChartModel model);

	boolean isStartTimeChangeable(TimelineObjectPath path, IGanttChartModel model);

	boolean isDurationChangeable(TimelineObjectPath path, IGanttChartModel model);

	boolean isCreatable(Object node, IGanttChartModel model, ILayer layer, ITimeSpan timeSpan);

	boolean isDeletable(TimelineObjectPath path, IGanttChartModel model);

	/**
	 * @param index
	 *            the drop action of the change
	 * @return the command that gives the timeline object the new time span
	 */
	ICommand getChangeTimeSpanCommand(TimelineObjectPath path, IGanttChartModel model, ITimeSpan timeSpan, int index);

	/**
	 * @return the command that gives each timeline object the time span at the
	 *         same position of the list
	 */
	ICommand getChangeTimeSpansCommand(IGanttChartModel model, List<TimelineObjectPath> timelineObjects,
			List<ITimeSpan> timeSpans, int index);

	/**
	 * @param index
	 *            the line of the node to create the timeline object on
	 * @return the command that creates a timeline object for the time span
	 */
	ICommand getCreateCommand(Object node, IGanttChartModel model, ILayer layer, ITimeSpan timeSpan, int index);

	/**
	 * @return the command that deletes all the given timeline objects
	 */
	ICommand getDeleteCommand(IGanttChartModel model, Collection<TimelineObjectPath> paths);
}
