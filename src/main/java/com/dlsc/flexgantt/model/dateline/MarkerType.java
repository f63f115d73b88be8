package com.dlsc.flexgantt.model.dateline;

/**
 * This enum defines the different possible markers that might be displayed as
 * part of the dateline.<br>
 * Marker types:
 * <ul>
 * <li><code>Marker.DAYLIGHT_SAVINGS_TIME</code></li>
 * </ul>
 * 
 */
public enum MarkerType {

	/**
	 * Marks dates part of which has DST (daylight savings time).
	 */
	DAYLIGHT_SAVINGS_TIME;
}
