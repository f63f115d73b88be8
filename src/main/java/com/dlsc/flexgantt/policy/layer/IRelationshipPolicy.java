package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.RelationshipType;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicy;

import java.util.Collection;

/**
 * Decides which relationships may be created and deleted and returns the
 * commands that do so.
 */
public interface IRelationshipPolicy extends IPolicy {

	ICommand getCreateRelationshipCommand(TimelineObjectPath fromObjectPath, TimelineObjectPath toObjectPath,
			RelationshipType type, IGanttChartModel model);

	ICommand getDeleteRelationshipsCommand(Collection<IRelationship> relations, IGanttChartModel ganttChartModel);

	boolean isDeletable(IRelationship relationship, IGanttChartModel model);

	/**
	 * @return {@code true} if a relationship may start at the timeline object
	 */
	boolean isRelationshipSource(TimelineObjectPath path, IGanttChartModel ganttChartModel);

	/**
	 * @return {@code true} if a relationship starting at the source may end
	 *         at the target
	 */
	boolean isRelationshipTarget(TimelineObjectPath sourcePath, TimelineObjectPath targetPath,
			IGanttChartModel ganttChartModel);

	RelationshipType[] getSupportedRelationshipTypes(TimelineObjectPath sourcePath, IGanttChartModel ganttChartModel);
}
