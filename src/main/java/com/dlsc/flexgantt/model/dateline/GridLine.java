package com.dlsc.flexgantt.model.dateline;

/**
 * This class encapsulates all the important information about a grid line,
 * regardless of whether the grid line is horizontal or vertical. The only
 * additional info that is missing is, if the grid lines are horizontal or
 * vertical. But the client should know that info based on the context.<br>
 * This class provides information about the following aspects of a grid line:
 * <ul>
 * <li>Location (a numeric value in pixels)</li>
 * <li>Time (a numeric value in milliseconds based on UTC)</li>
 * <li>Daylight Saving Time change (from summer time to winter time or vice
 * versa)</li>
 * </ul>
 * 
 */
public class GridLine {

	/**
	 * An enumeration of all Daylight Saving Time changes that might happen at
	 * a given location.
	 */
	public static enum DstChangeType {
		SUMMER_TIME_TO_WINTER_TIME, WINTER_TIME_TO_SUMMER_TIME, NO_CHANGE;
	}

	/**
	 * The x coordinate of this line in pixels if the line is vertical or the y
	 * coordinate if the line is horizontal.
	 */
	private int location;

	/**
	 * The time that matches the location.
	 */
	private long time; 

	/**
	 * The Daylight Saving Time change that happens at the current location.
	 */
	private DstChangeType dstChangeType = DstChangeType.NO_CHANGE;

	/**
	 * Creates and returns a new instance of this class. The type of change is
	 * set to {@link DstChangeType#NO_CHANGE} by default.
	 * 
	 * @param location
	 *            the location of the grid line
	 * 
	 * @param time
	 * 			   the time in UTC milliseconds
	 */
	public GridLine(int location, long time) {
		// Location and time are not validated or related to each other, so the caller must keep
		// them consistent.
		this.location = location;
		this.time = time;
	}

	/**
	 * Returns the absolute time for the location.
	 * 
	 * @return the time in UTC milliseconds
	 */
	public long getTime() {
		return time;
	}
	
	/**
	 * Returns the location of the grid line.
	 * 
	 * @return the location in pixels
	 */
	public int getLocation() {
		return location;
	}

	/**
	 * Returns the DST change that happens at the location of the grid line. If
	 * no DST change happens, then {@link DstChangeType#NO_CHANGE} is returned.
	 * 
	 * @return the type of DST change
	 */
	public DstChangeType getDstChangeType() {
		return dstChangeType;
	}

	/**
	 * Sets the type of DST change that happens at the location of this grid
	 * line.
	 * 
	 * @param changeType
	 *            the change type. If a DST change type exists for this grid
	 *            line, then the other location coordinate (y coordinate for
	 *            vertical lines and x coordinate for horizontal lines) should
	 *            be updated accordingly. The other location coordinate is not
	 *            part of this grid line but must be updated by the client
	 *            itself.
	 */
	public void setDstChangeType(DstChangeType changeType) {
		if (changeType == null) {
			// Rejecting null, together with the NO_CHANGE default, means getDstChangeType never
			// returns null.
			throw new IllegalArgumentException("change type can not be NULL");
		}
		// Only the type is recorded. Neither the location nor the other coordinate moves, so the
		// caller adjusts the other coordinate itself.
		dstChangeType = changeType;
	}

	/**
	 * Creates and returns a string representation of this instance.
	 * 
	 * @return the string representing this grid line
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// The label reads "x" even for horizontal lines, where location holds the y coordinate.
		sb.append("x = ");
		sb.append(location);
		sb.append(", time = ");
		sb.append(time);
		sb.append(", DST change = ");
		sb.append(dstChangeType);
		return sb.toString();
	}
}
