/*
 * Comparison rule that getViolation applies between the delta and the buffer duration.
 */
package com.dlsc.flexgantt.model.scheduling;

public enum BufferType {
	EXACTLY, MORE_THAN, MORE_OR_EXACTLY, LESS_THAN, LESS_OR_EXACTLY
};
