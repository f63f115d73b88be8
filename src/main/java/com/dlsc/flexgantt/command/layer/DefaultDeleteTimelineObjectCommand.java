package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartNode;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.util.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A simple implementation of an undoable command for deleting a
 * {@link ITimelineObject}. The timeline object that is removed by the command
 * can be retrieved by calling {@link #getTimelineObject()}.
 */
public class DefaultDeleteTimelineObjectCommand extends AbstractCommand {

	private IGanttChartNode node;
	private ILayer layer;
	private ITimelineObject timelineObject;
	private DefaultGanttChartModel model;
	private Collection<IRelationship> relationships;

	/**
	 * All four arguments must be non-null.
	 */
	public DefaultDeleteTimelineObjectCommand(IGanttChartNode node, ILayer layer, ITimelineObject object, DefaultGanttChartModel model) {
		super(Messages.getString("DefaultDeleteTimelineObjectCommand.NAME")); //$NON-NLS-1$
		if (node == null)
			throw new IllegalArgumentException("node can not be NULL"); //$NON-NLS-1$
		if (layer == null)
			throw new IllegalArgumentException("layer can not be NULL"); //$NON-NLS-1$
		if (object == null)
			throw new IllegalArgumentException("timeline object not be NULL"); //$NON-NLS-1$
		if (model == null)
			throw new IllegalArgumentException("model can not be NULL"); //$NON-NLS-1$
		this.node = node;
		this.layer = layer;
		this.timelineObject = object;
		this.model = model;
	}

	@Override
	public void executeCommand(IProgressMonitor monitor) throws CommandException {
		// check whether there are relationships and remove the
		// relationships if they exist
		relationships = new LinkedList<IRelationship>();
		Iterator<IRelationship> iter = model.getRelationships(timelineObject);
		// A null iterator is treated as "no relationships".
		if (iter != null) {
			while (iter.hasNext()) {
				relationships.add(iter.next());
			}
		}
		if (relationships != null) {
			// A copy is handed to the model, so the list kept for undo is not shared with it.
			// Relationships go before the object they refer to.
			model.removeRelationships(new ArrayList<IRelationship>(relationships));
		}
		model.removeTimelineObject(node, layer, timelineObject);
	}

	@Override
	public void undoCommand(IProgressMonitor monitor) throws CommandException {
		// Reverse order of execute: the object returns first, then the relationships that connect
		// to it.
		model.addTimelineObject(node, layer, timelineObject);
		if (relationships != null) {
			model.addRelationships(relationships);
		}
	}

	/**
	 * @return the deleted object
	 */
	public ITimelineObject getTimelineObject() {
		return timelineObject;
	}

	/**
	 * @return the model from which the object has been removed
	 */
	public DefaultGanttChartModel getModel() {
		return model;
	}

	/**
	 * @return the layer from which the object has been removed
	 */
	public ILayer getLayer() {
		return layer;
	}

	/**
	 * @return the node (chart) from which the object has been removed
	 */
	public IGanttChartNode getNode() {
		return node;
	}

}
