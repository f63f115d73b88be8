package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.policy.IPolicy;

/**
 * Returns the commands that add layers to and remove them from a gantt chart
 * model.
 */
public interface IEditLayerPolicy extends IPolicy {

	ICommand getAddLayerCommand(ILayer layer, IGanttChartModel model);

	ICommand getRemoveLayerCommand(ILayer layer, IGanttChartModel model);
}
