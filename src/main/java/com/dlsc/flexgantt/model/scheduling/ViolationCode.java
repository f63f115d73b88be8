package com.dlsc.flexgantt.model.scheduling;

/**
 * Tells how a constraint's buffer is violated.
 */
public enum ViolationCode {

	/**
	 * The time between the two objects is shorter than the buffer allows.
	 */
	BUFFER_TOO_SMALL,

	/**
	 * The time between the two objects is longer than the buffer allows.
	 */
	BUFFER_TOO_LARGE
};
