/*
 * Decides what can be selected in the chart: a timeline object, a time span within a row, or a
 * relationship. Each of the three overloads lets that element decide after any needed type check,
 * and the model argument is never consulted.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartNode;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.AbstractPolicy;

public class DefaultSelectionPolicy extends AbstractPolicy
	implements ISelectionPolicy {

    public DefaultSelectionPolicy() {
    }

    @Override
    public boolean isSelectable( TimelineObjectPath path, IGanttChartModel model ) {
        // The path must carry an ITimelineObject; the object alone decides whether it can be
        // selected.
        assertClass( "isSelectable", "path.getTimelineObject()", ITimelineObject.class, path.getTimelineObject() );
        ITimelineObject timelineObject = ( ITimelineObject ) path.getTimelineObject();
        return timelineObject.isSelectable();
    }

    @Override
    public boolean isSelectable( Object ganttNode, ITimeSpan timeSpan, IGanttChartModel model ) {
        assertClass( "isSelectable", "node", IGanttChartNode.class, ganttNode );
        IGanttChartNode node = ( IGanttChartNode ) ganttNode;
        // The node decides from the span, so whether a region of a row can be selected can depend
        // on the time range picked.
        return node.isSelectable( timeSpan );
    }

    @Override
    public boolean isSelectable( IRelationship relationship, IGanttChartModel model ) {
        // Relationships are not type-checked before being asked.
        return relationship.isSelectable();
    }
}
