package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.TimeGranularity;

import java.util.Date;

/**
 * The implementation of the <code>IGridPolicy</code> for time line time span
 * grids.
 * 
 */
public class TimeGranularityGridPolicy extends AbstractGridPolicy<TimeGranularity> {

	/**
	 * Creates a new instance of the time granularity grid policy with the given
	 * supported granularities.
	 * 
	 * @param startTimeAdjusting
	 *            <code>true</code> if start times should be adjusted to the
	 *            grid
	 * @param endTimeAdjusting
	 *            <code>true</code> if end times should be adjusted to the grid
	 * @param supportedGranularities
	 *            list of time granularities the grid supports for auto-grid
	 */
	public TimeGranularityGridPolicy(boolean startTimeAdjusting, boolean endTimeAdjusting,
			TimeGranularity... supportedGranularities) {
		super(startTimeAdjusting, endTimeAdjusting, supportedGranularities);
	}

	/**
	 * Creates a new instance of the time granularity grid policy with the given
	 * supported granularities.
	 * 
	 * @param supportedGranularities
	 *            list of time granularities the grid supports for auto-grid
	 */
	public TimeGranularityGridPolicy(TimeGranularity... supportedGranularities) {
		this(true, true, supportedGranularities);
	}

	/**
	 * Creates a new instance of the time granularity grid policy with a default
	 * set of supported granularities.
	 */
	public TimeGranularityGridPolicy() {
		// The defaults are listed from coarse to fine.
		this(TimeGranularity.MONTH_SHORT, TimeGranularity.WEEK, TimeGranularity.DAY_SHORT,
				TimeGranularity.HOUR, TimeGranularity.MINUTE, TimeGranularity.SECOND);
	}

	@Override
	public ITimeSpan getGridAdjustedTimeSpan(TimeGranularity granularity, ITimeSpan timeSpan,
			IDatelineModel<TimeGranularity> datelineModel, boolean autoGranularity) {
		long s = getGridAdjustedStartTime(granularity, timeSpan.getStartTime(), datelineModel,
				autoGranularity);
		long e = getGridAdjustedEndTime(granularity, timeSpan.getEndTime(), datelineModel,
				autoGranularity);
		// Start and end are rounded independently, so both can snap to the same boundary and give
		// a span whose start equals its end.
		return new TimeSpan(s, e);
	}

	@Override
	public long getGridAdjustedStartTime(TimeGranularity granularity, long startTime,
			IDatelineModel<TimeGranularity> datelineModel, boolean autoGranularity) {
		if (isAdjustingStartTimes()) {
			return getGridAdjustedTime(granularity, startTime, datelineModel, autoGranularity);
		}
		return startTime;
	}

	@Override
	public long getGridAdjustedEndTime(TimeGranularity granularity, long endTime,
			IDatelineModel<TimeGranularity> datelineModel, boolean autoGranularity) {
		if (isAdjustingEndTimes()) {
			return getGridAdjustedTime(granularity, endTime, datelineModel, autoGranularity);
		}
		return endTime;
	}

	/**
	 * Snaps the time to whichever grid boundary is closer: the boundary produced by adjustDate, or
	 * that boundary moved one granularity step forward.
	 */
	private long getGridAdjustedTime(TimeGranularity granularity, long time,
			IDatelineModel<TimeGranularity> datelineModel, boolean autoGranularity) {
		// In auto mode the dateline model's current granularity replaces the one passed in, so the
		// grid follows the zoom level.
		if (autoGranularity) {
			granularity = datelineModel.getGranularity();
		}
		// With no granularity there is no grid, so the time is returned unchanged.
		if (granularity == null) {
			return time;
		}
		Date d1 = new Date(time);
		granularity.adjustDate(d1, datelineModel.getTimeZone());
		long t1 = d1.getTime();
		// adjustDate and increment change the Date in place, so the upper boundary needs its own
		// Date, built again from the raw time.
		Date d2 = new Date(time);
		granularity.adjustDate(d2, datelineModel.getTimeZone());
		granularity.increment(d2, datelineModel.getTimeZone());
		long t2 = d2.getTime();
		// The comparison is strict, so a time exactly halfway between the two boundaries goes to
		// the later one.
		if (Math.abs(time - t1) < Math.abs(time - t2)) {
			return t1;
		} else {
			return t2;
		}
	}

}
