package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicy;

/**
 * Returns the labels shown at the corners of the crosshair.
 */
public interface ICrosshairPolicy extends IPolicy {

	/**
	 * @param node
	 *            the node under the crosshair or NULL
	 * @param path
	 *            the path to the timeline object under the crosshair or NULL
	 * @param model
	 *            the gantt chart model
	 * @param time
	 *            the time under the crosshair
	 * @param position
	 *            the corner of the label
	 * @return the label or NULL if there is none
	 */
	String getLabel(Object node, TimelineObjectPath path, IGanttChartModel model, long time, LabelPosition position);

	boolean isLabelVisible(LabelPosition position);
}
