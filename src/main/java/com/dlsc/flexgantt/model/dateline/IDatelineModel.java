package com.dlsc.flexgantt.model.dateline;

import com.dlsc.flexgantt.model.ITimeSpan;

import java.util.List;
import java.util.TimeZone;

/**
 * A dateline model is used to manage a dateline. The virtual
 * coordinates used within this model start at 0.
 * 
 */
public interface IDatelineModel<T extends IGranularity> {

	/**
	 * Returns the time span this model is working with. The time span
	 * represents the time frame for which date cells are managed by this model.
         * 
	 * @return the time span this model handles
	 */
	ITimeSpan getTimeSpan();

	/**
	 * Sets the time span this model is working with. Notifies all registered
	 * listeners of this change.
	 * 
	 * @param timeSpan
	 *            the time span to use
	 */
	void setTimeSpan(ITimeSpan timeSpan) throws DatelineModelException;

	/**
	 * Sets the granularity this model is using.
	 * 
	 * @param granularity
	 *            the granularity to use
	 */
	void setGranularity(T granularity) throws DatelineModelException;

	/**
	 * Returns the granularity currently used by this model.
	 * 
	 * @return the currently used granularity
	 * @see IGranularity
	 */
	T getGranularity();

	/**
	 * Returns the time zone the model is working with.
	 * 
	 * @return the time zone used by the model
	 */
	TimeZone getTimeZone();

	/**
	 * Sets the time zone the model is working with. Notifies all registered
	 * listeners of this change.
	 * 
	 * @param zone
	 *            the time zone to use
	 */
	void setTimeZone(TimeZone zone) throws DatelineModelException;

	/**
	 * Returns the width of the whole dateline in pixels. The maximum width this
	 * method can return is 2^31 - 1 pixels.
	 * 
	 * @return the width in pixels
	 * @see #getTimeLocation(long)
	 * @see #getTimeAt(int)
	 */
	int getDatelineWidth();

	/**
	 * Sets the zoom factor which defines how much space is available for each
	 * date cell. Notifies all registered listeners of this change.
	 * 
	 * @param zoom
	 *            the zoom factor. 1 means 100%.
	 */
	void setZoom(double zoom) throws DatelineModelException;

	/**
	 * Returns the zoom factor. Defaults to 1 which means 100%;
	 * 
	 * @return double value which is >=1
	 */
	double getZoom();

	/**
	 * Sets the width of the spreadsheet cells so that spreadsheet cells and
	 * dateline cells are coupled.
	 * 
	 * @param width
	 *            the spreadsheet cell width to use
	 */
	void setSpreadsheetCellWidth(int width) throws DatelineModelException;

	/**
	 * Returns the spreadsheet cell width or -1 (default) if none is set.
	 * 
	 * @return int spreadsheet cell width
	 */
	int getSpreadsheetCellWidth();

	/**
	 * Returns the coordinate of the date border within the dateline grid for
	 * the given time. The dateline width can be calculated as follows:<br>
         * <code>getTimeLocation(timeSpan.getEndTime())</code>
	 * 
	 * @param time
	 *            the absolute time for which the absolute location should be
	 *            calculated
	 * @return the coordinate in pixels
	 * @see #getTimeAt(int)
	 */
	int getTimeLocation(long time);

	/**
	 * The inverse function for {@link #getTimeLocation(long)}. Returns the time
	 * for a given location within the dateline grid. If the location is a value
	 * that lies beyond the boundaries then either the model's time span value
	 * is returned, if the given location is larger than the time location for
	 * the time span's value, or the start value, if it's smaller than 0.
	 * 
	 * @param location
	 *            the absolute location
	 * @return the time the request location lies in. The time is based on the
	 *         corresponding operating system's reference date (1970-01-01
	 *         00:00:00 UTC). The unit is milliseconds.
	 */
	long getTimeAt(int location);

	/**
	 * Returns the time span at the given location. How the method behaves at
	 * boundaries depends on the parameter <code>normalized</code><br>
	 * If the location is at a boundary between two time spans, then
	 * <ul>
	 * <li>the one starting at the given location is returned if
	 * <code>normalized == true</code></li>
	 * <li>the one with an end time value at the given location is returned if
	 * <code>normalized == false</code></li>
	 * </ul>
	 * 
	 * @param locationX
	 * 			  the X location for which the time span should be returned
	 * @param normalized
	 *            if <code>true</code>, then the start time is only the same as
	 *            the given parameter, if the boundary is matched exactly. If
	 *            <code>false</code>, then the startTime is always <= the given
	 *            time.
	 * @return the time span. The time span might lie out of range. Can never be
	 *         NULL.
	 */
	ITimeSpan getTimeSpanAt(int locationX, boolean normalized);

	/**
	 * Returns a textual representation of the given time.
	 * 
	 * @param time
	 *            the time in milliseconds
	 * @return the time as a string
	 */
	String getTimeString(long time);

	/**
	 * Sets the currently selected time span. Notifies all registered listeners
	 * of this change since the new time span might not be visible anymore.
	 * 
	 * @param timeSpan
	 *            the time span to select
	 */
	void setSelectedTimeSpan(ITimeSpan timeSpan);

	/**
	 * Returns the currently selected time span or NULL if no time span is
	 * selected.
	 * 
	 * @return the currently selected time span
	 */
	ITimeSpan getSelectedTimeSpan();

	/**
	 * Returns a list of grid lines for the currently used time zone.
	 * 
	 * @param startX
	 *            the first (leftmost) coordinate whereby the leftmost point is
	 *            equal to 0
	 * @param endX
	 *            the last (rightmost) coordinate
	 * @param snapAtDstChanges
	 *            if <code>true</code>, then all grid lines will be snapped
	 *            to their previous location if a daylight saving time change
	 *            takes place. If <code>false</code>,
	 *            then extra grid lines are inserted to be able to visualize the
	 *            longer/shorter dates in DST changes
	 * @return the list of grid lines
	 * @see GridLine
	 */
	List<GridLine> getGrid(int startX, int endX, boolean snapAtDstChanges);

	/**
	 * Requests the given time span to become visible whereby the time span
	 * start or end time might be adjusted to reflect the currently set
	 * granularity.
	 * 
	 * @param timeSpan
	 *            the time span that is of interest
	 * @throws DatelineModelException
	 *             for example with ID
	 *             {@link DatelineModelException.ID#REQUESTED_TIME_SPAN_UNSATISFIED}
	 *             if the request can not be satisfied
	 */
	void requestVisibleTimeSpan(ITimeSpan timeSpan) throws DatelineModelException;

	/**
	 * Registers the given listener with this model.
	 * 
	 * @param listener
	 *            the listener to register
	 */
	void addDatelineModelListener(IDatelineModelListener listener);

	/**
	 * Deregisters the given listener with this model.
	 * 
	 * @param listener
	 *            the listener to deregister
	 */
	void removeDatelineModelListener(IDatelineModelListener listener);
	
}
