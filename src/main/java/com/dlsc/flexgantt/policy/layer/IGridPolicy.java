package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.policy.IPolicy;

/**
 * Snaps times to a grid, e.g. while timeline objects are dragged or created.
 */
public interface IGridPolicy<T extends IGranularity> extends IPolicy {

	/**
	 * @return the granularities the grid can be set to
	 */
	T[] getGridGranularities();

	boolean isAdjustingStartTimes();

	boolean isAdjustingEndTimes();

	/**
	 * @param granularity
	 *            the granularity of the grid
	 * @param timeSpan
	 *            the time span to snap
	 * @param datelineModel
	 *            the dateline model
	 * @param autoAdjust
	 *            {@code true} if the grid follows the granularity of the
	 *            dateline instead of the given one
	 * @return the time span snapped to the grid
	 */
	ITimeSpan getGridAdjustedTimeSpan(T granularity, ITimeSpan timeSpan, IDatelineModel<T> datelineModel,
			boolean autoAdjust);

	/**
	 * @return the start time snapped to the grid
	 */
	long getGridAdjustedStartTime(T granularity, long startTime, IDatelineModel<T> datelineModel, boolean autoAdjust);

	/**
	 * @return the end time snapped to the grid
	 */
	long getGridAdjustedEndTime(T granularity, long endTime, IDatelineModel<T> datelineModel, boolean autoAdjust);
}
