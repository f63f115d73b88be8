/*
 * Puts a source spanning day 0 to 1 and a target spanning day 2 to 3 under one root, leaving a
 * one-day gap from the source's end to the target's start. Checks what the default model validator
 * reports for constraints and plain relationships between the two. validate(model) returns a list
 * with a message for each broken relationship in the model. validate(model, constraint) checks one
 * constraint, which need not be in the model, and returns a message or null.
 */
package com.dlsc.flexgantt.model.scheduling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartNode;
import com.dlsc.flexgantt.model.gantt.DefaultRelationship;
import com.dlsc.flexgantt.model.gantt.DefaultTimelineObject;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.model.gantt.Layer;
import com.dlsc.flexgantt.model.gantt.RelationshipType;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.IMessage;
import com.dlsc.flexgantt.swing.MessageTypeId;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DefaultModelValidatorTest {

	/**
	 * Milliseconds per day; all spans here are whole days.
	 */
	private static final long DAY = 86400000L;

	private DefaultGanttChartModel<DefaultGanttChartNode<String, ITimelineObject>, ITimelineObject> model;
	private ITimelineObject target;
	private TimelineObjectPath<ITimelineObject> sourcePath;
	private TimelineObjectPath<ITimelineObject> targetPath;
	private DefaultModelValidator validator = new DefaultModelValidator();

	@BeforeEach
	void setUp() {
		DefaultGanttChartNode<String, ITimelineObject> root = new DefaultGanttChartNode<String, ITimelineObject>("root");
		model = new DefaultGanttChartModel<DefaultGanttChartNode<String, ITimelineObject>, ITimelineObject>(root);
		Layer layer = new Layer("layer");
		ITimelineObject source = new DefaultTimelineObject<String>("source", new TimeSpan(0, DAY));
		// starts one day after the source ends
		target = new DefaultTimelineObject<String>("target", new TimeSpan(2 * DAY, 3 * DAY));
		model.addTimelineObject(root, layer, source);
		model.addTimelineObject(root, layer, target);
		sourcePath = model.getTimelineObjectPath(root, source, layer);
		targetPath = model.getTimelineObjectPath(root, target, layer);
	}

	/**
	 * The buffer keeps its default granularity, and the tests read the duration as days; the delta
	 * of 1.0 below for the one-day gap bears this out.
	 */
	private TimeGranularityConstraint<ITimelineObject> constraint(int days, BufferType type) {
		TimeGranularityConstraint<ITimelineObject> con = new TimeGranularityConstraint<ITimelineObject>(sourcePath, targetPath);
		con.setBufferDuration(days);
		con.setBufferType(type);
		return con;
	}

	@Test
	void reportsAViolatedConstraintAtItsTarget() {
		// The constraint needs at least two days between the source's end and the target's start,
		// but the gap is one day.
		TimeGranularityConstraint<ITimelineObject> con = constraint(2, BufferType.MORE_OR_EXACTLY);
		model.addRelationship(con);

		List<IMessage> messages = validator.validate(model);

		assertEquals(1, messages.size());
		ConstraintViolationMessage msg = assertInstanceOf(ConstraintViolationMessage.class, messages.get(0));
		assertSame(con, msg.getConstraint());
		assertSame(validator, msg.getModelValidator());
		// The message is attached to the target's path, not the source's.
		assertSame(targetPath, msg.getTimelineObjectPath());
		assertEquals(ViolationCode.BUFFER_TOO_SMALL, msg.getViolation().getCode());
		// The delta is the measured gap in buffer units, one day, not the shortfall.
		assertEquals(1.0, msg.getViolation().getDelta());
		assertEquals(MessageTypeId.ERROR, msg.getMessageTypeId());
		// The text opens with the target's name in quotes.
		assertTrue(msg.getMessageText().startsWith("\"target\" starts too early."));
	}

	@Test
	void aTargetEndingTooLateAfterTheSourceStartFinishesTooLate() {
		// the target ends three days after the source starts
		TimeGranularityConstraint<ITimelineObject> con = new TimeGranularityConstraint<ITimelineObject>(sourcePath, targetPath, RelationshipType.START_TO_END);
		con.setBufferDuration(1);
		con.setBufferType(BufferType.EXACTLY);
		IMessage msg = validator.validate(model, con);
		assertEquals(ViolationCode.BUFFER_TOO_LARGE, ((ConstraintViolationMessage) msg).getViolation().getCode());
		assertTrue(msg.getMessageText().startsWith("\"target\" finishes too late."));
	}

	@Test
	void aKeptConstraintGivesNoMessageAndASoftOneAWarning() {
		// A minimum of one day is met by the one-day gap, so there is no message.
		assertNull(validator.validate(model, constraint(1, BufferType.MORE_OR_EXACTLY)));
		TimeGranularityConstraint<ITimelineObject> con = constraint(0, BufferType.EXACTLY);
		// The one-day gap exceeds an exact buffer of zero; being soft, the constraint yields the
		// same code but a WARNING instead of an ERROR.
		con.setConstraintType(ConstraintType.SOFT);
		IMessage msg = validator.validate(model, con);
		assertEquals(MessageTypeId.WARNING, msg.getMessageTypeId());
		assertEquals(ViolationCode.BUFFER_TOO_LARGE, ((ConstraintViolationMessage) msg).getViolation().getCode());
	}

	@Test
	void plainRelationshipsAreCheckedForTheirOrder() {
		// The relationship's source (the target object) ends on day 3, after its target (the
		// source object) starts on day 0, so the default type is broken.
		model.addRelationship(new DefaultRelationship<ITimelineObject>(targetPath, sourcePath));
		List<IMessage> messages = validator.validate(model);
		assertEquals(1, messages.size());
		// Plain relationships get a fixed text without object names.
		assertEquals("End / Start Violation", messages.get(0).getMessageText());
	}

	@Test
	void startToEndIsViolatedOnlyWhenTheTargetEndsBeforeTheSourceStarts() {
		// The source starts on day 0 and the target ends on day 3; ending after that start keeps
		// the rule.
		model.addRelationship(new DefaultRelationship<ITimelineObject>(sourcePath, targetPath, RelationshipType.START_TO_END));
		assertTrue(validator.validate(model).isEmpty());
		// Reversed, the relationship's target (the source object) ends on day 1, before its source
		// starts on day 2, so this one is reported.
		model.addRelationship(new DefaultRelationship<ITimelineObject>(targetPath, sourcePath, RelationshipType.START_TO_END));
		List<IMessage> messages = validator.validate(model);
		assertEquals(1, messages.size());
		assertEquals("Start / End Violation", messages.get(0).getMessageText());
	}
}
