/*
 * Decides how relationships between timeline objects are created, deleted and linked. Creation and
 * deletion return commands bound to a DefaultGanttChartModel. Source and target checks allow any
 * object to start a link and any other object to end it. Deletability is left to each
 * relationship.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.layer.DefaultCreateRelationshipCommand;
import com.dlsc.flexgantt.command.layer.DefaultDeleteMultipleRelationshipsCommand;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.RelationshipType;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.AbstractPolicy;

import java.util.Collection;

public class DefaultRelationshipPolicy extends AbstractPolicy
	implements IRelationshipPolicy {

	public DefaultRelationshipPolicy() {
	}

	@Override
	public ICommand getCreateRelationshipCommand( TimelineObjectPath fromObjectPath, TimelineObjectPath toObjectPath, RelationshipType type, IGanttChartModel model ) {
                // Only the model is checked; the two paths and the type go to the command
                // unchecked.
                assertClass( "getRelationshipCommand", "model", DefaultGanttChartModel.class, model );
		return new DefaultCreateRelationshipCommand(
				fromObjectPath,
				toObjectPath,
				type,
                                ( DefaultGanttChartModel ) model );
	}

	@Override
	public ICommand getDeleteRelationshipsCommand( Collection<IRelationship> relations, IGanttChartModel ganttChartModel ) {
		// The relations collection is handed to the command as given; only the model's type is
		// checked.
		assertClass( "getRelationshipCommand", "model", DefaultGanttChartModel.class, ganttChartModel );
		return new DefaultDeleteMultipleRelationshipsCommand(
				relations,
				( DefaultGanttChartModel ) ganttChartModel );
	}

	@Override
	public boolean isDeletable( IRelationship relationship, IGanttChartModel model ) {
		return relationship.isDeletable();
	}

        @Override
        public boolean isRelationshipSource( TimelineObjectPath path, IGanttChartModel ganttChartModel ) {
		// Every timeline object may start a relationship.
		return true;
        }

	@Override
	public boolean isRelationshipTarget( TimelineObjectPath sourcePath, TimelineObjectPath targetPath, IGanttChartModel ganttChartModel ) {
		// A target is accepted unless its path equals the source path, which keeps an object from
		// linking to itself. A null source path throws NullPointerException here.
		return ! sourcePath.equals( targetPath );
	}

	@Override
	public RelationshipType[] getSupportedRelationshipTypes( TimelineObjectPath sourcePath, IGanttChartModel ganttChartModel ) {
		// The same set of types is offered whatever the source path is.
		return RelationshipType.values();
	}
}
