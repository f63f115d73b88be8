package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.AbstractCompoundCommand;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartNode;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.util.Messages;

import java.util.Collection;

/**
 * Deletes several timeline objects as one command, with one
 * {@link DefaultDeleteTimelineObjectCommand} for the object at the end of each
 * path. Each of them also removes (and on undo restores) the relationships of
 * its object.
 */
public class DefaultDeleteMultipleTimelineObjectsCommand extends AbstractCompoundCommand<DefaultDeleteTimelineObjectCommand> {

	/**
	 * Creates a new command.
	 * 
	 * @param model
	 *            the model of the timeline objects
	 * @param paths
	 *            the paths to the timeline objects to delete; the last node of
	 *            each path must be an {@link IGanttChartNode} and its object an
	 *            {@link ITimelineObject}
	 * @throws IllegalArgumentException
	 *             if the model or the collection is NULL
	 */
	public DefaultDeleteMultipleTimelineObjectsCommand(DefaultGanttChartModel model, Collection<TimelineObjectPath> paths) {
		super(Messages.getString("DefaultDeleteMultipleTimelineObjectsCommand.NAME")); //$NON-NLS-1$
		if (paths == null) {
			throw new IllegalArgumentException("paths can not be NULL"); //$NON-NLS-1$
		}
		for (TimelineObjectPath path : paths) {
			addCommand(new DefaultDeleteTimelineObjectCommand((IGanttChartNode) path.getLastPathComponent(),
					path.getLayer(), (ITimelineObject) path.getTimelineObject(), model));
		}
	}
}
