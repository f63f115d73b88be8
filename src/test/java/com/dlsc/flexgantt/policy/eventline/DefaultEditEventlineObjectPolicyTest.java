package com.dlsc.flexgantt.policy.eventline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.command.CommandStackEvent;
import com.dlsc.flexgantt.command.DefaultCommandStack;
import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.RecordingMonitor;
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

	private final DefaultCommandStack stack = new DefaultCommandStack();

	private final List<Exception> failures = new ArrayList<Exception>();

	private DefaultEventlineObject<String> deadline;

	@BeforeEach
	void setUp() {
		stack.addCommandStackListener(e -> {
			if (e.getId() == CommandStackEvent.ID.COMMAND_FAILED) {
				failures.add(e.getCommandException());
			}
		});
		deadline = new DefaultEventlineObject<String>();
		deadline.setTimeSpan(new TimeSpan(100, 110));
		model.addEventlineObject(deadline);
	}

	@Test
	void theCommandsCreateMoveAndDeleteEventlineObjects() {
		run(policy.getCreateCommand(model, new TimeSpan(500, 600)));
		assertEquals(2, model.getEventlineObjects().size());
		assertEquals(new TimeSpan(500, 600), model.getEventlineObjects().get(1).getTimeSpan());

		run(policy.getChangeTimeSpanCommand(deadline, model, new TimeSpan(200, 210)));
		assertEquals(new TimeSpan(200, 210), deadline.getTimeSpan());

		run(policy.getDeleteCommand(new ArrayList<Object>(model.getEventlineObjects()), model));
		assertEquals(List.of(), model.getEventlineObjects());

		stack.undo(new RecordingMonitor());
		stack.undo(new RecordingMonitor());
		assertEquals(2, model.getEventlineObjects().size());
		assertEquals(new TimeSpan(100, 110), deadline.getTimeSpan());
	}

	@Test
	void theObjectsFlagsDecideAndAForeignObjectSpoilsADeletion() {
		deadline.setDeletable(false);
		assertFalse(policy.isDeletable(deadline, model));
		assertThrows(IllegalArgumentException.class, () -> policy.getDeleteCommand(List.of(deadline, "text"), model));
		assertThrows(IllegalArgumentException.class, () -> policy.isStartTimeChangeable("text", model));
	}

	private void run(ICommand cmd) {
		stack.execute(cmd, new RecordingMonitor());
		if (!failures.isEmpty()) {
			throw new AssertionError(failures.get(0));
		}
	}
}
