/*
 * Turns requests to add or remove a layer into new command objects bound to a
 * DefaultGanttChartModel, one per call.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.layer.DefaultAddLayerCommand;
import com.dlsc.flexgantt.command.layer.DefaultRemoveLayerCommand;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.policy.AbstractPolicy;

/**
 * Returns commands that add or remove layers of a {@link DefaultGanttChartModel}.
 */
public class DefaultEditLayerPolicy
    extends AbstractPolicy
    implements
        IEditLayerPolicy {

    @Override
    public ICommand getAddLayerCommand(final ILayer layer, final IGanttChartModel model) {
        // The model is checked before the cast because the command needs the concrete model type.
        // The layer is passed through without any check.
        assertClass("getAddLayerCommand", "model", DefaultGanttChartModel.class, model);
        return new DefaultAddLayerCommand(layer, (DefaultGanttChartModel) model);
    }

    @Override
    public ICommand getRemoveLayerCommand(final ILayer layer, final IGanttChartModel model) {
        // Same check as for adding, since the remove command also takes the concrete model type.
        assertClass("getRemoveLayerCommand", "model", DefaultGanttChartModel.class, model);
        return new DefaultRemoveLayerCommand(layer, (DefaultGanttChartModel) model);
    }

}
