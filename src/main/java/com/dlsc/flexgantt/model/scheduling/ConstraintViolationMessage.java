/*
 * Message about one constraint violation, adding the violated constraint, the Violation and the
 * validator to a TimelineObjectPathMessage. The six constructors differ only in the superclass
 * constructor they call, which decides whether a message type id, details and a time are given.
 * Each constructor then rejects a null constraint, violation or validator with
 * IllegalArgumentException. The three fields are set once in a constructor and only read
 * afterwards, so the getters never return null.
 */
package com.dlsc.flexgantt.model.scheduling;

import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.MessageTypeId;
import com.dlsc.flexgantt.swing.TimelineObjectPathMessage;

import java.util.Date;

public class ConstraintViolationMessage extends TimelineObjectPathMessage {

	/**
	 * Its source path is what ConstraintViolationMessageComparator sorts by.
	 */
	private IConstraint constraint;

	/**
	 * For constraints built on AbstractConstraint, this is a Violation created from a
	 * ViolationCode and the measured delta.
	 */
	private Violation violation;

	private IModelValidator modelValidator;

	/**
	 * Variant with a type id and an explicit time but no details.
	 */
	public ConstraintViolationMessage(IConstraint constraint, Violation violation, MessageTypeId id,
			IModelValidator modelValidator, String text, Date time, TimelineObjectPath path) {
		// Java requires the superclass call first, so it receives its arguments before the null
		// checks below run.
		super(id, text, time, path);
		if (constraint == null) {
			throw new IllegalArgumentException("constraint can not be NULL");
		}
		if (violation == null) {
			throw new IllegalArgumentException("violation can not be NULL");
		}
		if (modelValidator == null) {
			throw new IllegalArgumentException("model validator can not be NULL");
		}
		this.constraint = constraint;
		this.violation = violation;
		this.modelValidator = modelValidator;
	}

	/**
	 * Variant with a type id, details and an explicit time.
	 */
	public ConstraintViolationMessage(IConstraint constraint, Violation violation, MessageTypeId id,
			IModelValidator modelValidator, String text, Object details, Date time, TimelineObjectPath path) {
		super(id, text, details, time, path);
		if (constraint == null) {
			throw new IllegalArgumentException("constraint can not be NULL");
		}
		if (violation == null) {
			throw new IllegalArgumentException("violation can not be NULL");
		}
		if (modelValidator == null) {
			throw new IllegalArgumentException("model validator can not be NULL");
		}
		this.constraint = constraint;
		this.violation = violation;
		this.modelValidator = modelValidator;
	}

	/**
	 * Variant with a type id and details but no time argument.
	 */
	public ConstraintViolationMessage(IConstraint constraint, Violation violation, MessageTypeId id,
			IModelValidator modelValidator, String text, Object details, TimelineObjectPath path) {
		super(id, text, details, path);
		if (constraint == null) {
			throw new IllegalArgumentException("constraint can not be NULL");
		}
		if (violation == null) {
			throw new IllegalArgumentException("violation can not be NULL");
		}
		if (modelValidator == null) {
			throw new IllegalArgumentException("model validator can not be NULL");
		}
		this.constraint = constraint;
		this.violation = violation;
		this.modelValidator = modelValidator;
	}

	/**
	 * Variant with only a type id, text and path.
	 */
	public ConstraintViolationMessage(IConstraint constraint, Violation violation, MessageTypeId id,
			IModelValidator modelValidator, String text, TimelineObjectPath path) {
		super(id, text, path);
		if (constraint == null) {
			throw new IllegalArgumentException("constraint can not be NULL");
		}
		if (violation == null) {
			throw new IllegalArgumentException("violation can not be NULL");
		}
		if (modelValidator == null) {
			throw new IllegalArgumentException("model validator can not be NULL");
		}
		this.constraint = constraint;
		this.violation = violation;
		this.modelValidator = modelValidator;
	}

	/**
	 * No message type id is passed here, only text, details and path.
	 */
	public ConstraintViolationMessage(IConstraint constraint, Violation violation, IModelValidator modelValidator,
			String text, Object details, TimelineObjectPath path) {
		super(text, details, path);
		if (constraint == null) {
			throw new IllegalArgumentException("constraint can not be NULL");
		}
		if (violation == null) {
			throw new IllegalArgumentException("violation can not be NULL");
		}
		if (modelValidator == null) {
			throw new IllegalArgumentException("model validator can not be NULL");
		}
		this.constraint = constraint;
		this.violation = violation;
		this.modelValidator = modelValidator;
	}

	/**
	 * Shortest variant: text and path only.
	 */
	public ConstraintViolationMessage(IConstraint constraint, Violation violation, IModelValidator modelValidator,
			String text, TimelineObjectPath path) {
		super(text, path);
		if (constraint == null) {
			throw new IllegalArgumentException("constraint can not be NULL");
		}
		if (violation == null) {
			throw new IllegalArgumentException("violation can not be NULL");
		}
		if (modelValidator == null) {
			throw new IllegalArgumentException("model validator can not be NULL");
		}
		this.constraint = constraint;
		this.violation = violation;
		this.modelValidator = modelValidator;
	}

	public IConstraint getConstraint() {
		return constraint;
	}

	public Violation getViolation() {
		return violation;
	}

	public IModelValidator getModelValidator() {
		return modelValidator;
	}

}
