package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartNode;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.util.Messages;

/**
 *
 * Tracks the change of the time span of an {@link ITimelineObject}.
 *
 */
public class DefaultChangeTimelineObjectTimeSpanCommand extends AbstractCommand {

    private ITimeSpan oldTimeSpan;
    private ITimeSpan newTimeSpan;
    private ITimelineObject timelineObject;
    private DefaultGanttChartModel model;
	private DefaultGanttChartNode node;
	private ILayer layer;
	private int dropAction;


    /**
     * Create a command instance for changing the time span of the given {@link ITimelineObject} in the given {@link DefaultGanttChartModel}.
     * @param node
     * @param layer
     * @param timelineObject
     * @param model
     * @param timeSpan
	 * @param dropAction 
     */
    public DefaultChangeTimelineObjectTimeSpanCommand(DefaultGanttChartNode node, ILayer layer, final ITimelineObject timelineObject, final DefaultGanttChartModel model, final ITimeSpan timeSpan, int dropAction) {
        super(Messages.getString("DefaultChangeTimelineObjectTimeSpanCommand.NAME"));


        // All five object arguments are required. dropAction is not checked.
        if (node == null) {
			throw new IllegalArgumentException("node can not be NULL");
		}
		if (layer == null) {
            throw new IllegalArgumentException("layer can not be NULL");
        }

        if (timelineObject == null) {
            throw new IllegalArgumentException("timeline object can not be NULL");
        }

        if (model == null) {
            throw new IllegalArgumentException("model can not be NULL");
        }

        if (timeSpan == null) {
            throw new IllegalArgumentException("span can not be NULL");
        }

        this.node = node;
        this.layer = layer;

		this.timelineObject = timelineObject;
        this.model = model;
        newTimeSpan = timeSpan;
        // The old span is captured at construction, so undo returns to the span the object had
        // when this command was built, even if it changed before execute.
        oldTimeSpan = model.getTimeSpan(this.timelineObject);
        this.dropAction = dropAction;
    }

    @Override
    public void executeCommand(final IProgressMonitor monitor) throws CommandException {
        model.setTimeSpan(timelineObject, newTimeSpan);
        // Sorting runs after setTimeSpan, so the layer's objects in the node are ordered using the
        // updated span.
        node.sortTimelineObjects(layer);
    }


    @Override
    public void undoCommand(final IProgressMonitor monitor) throws CommandException {
        model.setTimeSpan(timelineObject, oldTimeSpan);
        // Undo re-sorts as well, so the node's order again follows the restored span.
        node.sortTimelineObjects(layer);
    }

    /**
     * Returns the {@link DefaultGanttChartModel} instance.
     * @return the model
     */
    public DefaultGanttChartModel getModel() {
        return model;
    }

    /**
     * Returns the new time span.
     * @return the newTimeSpan
     */
    public ITimeSpan getNewTimeSpan() {
        return newTimeSpan;
    }

    /**
     * Returns the old time span.
     * @return the oldTimeSpan
     */
    public ITimeSpan getOldTimeSpan() {
        return oldTimeSpan;
    }

    /**
     * Returns the affected {@link ITimelineObject}.
     * @return the affected {@link ITimelineObject}.
     */
    public ITimelineObject getTimelineObject() {
        return timelineObject;
    }
    
    /**
     * Returns the affected {@link ILayer}.
     * 
     * @return the affected {@link ILayer}.
     */
	public ILayer getLayer() {
		return layer;
	}
	
    /**
     * Returns the affected {@link DefaultGanttChartNode}.
     * 
     * @return the affected {@link DefaultGanttChartNode}.
     */
	public DefaultGanttChartNode getNode() {
		return node;
	}
	
	/**
	 * Returns the drop action passed in at construction.
	 * 
	 * @return the drop action
	 */
	public int getDropAction() {
		return dropAction;
	}
}
