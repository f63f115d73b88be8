package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.AbstractPolicy;
import com.dlsc.flexgantt.util.Messages;

import java.text.NumberFormat;

/**
 * Default DragInfoPolicy with basic functionality and default formatting. Subclass this to implement more specific functionality
 */
public class DefaultDragInfoPolicy extends AbstractPolicy implements IDragInfoPolicy {

	/**
	 * Formatters for the infos, can be used to set the locale and NumberFormats for popups and info boxes.
	 */
	private NumberFormat percentageFormatter;

	private NumberFormat capacityFormatter;

	/**
	 * Creates a new DefaultDragInfoPolicy with default formatters.
	 */
	public DefaultDragInfoPolicy() {

		// Each call to getPercentInstance returns its own instance, so reconfiguring one formatter
		// does not change the other.
		percentageFormatter = NumberFormat.getPercentInstance();
		capacityFormatter = NumberFormat.getPercentInstance();

	}

	@Override
	public Object getDragInfo(final TimelineObjectPath path, final IGanttChartModel model, final IDatelineModel<?> datelineModel, final Object dropNode, final ITimeSpan dropSpan) {
          
            final StringBuilder sb = new StringBuilder();
            
            // Times are appended as raw millisecond values. An event shows only its start, and
            // other spans show labelled start and end values on two lines.
            if (model.getTimeSpan(path.getTimelineObject()).isEvent()) {
                sb.append(dropSpan.getStartTime());
            } else {
                sb.append(Messages.getString("DefaultDragInfoPolicy.START_TIME")); //$NON-NLS-1$
		sb.append(dropSpan.getStartTime());
		sb.append("\n"); //$NON-NLS-1$
		sb.append(Messages.getString("DefaultDragInfoPolicy.END_TIME")); //$NON-NLS-1$
		sb.append(dropSpan.getEndTime());
            }
            return sb.toString();
	}

	@Override
	public Object getDragInfo(final TimelineObjectPath path, final IGanttChartModel model, final long timePoint, final double percentageComplete) {

		// The incoming value is on a 0 to 100 scale. The percent format multiplies by 100, hence
		// the division; for example, 75 becomes 0.75, which is shown as "75%".
		return percentageFormatter.format(percentageComplete / 100D);

	}

	@Override
	public Object getDragInfo(final TimelineObjectPath path, final IGanttChartModel model, final int rowHeight, final int y, final double capacityUsed) {

		// The same scaling applies to capacity: 40 is shown as "40%".
		return capacityFormatter.format(capacityUsed / 100D);

	}

	/**
	 * The Formatter, used to format the percentage of an ActivityObject.
	 *
	 * @return the percentageFormatter
	 */
	public NumberFormat getPercentageFormatter() {

		return percentageFormatter;
	}

	/**
	 * Set a new percentageFormatter, can be used to configure the locale and specifics of formatting for percentage values.
	 *
	 * @param percentageFormatter
	 *            the percentageFormatter to set
	 */
	public void setPercentageFormatter(final NumberFormat percentageFormatter) {

		// Null is rejected here, so getDragInfo can always format.
		if (percentageFormatter == null) {
			throw new IllegalArgumentException("formatter can not be NULL"); //$NON-NLS-1$
		}

		this.percentageFormatter = percentageFormatter;
	}

	/**
	 * The Formatter, used to format the capacity of an CapacityObject.
	 *
	 * @return the capacityFormatter
	 */
	public NumberFormat getCapacityFormatter() {

		return capacityFormatter;
	}

	/**
	 * Set a new capacityFormatter, can be used to configure the locale and specifics of formatting for capacity values.
	 *
	 * @param capacityFormatter
	 *            the capacityFormatter to set
	 */
	public void setCapacityFormatter(final NumberFormat capacityFormatter) {

		if (capacityFormatter == null) {
			throw new IllegalArgumentException("formatter can not be NULL"); //$NON-NLS-1$
		}

		this.capacityFormatter = capacityFormatter;
	}

}
