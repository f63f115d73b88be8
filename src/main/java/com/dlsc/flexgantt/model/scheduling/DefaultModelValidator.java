/*
 * Checks every relationship in a Gantt chart model against the current time spans of its source
 * and target objects and collects one message for each relationship that is broken. Plain
 * relationships are judged directly by comparing start and end times, while constraints pass two
 * times, picked by the relationship type, to the constraint's own getViolation. Each message
 * points at the target path and gets its severity from createMessageTypeId. The text for a
 * constraint message is built from the violation code, the buffer settings and a shortened target
 * label.
 */
package com.dlsc.flexgantt.model.scheduling;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.IMessage;
import com.dlsc.flexgantt.swing.MessageTypeId;
import com.dlsc.flexgantt.swing.TimelineObjectPathMessage;
import com.dlsc.flexgantt.util.LabelType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DefaultModelValidator implements IModelValidator {

	@Override
	public List<IMessage> validate(IGanttChartModel model) {

		// Stays empty when nothing is violated, and messages keep the order of the model's
		// relationship iterator.
		List<IMessage> messages = new ArrayList<>();
		
		Iterator<IRelationship<?>> iter = model.getRelationships();
		while (iter.hasNext()) {
			IRelationship<?> rel = iter.next();
			IMessage msg = null;

			// A constraint is also a relationship, so this test must come first to send it to the
			// buffer-aware check instead of the plain time comparison.
			if (rel instanceof IConstraint) {

				msg = validate(model, (IConstraint) rel);

			} else {

				msg = validate(model, rel);

			}

			if (msg != null) {
				messages.add(msg);
			}
		}
		
		return messages;
	}

	/**
	 * Returns null when the relationship holds. Example for END_TO_START: a source ending at 100
	 * and a target starting at 90 gives 90 < 100 and a message, while a target starting at 100
	 * passes.
	 */
	private IMessage validate(IGanttChartModel model, IRelationship rel) {
		
		TimelineObjectPath<?> sourcePath = rel.getSourcePath();
		TimelineObjectPath<?> targetPath = rel.getTargetPath();
		
		Object source = sourcePath.getTimelineObject();
		Object target = targetPath.getTimelineObject();
		
		ITimeSpan sourceSpan = model.getTimeSpan(source);
		ITimeSpan targetSpan = model.getTimeSpan(target);
		
		// END_TO_START needs the target to start no earlier than the source ends, and START_TO_END
		// needs the target to end no earlier than the source starts. The START_TO_START and
		// END_TO_END cases need exactly equal times. Any other type falls through to null.
		switch ( rel.getType() ) {		
		case END_TO_START :
			if (targetSpan.getStartTime() < sourceSpan.getEndTime()) {
				return new TimelineObjectPathMessage(createMessageTypeId(rel), createViolationText(rel), targetPath);
			}
			break;
		case START_TO_END :
			if (targetSpan.getEndTime() < sourceSpan.getStartTime()) {
				return new TimelineObjectPathMessage(createMessageTypeId(rel), createViolationText(rel), targetPath);
			}
			break;
		case START_TO_START :
			if (sourceSpan.getStartTime() != targetSpan.getStartTime()) {
				return new TimelineObjectPathMessage(createMessageTypeId(rel), createViolationText(rel), targetPath);
			}
			break;
		case END_TO_END :
			if (sourceSpan.getEndTime() != targetSpan.getEndTime()) {
				return new TimelineObjectPathMessage(createMessageTypeId(rel), createViolationText(rel), targetPath);
			}
			break;
		}
		
		return null;
	}

	/**
	 * In every case the first argument to getViolation is the source time and the second is the
	 * target time. The resolution class calls this method again after moving an object, to check
	 * follow-up constraints.
	 */
	@Override
	public IMessage validate(IGanttChartModel model, IConstraint con) {

		TimelineObjectPath<?> sourcePath = con.getSourcePath();
		TimelineObjectPath<?> targetPath = con.getTargetPath();
		
		Object source = sourcePath.getTimelineObject();
		Object target = targetPath.getTimelineObject();
		
		ITimeSpan sourceSpan = model.getTimeSpan(source);
		ITimeSpan targetSpan = model.getTimeSpan(target);
		
		Violation violation = null;
		switch ( con.getType() ) {		
		case END_TO_START :
			violation = con.getViolation(sourceSpan.getEndTime(), targetSpan.getStartTime());
			
			break;
		case START_TO_END :
			violation = con.getViolation(sourceSpan.getStartTime(), targetSpan.getEndTime());
			
			break;
		case START_TO_START :
			violation = con.getViolation(sourceSpan.getStartTime(), targetSpan.getStartTime());
			
			break;
		case END_TO_END :
			violation = con.getViolation(sourceSpan.getEndTime(), targetSpan.getEndTime());
			
			break;
		}
		
		// A null violation, whether from a satisfied constraint or an unmatched type, yields no
		// message.
		if (violation != null) {
			// The message keeps the constraint, the violation and this validator, so a resolution
			// can read the violation back and revalidate later.
			return new ConstraintViolationMessage(con, violation, createMessageTypeId(con), this, createViolationText(con, violation), targetPath);
		}
		
		return null;
	}

	/**
	 * HARD maps to ERROR and SOFT to WARNING. Every other case maps to ERROR, including plain
	 * relationships.
	 */
	private MessageTypeId createMessageTypeId(IRelationship<?> rel) {
		if (rel instanceof IConstraint) {
			
			IConstraint<?, ?> con = (IConstraint<?, ?>) rel;
			
			switch ( con.getConstraintType() ) {
			case HARD :
				return MessageTypeId.ERROR;
			case SOFT :
				return MessageTypeId.WARNING;
			}
			
			return MessageTypeId.ERROR;
		} else {
		return MessageTypeId.ERROR;
		}
	}

	/**
	 * Protected so subclasses can change the wording. The fallback text covers a type that none of
	 * the cases match.
	 */
	protected String createViolationText(IRelationship rel) {
		
		String s = null;
		
		switch ( rel.getType() ) {
		case END_TO_START :
			s = "End / Start Violation";
			break;
		case START_TO_END :
			s = "Start / End Violation";
			break;
		case START_TO_START :
			s = "Start / Start Violation";
			break;
		case END_TO_END :
			s = "End / End Violation";
			break;
		}
		
		return s != null ? s : "Unknown Violation";
	}
	
	/**
	 * Builds one sentence saying which edge of the target is too early or too late, then states
	 * the required buffer. Example: BUFFER_TOO_SMALL on END_TO_START, label "Design", MORE_THAN,
	 * duration 2.0 and a granularity whose name is "Days" gives "\"Design\" starts too early.
	 * Buffer time must be more than 2 days."
	 */
	protected String createViolationText(IConstraint con, Violation violation) {
		
		IGranularity<?> bufferGranularity = con.getBufferGranularity();
		double bufferDuration = con.getBufferDuration();
		BufferType bufferType = con.getBufferType();
		
		Object targetObject = con.getTargetPath().getTimelineObject();
		
		String targetName = null;
		
		// Only an ITimelineObject supplies a label. Other targets get the generic "Second
		// activity" wording.
		if (targetObject instanceof ITimelineObject) {
			targetName = ((ITimelineObject)targetObject).getLabel(LabelType.NAME);
			
			// A blank label counts as missing. A label over 30 characters is cut to its first 30
			// characters plus "...", so a 40-character label becomes 33 characters.
			if (targetName != null && targetName.trim().equals("")) {
				targetName = null;
			} else if (targetName != null && targetName.length() > 30) {
				targetName = targetName.substring(0, 30) + "...";
			}
		}
		
		StringBuilder sb = new StringBuilder();

		// Any other violation code leaves the builder empty, so an empty string is returned.
		switch ( violation.getCode() ) {
		case BUFFER_TOO_SMALL :
			switch ( con.getType() ) {
				case END_TO_START :
					if (targetName == null) {
						sb.append("Second activity starts too early.");
					} else {
						sb.append(MessageFormat.format("\"{0}\" starts too early.", targetName));
					}
					sb.append(MessageFormat.format(" Buffer time must be {0} {1} {2}.", getString(bufferType), bufferDuration, getName(bufferDuration, bufferGranularity) ));
					break;
				case START_TO_END :
					if (targetName == null) {
						sb.append("Second activity finishes too early.");
					} else {
						sb.append(MessageFormat.format("\"{0}\" finishes too early.", targetName));
					}
					sb.append(MessageFormat.format(" Buffer time must be {0} {1} {2}.", getString(bufferType), bufferDuration, getName(bufferDuration, bufferGranularity) ));
					break;
				case START_TO_START :
					if (targetName == null) {
						sb.append("Second activity starts too early.");
					} else {
						sb.append(MessageFormat.format("\"{0}\" starts too early.", targetName));
					}
					sb.append(MessageFormat.format(" Buffer time must be {0} {1} {2}.", getString(bufferType), bufferDuration, getName(bufferDuration, bufferGranularity) ));
					break;
				case END_TO_END :
					if (targetName == null) {
						sb.append("Second activity ends too early.");
					} else {
						sb.append(MessageFormat.format("\"{0}\" ends too early.", targetName));
					}
					sb.append(MessageFormat.format(" Buffer time must be {0} {1} {2}.", getString(bufferType), bufferDuration, getName(bufferDuration, bufferGranularity) ));
					break;
			}
			break;
		case BUFFER_TOO_LARGE :
			switch ( con.getType() ) {
			case END_TO_START :
				if (targetName == null) {
					sb.append("Second activity starts too late.");
				} else {
					sb.append(MessageFormat.format("\"{0}\" starts too late.", targetName));
				}
				sb.append(MessageFormat.format(" Buffer time must be {0} {1} {2}.", getString(bufferType), bufferDuration, getName(bufferDuration, bufferGranularity) ));
				break;
			case START_TO_END :
				if (targetName == null) {
					sb.append("Second activity finishes too late.");
				} else {
					sb.append(MessageFormat.format("\"{0}\" finishes too late.", targetName));
				}
				sb.append(MessageFormat.format(" Buffer time must be {0} {1} {2}.", getString(bufferType), bufferDuration, getName(bufferDuration, bufferGranularity) ));
				break;
			case START_TO_START :
				if (targetName == null) {
					sb.append("Second activity starts too late.");
				} else {
					sb.append(MessageFormat.format("\"{0}\" starts too late.", targetName));
				}
				sb.append(MessageFormat.format(" Buffer time must be {0} {1} {2}.", getString(bufferType), bufferDuration, getName(bufferDuration, bufferGranularity) ));
				break;
			case END_TO_END :
				if (targetName == null) {
					sb.append("Second activity ends too late.");
				} else {
					sb.append(MessageFormat.format("\"{0}\" ends too late.", targetName));
				}
				sb.append(MessageFormat.format(" Buffer time must be {0} {1} {2}.", getString(bufferType), bufferDuration, getName(bufferDuration, bufferGranularity) ));
				break;
		}
			break;
		}
				
		return sb.toString();
	}
	
	/**
	 * The result is used only as a MessageFormat argument. A buffer type that none of the cases
	 * match yields an empty string.
	 */
	private Object getString(BufferType type) {

		switch ( type ) {
			case EXACTLY :
				return "exactly";
			case MORE_THAN :
				return "more than";
			case MORE_OR_EXACTLY :
				return "more than or exactly";
			case LESS_THAN :
				return "less than";
			case LESS_OR_EXACTLY :
				return "less than or exactly";
		}
		
		return "";
	}
	
	/**
	 * Only a count of exactly 1.0 uses the singular name, so 1.5 stays plural. Under a German
	 * default locale the plural name is returned unchanged, even for a count of 1.
	 */
	private Object getName(double count, IGranularity<?> g) {
		// German nouns keep their capitalization
		if (!Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
			if (count == 1.0) {
				return g.getSingularName().toLowerCase();
			}
			return g.getName().toLowerCase();
		} else {
			return g.getName();
		}
	}	
}
