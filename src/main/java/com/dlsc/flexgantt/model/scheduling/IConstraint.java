package com.dlsc.flexgantt.model.scheduling;

import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.model.gantt.IRelationship;

/**
 * A relationship that also demands a buffer of time between its two timeline
 * objects: a duration in a granularity, and how the measured gap must relate
 * to it.
 *
 * @param <T>
 *            the type of the timeline objects
 * @param <S>
 *            the granularity type of the buffer
 * @see AbstractConstraint
 * @see IModelValidator
 */
public interface IConstraint<T, S extends IGranularity> extends IRelationship<T> {

	/**
	 * Checks the gap between the two given times against the buffer.
	 * 
	 * @param time1
	 *            the time of the source object (start or end, depending on the
	 *            relationship type)
	 * @param time2
	 *            the time of the target object
	 * @return the violation, or NULL if the buffer holds
	 */
	Violation getViolation(long time1, long time2);

	void setBufferType(BufferType type);

	BufferType getBufferType();

	void setConstraintType(ConstraintType type);

	ConstraintType getConstraintType();

	/**
	 * @return the buffer duration in units of the buffer granularity
	 */
	int getBufferDuration();

	void setBufferDuration(int bufferDuration);

	S getBufferGranularity();

	void setBufferGranularity(S granularity);
}
