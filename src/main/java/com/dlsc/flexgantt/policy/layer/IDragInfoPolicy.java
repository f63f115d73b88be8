package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicy;

/**
 * Returns the information shown next to a timeline object while it is being
 * dragged.
 */
public interface IDragInfoPolicy extends IPolicy {

	/**
	 * @return the information shown while the object is moved to the drop node
	 *         and span
	 */
	Object getDragInfo(TimelineObjectPath path, IGanttChartModel model, IDatelineModel<?> datelineModel,
			Object dropNode, ITimeSpan dropSpan);

	/**
	 * @return the information shown while the completion of an activity is
	 *         changed
	 */
	Object getDragInfo(TimelineObjectPath path, IGanttChartModel model, long timePoint, double percentageComplete);

	/**
	 * @return the information shown while the used capacity is changed
	 */
	Object getDragInfo(TimelineObjectPath path, IGanttChartModel model, int rowHeight, int y, double capacityUsed);
}
