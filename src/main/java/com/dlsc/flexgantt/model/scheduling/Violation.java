package com.dlsc.flexgantt.model.scheduling;

/**
 * The violation of a constraint: what is wrong and the gap that was measured,
 * in units of the constraint's buffer granularity.
 *
 * @see IConstraint#getViolation(long, long)
 */
public class Violation {

	private ViolationCode code;

	private double delta;

	/**
	 * @param code
	 *            what is wrong
	 * @param delta
	 *            the measured gap in units of the buffer granularity
	 */
	public Violation(ViolationCode code, double delta) {
		if (code == null) {
			throw new IllegalArgumentException("violation code can not be NULL");
		}
		this.code = code;
		this.delta = delta;
	}

	public ViolationCode getCode() {
		return code;
	}

	/**
	 * @return the measured gap in units of the buffer granularity
	 */
	public double getDelta() {
		return delta;
	}

	@Override
	public String toString() {
		return "Violation: Code = " + code + ", Delta = " + delta;
	}
}
