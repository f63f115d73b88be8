package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.util.Messages;

/**
 * Removes a layer from the model. Undoing the command adds the layer back to
 * the model.
 */
public class DefaultRemoveLayerCommand extends AbstractCommand {

	private ILayer layer;
	private DefaultGanttChartModel model;

	/**
	 * Both arguments must be non-null.
	 */
	public DefaultRemoveLayerCommand(ILayer layer, DefaultGanttChartModel model) {
		super(Messages.getString("DefaultRemoveLayerCommand.NAME")); //$NON-NLS-1$
		if (layer == null)
			throw new IllegalArgumentException("layer can not be NULL"); //$NON-NLS-1$
		if (model == null)
			throw new IllegalArgumentException("model can not be NULL"); //$NON-NLS-1$
		this.layer = layer;
		this.model = model;
	}

	@Override
	public void executeCommand(IProgressMonitor monitor) throws CommandException {
		// Undo re-adds this same layer instance, so it is held here while removed.
		model.removeLayer(layer);
	}

	@Override
	public void undoCommand(IProgressMonitor monitor) throws CommandException {
		model.addLayer(layer);
	}

	/**
	 * @return the removed layer
	 */
	public ILayer getLayer() {
		return layer;
	}

	/**
	 * @return the model from which the layer has been removed
	 */
	public IGanttChartModel getModel() {
		// Declared as IGanttChartModel although a DefaultGanttChartModel is stored.
		return model;
	}

}
