package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.AbstractCompoundCommand;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartNode;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.util.Messages;

import java.util.List;

/**
 * Changes the time spans of several timeline objects as one command, with one
 * {@link DefaultChangeTimelineObjectTimeSpanCommand} for each object. The
 * paths and the time spans are paired by position.
 */
public class DefaultChangeMultipleTimelineObjectsTimeSpanCommand extends AbstractCompoundCommand<DefaultChangeTimelineObjectTimeSpanCommand> {

	/**
	 * Creates a new command.
	 * 
	 * @param model
	 *            the model of the timeline objects
	 * @param paths
	 *            the paths to the timeline objects; the last node of each path
	 *            must be a {@link DefaultGanttChartNode}
	 * @param timeSpans
	 *            the new time span of each timeline object
	 * @param dropAction
	 *            the drop action passed on to each command
	 * @throws IllegalArgumentException
	 *             if a list is NULL or the lists differ in size
	 */
	public DefaultChangeMultipleTimelineObjectsTimeSpanCommand(DefaultGanttChartModel model, List<TimelineObjectPath> paths,
			List<ITimeSpan> timeSpans, int dropAction) {
		super(Messages.getString("DefaultChangeMultipleTimelineObjectsTimeSpanCommand.NAME")); //$NON-NLS-1$
		if (paths == null || timeSpans == null) {
			throw new IllegalArgumentException("paths and time spans can not be NULL"); //$NON-NLS-1$
		}
		if (paths.size() != timeSpans.size()) {
			throw new IllegalArgumentException("the number of paths has to be equal to the number of time spans"); //$NON-NLS-1$
		}
		for (int i = 0; i < paths.size(); i++) {
			TimelineObjectPath path = paths.get(i);
			addCommand(new DefaultChangeTimelineObjectTimeSpanCommand((DefaultGanttChartNode) path.getLastPathComponent(),
					path.getLayer(), (ITimelineObject) path.getTimelineObject(), model, timeSpans.get(i), dropAction));
		}
	}
}
