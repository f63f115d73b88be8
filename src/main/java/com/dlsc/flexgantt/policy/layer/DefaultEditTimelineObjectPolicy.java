/*
 * Answers edit questions about timeline objects and builds the commands that carry out those edits
 * on a DefaultGanttChartModel. Each yes/no query takes the timeline object out of the
 * TimelineObjectPath (for creation, the node) and lets that object or node decide, so the policy
 * adds no rules of its own. Each command factory checks its arguments with assertClass, casts them
 * to the default model and node classes, and passes everything to a new command object.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.layer.DefaultChangeMultipleTimelineObjectsTimeSpanCommand;
import com.dlsc.flexgantt.command.layer.DefaultChangeTimelineObjectTimeSpanCommand;
import com.dlsc.flexgantt.command.layer.DefaultCreateTimelineObjectCommand;
import com.dlsc.flexgantt.command.layer.DefaultDeleteMultipleTimelineObjectsCommand;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartNode;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartNode;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.AbstractPolicy;

import java.util.Collection;
import java.util.List;

/**
 * Default implementation of the edit timeline object policy.
 *
 */
public class DefaultEditTimelineObjectPolicy extends AbstractPolicy
	implements IEditTimelineObjectPolicy {

    /**
     * The answer comes from the timeline object alone; the model argument is not consulted.
     */
    public boolean isInPlaceEditable( TimelineObjectPath path, IGanttChartModel model ) {
        assertClass( "isEditable", "timelineObject", ITimelineObject.class, path.getTimelineObject() );
        ITimelineObject timelineObject = ( ITimelineObject ) path.getTimelineObject();
        return timelineObject.isInPlaceEditable();
    }

    @Override
    public boolean isStartTimeChangeable( TimelineObjectPath path, IGanttChartModel model ) {
        assertClass( "isStartTimeChangeable", "path.getTimelineObject()", ITimelineObject.class, path.getTimelineObject() );
        ITimelineObject timelineObject = ( ITimelineObject ) path.getTimelineObject();
        return timelineObject.isStartTimeChangeable();
    }

    @Override
    public boolean isDurationChangeable( TimelineObjectPath path, IGanttChartModel model ) {
        assertClass( "isDurationChangeable", "timelineObject", ITimelineObject.class,
                path.getTimelineObject() );
        ITimelineObject timelineObject = ( ITimelineObject ) path.getTimelineObject();
        return timelineObject.isDurationChangeable();
    }

    @Override
    public boolean isCreatable( Object node, IGanttChartModel model, ILayer layer, ITimeSpan timeSpan ) {
        // Only the node decides, given the span and layer. Both checks come before the cast, and
        // the model must be the default model class even though only the node is asked.
        assertClass( "getCreateCommand", "node", IGanttChartNode.class, node );
        assertClass( "getCreateCommand", "model", DefaultGanttChartModel.class, model );

        IGanttChartNode ganttChartNode = ( IGanttChartNode ) node;
        return ganttChartNode.isTimelineObjectCreatableAt( timeSpan, layer );
    }

    @Override
    public boolean isDeletable( TimelineObjectPath path, IGanttChartModel model ) {
        assertClass( "isDeletable", "path.getTimelineObject()", ITimelineObject.class,
                path.getTimelineObject() );
        ITimelineObject timelineObject = ( ITimelineObject ) path.getTimelineObject();
        return timelineObject.isDeletable();
    }

    @Override
    public ICommand getChangeTimeSpanCommand( TimelineObjectPath path, IGanttChartModel model,
            ITimeSpan timeSpan, int index ) {
        // The command needs the concrete default node and model. So the path's last component must
        // be a DefaultGanttChartNode, not just any IGanttChartNode as the query methods accept.
        // The layer comes from the path, and the index is passed through unchanged.
        assertClass( "getChangeTimeSpanCommand", "path.getLastPathComponent()", DefaultGanttChartNode.class, path.getLastPathComponent() );
        assertClass( "getChangeTimeSpanCommand", "path.getTimelineObject()", ITimelineObject.class, path.getTimelineObject() );
        assertClass( "getChangeTimeSpanCommand", "model", DefaultGanttChartModel.class, model );

        return new DefaultChangeTimelineObjectTimeSpanCommand(
                ( DefaultGanttChartNode ) path.getLastPathComponent(),
                path.getLayer(),
                ( ITimelineObject ) path.getTimelineObject(),
                ( DefaultGanttChartModel ) model,
                timeSpan,
                index );
    }

    @Override
    public ICommand getChangeTimeSpansCommand( IGanttChartModel model,
            List<TimelineObjectPath> timelineObjects, List<ITimeSpan> timeSpans, int index ) {
        // The model type is checked before the list arguments, so a wrong model is reported ahead
        // of a null list.
        assertClass( "getChangeTimeSpanCommand", "model", DefaultGanttChartModel.class, model );
        if ( timelineObjects == null ) {
            throw new IllegalArgumentException( "list of timeline object paths can not be null" );
        }

        if ( timeSpans == null ) {
            throw new IllegalArgumentException( "list of time spans can not be null" );
        }

        // The two lists must have the same length; for example, three paths with two spans are
        // rejected here, before any command is built.
        if ( timelineObjects.size() != timeSpans.size() ) {
            throw new IllegalArgumentException(
                    "the number of timeline objects has to be equal to the number of time spans" );
        }

        return new DefaultChangeMultipleTimelineObjectsTimeSpanCommand(
                ( DefaultGanttChartModel ) model,
                timelineObjects,
                timeSpans,
                index );
    }

    @Override
    public ICommand getCreateCommand( Object node, IGanttChartModel model, ILayer layer,
            ITimeSpan timeSpan, int index ) {
        // Unlike isCreatable, which accepts any IGanttChartNode, building the command requires a
        // DefaultGanttChartNode, so a node that passes isCreatable can still fail this check.
        assertClass( "getCreateCommand", "node", DefaultGanttChartNode.class, node );
        assertClass( "getCreateCommand", "model", DefaultGanttChartModel.class, model );

        return new DefaultCreateTimelineObjectCommand(
                ( DefaultGanttChartNode ) node,
                ( DefaultGanttChartModel ) model,
                layer,
                timeSpan,
                index );
    }

    @Override
    public ICommand getDeleteCommand( IGanttChartModel model, Collection<TimelineObjectPath> paths ) {
        // Only the model is checked; the paths collection goes to the command as given, whether it
        // is empty or null.
        assertClass( "getDeleteCommand", "model", DefaultGanttChartModel.class, model );

        return new DefaultDeleteMultipleTimelineObjectsCommand(
                ( DefaultGanttChartModel ) model,
                paths );
    }
}
