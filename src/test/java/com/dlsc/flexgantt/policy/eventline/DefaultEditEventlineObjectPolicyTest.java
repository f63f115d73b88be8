/*
 * Runs DefaultEditEventlineObjectPolicy against a real DefaultEventlineModel. The create, time
 * span change and delete commands it hands out are executed and undone through a
 * CheckedCommandStack, so their effect shows in the model's object list and in the object's time
 * span. The policy's yes/no answers come from the object's own flags, and an argument that is not
 * an eventline object is rejected with IllegalArgumentException.
 */
package com.dlsc.flexgantt.policy.eventline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.command.CheckedCommandStack;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.eventline.DefaultEventlineModel;
import com.dlsc.flexgantt.model.eventline.DefaultEventlineObject;
import com.dlsc.flexgantt.model.eventline.IEventlineObject;

/**
 * The eventline's edit policy: it answers from the object's flags and hands out the commands that
 * create, move and delete eventline objects.
 */
class DefaultEditEventlineObjectPolicyTest {

	private final DefaultEditEventlineObjectPolicy policy = new DefaultEditEventlineObjectPolicy();

	private final DefaultEventlineModel<IEventlineObject> model = new DefaultEventlineModel<IEventlineObject>();

	private final CheckedCommandStack stack = new CheckedCommandStack();

	/**
	 * Rebuilt before each test with span 100..110 and added to the model, so every test starts
	 * with this one object in the model.
	 */
	private DefaultEventlineObject<String> deadline;

	@BeforeEach
	void setUp() {
		deadline = new DefaultEventlineObject<String>();
		deadline.setTimeSpan(new TimeSpan(100, 110));
		model.addEventlineObject(deadline);
	}

	@Test
	void theCommandsCreateMoveAndDeleteEventlineObjects() {
		// The created object is appended after deadline, which is why it is read at index 1.
		stack.execute(policy.getCreateCommand(model, new TimeSpan(500, 600)));
		assertEquals(2, model.getEventlineObjects().size());
		assertEquals(new TimeSpan(500, 600), model.getEventlineObjects().get(1).getTimeSpan());

		stack.execute(policy.getChangeTimeSpanCommand(deadline, model, new TimeSpan(200, 210)));
		assertEquals(new TimeSpan(200, 210), deadline.getTimeSpan());

		// Passes a separate list holding both current objects, the created one and deadline.
		stack.execute(policy.getDeleteCommand(new ArrayList<Object>(model.getEventlineObjects()), model));
		assertEquals(List.of(), model.getEventlineObjects());

		// The two undos reverse the delete and then the time span change. The create is not
		// undone, so two objects remain and deadline is back at 100..110.
		stack.undo();
		stack.undo();
		assertEquals(2, model.getEventlineObjects().size());
		assertEquals(new TimeSpan(100, 110), deadline.getTimeSpan());
	}

	@Test
	void theObjectsFlagsDecideAndAForeignObjectSpoilsADeletion() {
		deadline.setDeletable(false);
		assertFalse(policy.isDeletable(deadline, model));
		// A single element that is not an eventline object makes the whole deletion fail, even
		// though deadline itself is valid.
		assertThrows(IllegalArgumentException.class, () -> policy.getDeleteCommand(List.of(deadline, "text"), model));
		assertThrows(IllegalArgumentException.class, () -> policy.isStartTimeChangeable("text", model));
	}
}
