/*
 * Two constraint strengths; AbstractConstraint starts every constraint as HARD.
 */
package com.dlsc.flexgantt.model.scheduling;

public enum ConstraintType {
	HARD, SOFT
};
