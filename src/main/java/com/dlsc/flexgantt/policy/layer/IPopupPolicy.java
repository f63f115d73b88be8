package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicy;

import javax.swing.tree.TreePath;

/**
 * Returns the values and titles of the popups shown for timeline objects, rows
 * and relationships.
 */
public interface IPopupPolicy extends IPolicy {

	/**
	 * @param mouseOver
	 *            {@code true} for the popup shown while the mouse is over the
	 *            object
	 */
	Object getPopupValue(TimelineObjectPath path, IGanttChartModel model, boolean mouseOver);

	Object getPopupTitleValue(TimelineObjectPath path, IGanttChartModel model);

	Object getPopupValue(TreePath path, IGanttChartModel model, boolean mouseOver);

	Object getPopupTitleValue(TreePath path, IGanttChartModel model);

	Object getPopupValue(IRelationship relationship, IGanttChartModel model, boolean mouseOver);

	Object getPopupTitleValue(IRelationship relationship, IGanttChartModel model);
}
