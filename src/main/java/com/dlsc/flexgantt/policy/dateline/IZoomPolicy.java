package com.dlsc.flexgantt.policy.dateline;

import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.policy.IPolicy;

/**
 * Lists the granularities a dateline may zoom to, from the smallest to the
 * largest.
 */
public interface IZoomPolicy<T extends IGranularity> extends IPolicy {

	/**
	 * Sets the granularities to zoom to.
	 * 
	 * @param granularities
	 *            the granularities, from the smallest to the largest
	 */
	void setGranularities(T[] granularities);

	/**
	 * @param index
	 *            the zoom level, from 0 to {@link #getGranularityCount()} - 1
	 * @return the granularity of the zoom level
	 */
	T getGranularity(int index);

	/**
	 * @return the number of zoom levels
	 */
	int getGranularityCount();

	/**
	 * @param granularity
	 *            a granularity
	 * @return the zoom level of the granularity or -1 if it is not one of them
	 */
	int getGranularityIndex(T granularity);
}
