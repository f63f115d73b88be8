package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartNode;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.AbstractPolicy;
import com.dlsc.flexgantt.util.LabelType;

import java.text.DateFormat;
import java.util.Date;

/**
 * <p>
 * Strategy: Depending on the label position this strategy returns the time span of the <code>timelineObject</code> (upper left),
 * the value of <code>time</code> (upper right), the name of the <code>timelineObject</code> (lower left) and the key of the
 * <code>node</code> (lower right).
 * </p>
 * <p>
 * A label is null if the value it is based on is null. This strategy is very simple, for more complex behaviour for example painting
 * labels
 * for different actions or only for certain types of <code>timelineObject</code> you should consider to create your own implementation.
 * </p>
 */
public class DefaultCrosshairPolicy
    extends AbstractPolicy
    implements ICrosshairPolicy {

    /**
     * The two formats are separate instances, so the time under the crosshair and the span of the
     * object can be styled independently. Both are reused on every call.
     */
    private DateFormat timelineDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    private DateFormat timelineObjectDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    public DefaultCrosshairPolicy() {

    }

    @Override
    public String getLabel(final Object node, final TimelineObjectPath path, final IGanttChartModel model, final long time, final LabelPosition position) {

        Object timelineObject = null;
        if (path != null) {
            timelineObject = path.getTimelineObject();
        }

        // A null position makes this switch throw NullPointerException. Any position that does not
        // yield a label falls through to the null return at the end.
        switch (position) {
        case UPPER_LEFT:
            // return the timespan
            if (timelineObject != null) {
                // The model is expected to return a span for every timeline object on a path.
                final ITimeSpan span = model.getTimeSpan(timelineObject);
                final Date start = new Date(span.getStartTime());
                // An event shows only its start. Any other span shows as "start - end", e.g.
                // "1/2/24 9:00 AM - 1/2/24 5:00 PM" with the default short formats.
                if (span.isEvent()) {
                    return timelineObjectDateFormat.format(start);
                } else {
                    final Date end = new Date(span.getEndTime());
                    return new StringBuilder(timelineObjectDateFormat.format(start)).append(" - ")
                            .append(timelineObjectDateFormat.format(end))
                            .toString();
                }
            }
            break;
        case UPPER_RIGHT:
            // return the time
            return timelineDateFormat.format(new Date(time));
        case LOWER_LEFT:
            // return the timelineObject name
            if (timelineObject != null) {
                // The type check comes before the cast. Only ITimelineObject instances can supply
                // a name label.
                assertClass("getCrosshairLabel", "timelineObject", ITimelineObject.class, timelineObject);
                return ((ITimelineObject) timelineObject).getLabel(LabelType.NAME);
            }
            break;
        case LOWER_RIGHT:
            // return the node
            if (node != null) {
                assertClass("getCrosshairLabel", "node", IGanttChartNode.class, node);
                final IGanttChartNode ganttNode = (IGanttChartNode) node;
                final Object key = ganttNode.getKey();
                // A node without a key yields no label rather than the text "null".
                if (key != null) {
                    return key.toString();
                }
            }
            break;
        default:
            // should never happen
        }
        return null;
    }

    @Override
    public boolean isLabelVisible(LabelPosition position) {
        return true;
    }

    /**
     * @return the dateFormat used to format the date of the crosshair on the dateLine
     */
    public DateFormat getTimelineDateFormat() {

        return timelineDateFormat;
    }

    /**
     * Specify the dateFormat used to format the date of the crosshair on the dateLine
     *
     * @param dateFormat
     */
    public void setTimelineDateFormat(final DateFormat dateFormat) {

        timelineDateFormat = dateFormat;
    }

    /**
     * @return the dateFormat used to format the timespan of a timelineObject on the crosshair
     */
    public DateFormat getTimelineObjectDateFormat() {

        return timelineObjectDateFormat;
    }

    /**
     * Specify the dateFormat used to format the timespan of a timelineObject on the crosshair
     *
     * @param dateFormat
     */
    public void setTimelineObjectDateFormat(final DateFormat dateFormat) {

        timelineObjectDateFormat = dateFormat;
    }

}
