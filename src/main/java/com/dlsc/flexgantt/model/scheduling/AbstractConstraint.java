/*
 * Base for constraints between two timeline object paths that checks whether the gap between two
 * times respects a buffer. Subclasses supply getDelta, which measures that gap using the buffer
 * granularity. getViolation compares the gap with the buffer duration according to the buffer
 * type. New constraints start as HARD with MORE_OR_EXACTLY, a duration of 0 and no granularity.
 */
package com.dlsc.flexgantt.model.scheduling;

import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.model.gantt.DefaultRelationship;
import com.dlsc.flexgantt.model.gantt.RelationshipType;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;

public abstract class AbstractConstraint<T, S extends IGranularity> extends DefaultRelationship<T> implements IConstraint<T, S> {

	private ConstraintType type;

	private S bufferGranularity;

	/**
	 * Count compared against getDelta's result; defaults to 0.
	 */
	private int bufferDuration;

	private BufferType bufferType;

	protected AbstractConstraint(TimelineObjectPath<T> sourcePath, TimelineObjectPath<T> targetPath) {
		super(sourcePath, targetPath);
		type = ConstraintType.HARD;
		bufferType = BufferType.MORE_OR_EXACTLY;
	}

	protected AbstractConstraint(TimelineObjectPath<T> sourcePath, TimelineObjectPath<T> targetPath, RelationshipType type) {
		super(sourcePath, targetPath, type);
		this.type = ConstraintType.HARD;
		bufferType = BufferType.MORE_OR_EXACTLY;
	}

	@Override
	public Violation getViolation(long time1, long time2) {
		// time2 is passed as getDelta's first argument and time1 as its second.
		double delta = getDelta(time2, time1, getBufferGranularity());
		// Stays null when the delta satisfies the buffer type, which is how callers see that there
		// is no violation.
		Violation violation = null;
		switch (getBufferType()) {
		// Any difference from the duration is a violation, and the code tells its direction.
		case EXACTLY:
			if (delta < getBufferDuration()) {
				violation = new Violation(ViolationCode.BUFFER_TOO_SMALL, delta);
			} else if (delta > getBufferDuration()) {
				violation = new Violation(ViolationCode.BUFFER_TOO_LARGE, delta);
			}
			break;
		// With duration 2 and delta 2 this fails with BUFFER_TOO_SMALL, while MORE_OR_EXACTLY
		// below accepts the same delta.
		case MORE_THAN:
			if (!(delta > getBufferDuration())) {
				violation = new Violation(ViolationCode.BUFFER_TOO_SMALL, delta);
			}
			break;
		case MORE_OR_EXACTLY:
			if (!(delta >= getBufferDuration())) {
				violation = new Violation(ViolationCode.BUFFER_TOO_SMALL, delta);
			}
			break;
		case LESS_THAN:
			if (!(delta < getBufferDuration())) {
				violation = new Violation(ViolationCode.BUFFER_TOO_LARGE, delta);
			}
			break;
		case LESS_OR_EXACTLY:
			if (!(delta <= getBufferDuration())) {
				violation = new Violation(ViolationCode.BUFFER_TOO_LARGE, delta);
			}
			break;
		}
		return violation;
	}

	/**
	 * Receives the granularity as stored, which is null until setBufferGranularity is called.
	 */
	protected abstract double getDelta(long time1, long time2, S granularity);

	@Override
	public void setBufferType(BufferType type) {
		if (type == null) {
			throw new IllegalArgumentException("buffer type can not be null");
		}
		this.bufferType = type;
	}

	@Override
	public BufferType getBufferType() {
		return bufferType;
	}

	@Override
	public void setConstraintType(ConstraintType type) {
		this.type = type;
	}

	@Override
	public ConstraintType getConstraintType() {
		return type;
	}

	@Override
	public int getBufferDuration() {
		return bufferDuration;
	}

	@Override
	public void setBufferDuration(int bufferDuration) {
		this.bufferDuration = bufferDuration;
	}

	@Override
	public S getBufferGranularity() {
		return bufferGranularity;
	}

	@Override
	public void setBufferGranularity(S granularity) {
		if (granularity == null) {
			throw new IllegalArgumentException("granularity can not be null");
		}
		this.bufferGranularity = granularity;
	}

	@Override
	public String toString() {
		return "Constraint: Type = " + getConstraintType() + ", " + getBufferDuration() + " " + getBufferGranularity();
	}

}
