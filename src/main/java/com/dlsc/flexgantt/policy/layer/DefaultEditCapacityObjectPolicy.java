/*
 * Lets each capacity object decide whether its capacity may be edited. It also builds the command
 * that applies a new capacity value through a DefaultGanttChartModel.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.layer.DefaultChangeCapacityCommand;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ICapacityObject;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.AbstractPolicy;

/**
 * Default strategy. Make sure the timelineObjects implements {@link ICapacityObject} to use this implementation. The value can be checked with {@link ICapacityObject#isCapacityChangeable()}.
 */
public class DefaultEditCapacityObjectPolicy
    extends AbstractPolicy
    implements IEditCapacityObjectPolicy {

    @Override
    public boolean isCapacityChangeable(final TimelineObjectPath path, final IGanttChartModel model) {
        assertClass("isCapacityChangeable", "path.getTimelineObject()", ICapacityObject.class, path.getTimelineObject());
        // The answer comes only from the timeline object at the end of the path. The model
        // argument is not read.
        return ((ICapacityObject) path.getTimelineObject()).isCapacityChangeable();
    }

    @Override
    public ICommand getChangeCapacityCommand(final TimelineObjectPath path, final IGanttChartModel model, final double newPercentage) {
        assertClass("getChangeCapacityCommand", "path.getTimelineObject()", ICapacityObject.class, path.getTimelineObject());
        // The model must be the concrete DefaultGanttChartModel, because the command constructor
        // takes that type.
        assertClass("getChangeCapacityCommand", "model", DefaultGanttChartModel.class, model);
        // newPercentage is handed on unchanged; this policy does no range check.
        return new DefaultChangeCapacityCommand((ICapacityObject) path.getTimelineObject(), (DefaultGanttChartModel) model, newPercentage);
    }

}
