package com.dlsc.flexgantt.util;

/**
 * Which grid lines of the dateline are drawn across the layer container.
 */
public enum GridLineMode {

	/**
	 * No grid lines.
	 */
	NO_GRID_LINES,

	/**
	 * Lines at the minor (fine) dateline cells.
	 */
	MINOR_GRID_LINES,

	/**
	 * Lines at the major (coarse) dateline cells.
	 */
	MAJOR_GRID_LINES,

	/**
	 * Minor and major lines together.
	 */
	COMBINED_GRID_LINES
}
