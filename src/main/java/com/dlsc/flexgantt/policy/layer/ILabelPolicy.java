/*
 * Answers, for each label type, whether a timeline object's label shows and what its text is;
 * relationships only get text, with no visibility check of their own.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicy;
import com.dlsc.flexgantt.util.LabelType;

/**
 * Returns the labels shown for timeline objects and relationships.
 */
public interface ILabelPolicy extends IPolicy {

	boolean isLabelTypeVisible(TimelineObjectPath path, IGanttChartModel model, LabelType labelType);

	String getLabel(TimelineObjectPath path, IGanttChartModel model, LabelType labelType);

	/**
	 * Relationships get no path, so their text comes from the relationship and the model alone.
	 */
	String getLabel(IRelationship relationship, IGanttChartModel model, LabelType labelType);
}
