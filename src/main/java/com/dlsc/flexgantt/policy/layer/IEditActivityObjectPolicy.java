package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicy;

/**
 * Decides whether the completion of an activity may be changed and returns the
 * command that changes it.
 */
public interface IEditActivityObjectPolicy extends IPolicy {

	boolean isPercentageChangeable(TimelineObjectPath path, IGanttChartModel model);

	ICommand getChangePercentageCommand(TimelineObjectPath path, IGanttChartModel model, double percentage);
}
