package com.dlsc.flexgantt.policy.layer;

/**
 * The corners around the crosshair where an {@link ICrosshairPolicy} places
 * its labels.
 */
public enum LabelPosition {
	/** above and left of the crosshair */
	UPPER_LEFT,
	/** above and right of the crosshair */
	UPPER_RIGHT,
	/** below and left of the crosshair */
	LOWER_LEFT,
	/** below and right of the crosshair */
	LOWER_RIGHT
}
