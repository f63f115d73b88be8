package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.policy.IPolicy;

/**
 * Returns the status by which the overview palette shows a timeline object.
 */
public interface IOverviewPolicy extends IPolicy {

	Object getOverviewStatus(Object node, Object timelineObject, IGanttChartModel model);
}
