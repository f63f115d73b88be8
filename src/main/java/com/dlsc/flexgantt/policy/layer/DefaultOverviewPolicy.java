/*
 * Supplies the status shown for a timeline object in the overview by returning that object's own
 * status after a type check. The node and model arguments are not used.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.policy.AbstractPolicy;

public class DefaultOverviewPolicy extends AbstractPolicy
	implements IOverviewPolicy {

    /**
     * Constructs a new instance of this class.
     */
    public DefaultOverviewPolicy() {
    }

    @Override
    public Object getOverviewStatus( Object node, Object timelineObject, IGanttChartModel model ) {
        // The status is returned as an Object, so its meaning is left to whatever renders the
        // overview.
        assertClass( "getOverviewStatus", "timelineObject", ITimelineObject.class, timelineObject );

        ITimelineObject object = ( ITimelineObject ) timelineObject;
        return object.getStatus();
    }
}
