/*
 * Three overloads cover what a user can pick: a timeline object by its path, a time span on a row
 * node, or a relationship.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicy;

/**
 * Decides which timeline objects, time spans and relationships may be
 * selected.
 */
public interface ISelectionPolicy extends IPolicy {

	boolean isSelectable(TimelineObjectPath path, IGanttChartModel model);

	/**
	 * Checks a span of time on a node's row, not an object on it.
	 */
	boolean isSelectable(Object ganttNode, ITimeSpan timeSpan, IGanttChartModel model);

	boolean isSelectable(IRelationship relationship, IGanttChartModel model);
}
