package com.dlsc.flexgantt.policy.gantt;

/**
 * The fields of the status bar of a gantt chart that an
 * {@link IStatusBarPolicy} shows or hides.
 */
public enum StatusBarField {
	/** the progress bar of running commands */
	PROGRESS_BAR,
	/** the time under the mouse */
	TIME,
	/** the time of the time now marker */
	TIME_NOW,
	/** the switch that keeps the chart scrolling along with the time now marker */
	TIME_NOW_LOCK,
	/** the time zone */
	TIME_ZONE,
	/** the memory usage */
	MEMORY,
	/** the grid of the layer containers */
	GRID,
	/** whether popups are shown */
	POPUP,
	/** whether the crosshair is shown */
	CROSSHAIR,
	/** the messages */
	MESSAGE,
	/** the action selector, which runs actions by key strokes */
	KEY_STROKES
}
