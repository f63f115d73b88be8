package com.dlsc.flexgantt.policy.dateline;

import com.dlsc.flexgantt.model.dateline.TimeGranularity;

/**
 * The zoom policy of a dateline showing time granularities. It zooms through
 * all time granularities, from milliseconds to millenniums, unless other ones
 * are set with {@link #setGranularities(TimeGranularity[])}.
 */
public class TimeGranularityZoomPolicy extends AbstractZoomPolicy<TimeGranularity> {

	/**
	 * Creates a zoom policy for all time granularities.
	 */
	public TimeGranularityZoomPolicy() {
		super(TimeGranularity.values());
	}
}
