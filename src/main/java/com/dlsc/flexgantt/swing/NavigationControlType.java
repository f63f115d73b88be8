package com.dlsc.flexgantt.swing;

/**
 * The types of the controls of a navigation control panel.
 * 
 * @see NavigationControlPanel
 * @see NavigationControl
 */
public enum NavigationControlType {

	/** Zooms into the dateline. */
	ZOOM_IN,

	/** Zooms out of the dateline. */
	ZOOM_OUT,

	/** Selects the granularity of the dateline. */
	GRANULARITY,

	/** Selects the time span (horizon) of the dateline. */
	TIME_SPAN,

	/** Shows the current time. */
	TIME_NOW,

	/** Goes to a chosen date. */
	GOTO,

	/** Shows all timeline objects. */
	ALL_OBJECTS,

	/** Shows the earliest timeline object. */
	EARLIEST_OBJECT,

	/** Shows the latest timeline object. */
	LATEST_OBJECT,

	/** Selects one of the bookmarks. */
	BOOKMARKS
}
