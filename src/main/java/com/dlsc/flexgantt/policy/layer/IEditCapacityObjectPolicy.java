package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicy;

/**
 * Decides whether the used capacity of a capacity object may be changed and
 * returns the command that changes it.
 */
public interface IEditCapacityObjectPolicy extends IPolicy {

	boolean isCapacityChangeable(TimelineObjectPath path, IGanttChartModel model);

	ICommand getChangeCapacityCommand(TimelineObjectPath path, IGanttChartModel model, double newPercentage);
}
