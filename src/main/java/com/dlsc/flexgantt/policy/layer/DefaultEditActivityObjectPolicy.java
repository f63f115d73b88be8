package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.layer.DefaultChangePercentageCommand;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IActivityObject;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.AbstractPolicy;

/**
    This implementation requires that <code>timelineObject</code> implements {@link IActivityObject}. It is only possible to change a percentage if the timelineObject implements {@link IActivityObject}. Then the value can be checked with {@link IActivityObject#isPercentageChangeable()}.
 */
public class DefaultEditActivityObjectPolicy
    extends AbstractPolicy
    implements IEditActivityObjectPolicy {

    @Override
    public boolean isPercentageChangeable(final TimelineObjectPath path, final IGanttChartModel model) {
        // The type check comes before the cast. The object's own flag decides whether the
        // percentage can change, and the model is not consulted.
        assertClass("isPercentageChangeable", "path.getTimelineObject()", IActivityObject.class, path.getTimelineObject());
        return ((IActivityObject) path.getTimelineObject()).isPercentageChangeable();
    }

    @Override
    public ICommand getChangePercentageCommand(final TimelineObjectPath path, final IGanttChartModel model, final double percentage) {
        assertClass("getChangePercentageCommand", "path.getTimelineObject()", IActivityObject.class, path.getTimelineObject());
        // The command is built against DefaultGanttChartModel, so other model types are rejected
        // here.
        assertClass("getChangePercentageCommand", "model", DefaultGanttChartModel.class, model);
        return new DefaultChangePercentageCommand((IActivityObject) path.getTimelineObject(), (DefaultGanttChartModel) model, percentage);
    }

}
