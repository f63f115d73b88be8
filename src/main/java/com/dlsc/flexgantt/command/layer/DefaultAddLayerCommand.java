package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.util.Messages;

/**
 *
 * Adds a given {@link ILayer} to a given {@link IGanttChartModel} upon
 * execution. Removes it from the model upon undo.
 *
 */
public class DefaultAddLayerCommand extends AbstractCommand {

    private ILayer layer;
    private DefaultGanttChartModel model;

    /**
     * Creates a new instance.
     * @param layer
     * @param model
     */
    public DefaultAddLayerCommand(final ILayer layer, final DefaultGanttChartModel model) {
        super(Messages.getString("DefaultAddLayerCommand.NAME"));

        if (layer == null) {
            throw new IllegalArgumentException("layer can not be NULL");
        }

        if (model == null) {
            throw new IllegalArgumentException("model can not be NULL");
        }

        this.layer = layer;
        this.model = model;
    }


    @Override
    public void executeCommand(final IProgressMonitor monitor) throws CommandException {
        // Undo removes this same layer instance, so an execute followed by an undo leaves the
        // model's layers as they were.
        this.model.addLayer(layer);
    }


    @Override
    public void undoCommand(final IProgressMonitor monitor) throws CommandException {
        this.model.removeLayer(layer);
    }

    /**
     * Returns the new {@link ILayer} instance.
     * @return the new {@link ILayer} instance.
     */
    public ILayer getLayer() {
        return layer;
    }

    /**
     * Returns the {@link IGanttChartModel} instance.
     *
     * @return the {@link IGanttChartModel} instance.
     */
    public IGanttChartModel getModel() {
        // Returned as the IGanttChartModel interface, although the field holds a
        // DefaultGanttChartModel.
        return this.model;
    }
}
