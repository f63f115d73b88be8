/*
 * Runs eventline delete commands through a DefaultCommandStack on a model holding two objects,
 * then checks three things: the model's contents, the stack's undo and redo state, and the
 * CommandStackEvents a listener records. setUp builds a new stack, monitor, event list and model
 * before each test, so no history carries over between tests. Failure, cancel, size limit and
 * non-undoable cases use a private FailingCommand, a canceled RecordingMonitor, a stack of size
 * one and an anonymous command that reports itself as not undoable.
 */
package com.dlsc.flexgantt.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dlsc.flexgantt.command.eventline.DefaultDeleteEventlineObjectCommand;
import com.dlsc.flexgantt.command.eventline.DefaultDeleteMultipleEventlineObjectsCommand;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.eventline.DefaultEventlineModel;
import com.dlsc.flexgantt.model.eventline.DefaultEventlineObject;
import com.dlsc.flexgantt.model.eventline.IEventlineObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The build sets com.dlsc.flexgantt.unit.test, so the stack runs commands on the calling thread. */
class DefaultCommandStackTest {

	private DefaultCommandStack stack;
	private RecordingMonitor monitor;
	private List<CommandStackEvent> events;
	private DefaultEventlineModel<IEventlineObject> model;
	private DefaultEventlineObject<String> first;
	private DefaultEventlineObject<String> second;

	@BeforeEach
	void setUp() {
		stack = new DefaultCommandStack();
		monitor = new RecordingMonitor();
		events = new ArrayList<CommandStackEvent>();
		// Every event the stack fires is appended in order; ids() later reduces them to their ids
		// for the sequence check.
		stack.addCommandStackListener(events::add);
		model = new DefaultEventlineModel<IEventlineObject>();
		// The objects span 100 to 110 and 200 to 210; the list assertions expect the model to keep
		// them in the order they were added.
		first = event(100);
		second = event(200);
		model.addEventlineObject(first);
		model.addEventlineObject(second);
	}

	@Test
	void executeUndoRedo() {
		DefaultDeleteEventlineObjectCommand cmd = delete(first);

		stack.execute(cmd, monitor);
		assertEquals(List.of(second), model.getEventlineObjects());
		assertSame(cmd, stack.getUndoableCommand());

		stack.undo(monitor);
		assertEquals(List.of(first, second), model.getEventlineObjects());
		assertFalse(stack.isUndoable());
		assertSame(cmd, stack.getRedoableCommand());

		stack.redo(monitor);
		assertEquals(List.of(second), model.getEventlineObjects());
		assertTrue(stack.isUndoable());
		assertFalse(stack.isRedoable());

		// Each of the three calls gives a STARTED event followed by its outcome, and the redo is
		// expected to be reported as COMMAND_EXECUTED rather than with an id of its own.
		assertEquals(List.of(CommandStackEvent.ID.COMMAND_STARTED, CommandStackEvent.ID.COMMAND_EXECUTED,
				CommandStackEvent.ID.COMMAND_STARTED, CommandStackEvent.ID.COMMAND_UNDONE,
				CommandStackEvent.ID.COMMAND_STARTED, CommandStackEvent.ID.COMMAND_EXECUTED), ids());
		// done() is expected once per stack call: execute, undo and redo make 3.
		assertEquals(3, monitor.doneCount);
	}

	@Test
	void compoundCommandIsUndoneAsOne() {
		stack.execute(new DefaultDeleteMultipleEventlineObjectsCommand(List.of(first, second), model), monitor);
		assertTrue(model.getEventlineObjects().isEmpty());

		stack.undo(monitor);

		assertEquals(List.of(first, second), model.getEventlineObjects());
		assertFalse(stack.isUndoable());
	}

	@Test
	void failingCommandIsReportedAndNotRecorded() {
		CommandException failure = new CommandException("broken");
		// With failOnUndo false the command throws on execute.
		stack.execute(new FailingCommand(failure, false), monitor);

		CommandStackEvent last = events.get(events.size() - 1);
		assertEquals(CommandStackEvent.ID.COMMAND_FAILED, last.getId());
		assertSame(failure, last.getCommandException());
		assertFalse(stack.isUndoable());
		// The monitor is still finished once although the command threw.
		assertEquals(1, monitor.doneCount);
	}

	@Test
	void failingUndoLeavesTheStackUnchanged() {
		// With failOnUndo true, execute succeeds and only undo throws.
		FailingCommand cmd = new FailingCommand(new CommandException("no undo"), true);
		stack.execute(cmd, monitor);

		stack.undo(monitor);

		assertEquals(CommandStackEvent.ID.COMMAND_FAILED, events.get(events.size() - 1).getId());
		// After the failed undo the command stays on the undo side and is not moved to redo.
		assertSame(cmd, stack.getUndoableCommand());
		assertFalse(stack.isRedoable());
	}

	@Test
	void canceledCommandIsUndoneAndNotRecorded() {
		// The monitor reports cancel before the command runs, so the test expects the deletion to
		// be reverted and nothing to be recorded.
		monitor.canceled = true;
		stack.execute(delete(first), monitor);

		assertEquals(List.of(first, second), model.getEventlineObjects());
		assertEquals(CommandStackEvent.ID.COMMAND_CANCELED, events.get(events.size() - 1).getId());
		assertFalse(stack.isUndoable());
	}

	@Test
	void executingDropsTheRedoHistory() {
		stack.execute(delete(first), monitor);
		stack.undo(monitor);

		// A new command after an undo must drop the command that could have been redone.
		stack.execute(delete(second), monitor);

		assertFalse(stack.isRedoable());
	}

	@Test
	void stackKeepsOnlyItsSizeOfCommands() {
		// This stack replaces the one from setUp, so the events listener is not attached to it.
		stack = new DefaultCommandStack(1);
		stack.execute(delete(first), monitor);
		stack.execute(delete(second), monitor);

		stack.undo(monitor);

		// Both deletes emptied the model; with room for one command only the second delete is
		// kept, so undo restores second alone and first stays deleted.
		assertEquals(List.of(second), model.getEventlineObjects());
		assertFalse(stack.isUndoable());
	}

	@Test
	void commandThatCanNotBeUndoneClearsTheUndoHistory() {
		stack.execute(delete(first), monitor);
		// This command reports itself as not undoable; once it runs, the earlier delete must no
		// longer be undoable either, though both deletions stay applied.
		stack.execute(new DefaultDeleteEventlineObjectCommand(second, model) {
			@Override
			public boolean isUndoable() {
				return false;
			}
		}, monitor);

		assertFalse(stack.isUndoable());
		assertTrue(model.getEventlineObjects().isEmpty());
	}

	private static DefaultEventlineObject<String> event(long time) {
		DefaultEventlineObject<String> object = new DefaultEventlineObject<String>();
		object.setTimeSpan(new TimeSpan(time, time + 10));
		return object;
	}

	private DefaultDeleteEventlineObjectCommand delete(IEventlineObject object) {
		return new DefaultDeleteEventlineObjectCommand(object, model);
	}

	private List<CommandStackEvent.ID> ids() {
		List<CommandStackEvent.ID> ids = new ArrayList<CommandStackEvent.ID>();
		for (CommandStackEvent e : events) {
			ids.add(e.getId());
		}
		return ids;
	}

	/**
	 * Executes fine or fails, and fails on undo when asked to.
	 */
	private static class FailingCommand extends AbstractCommand {

		private final CommandException failure;
		private final boolean failOnUndo;

		FailingCommand(CommandException failure, boolean failOnUndo) {
			super("failing");
			this.failure = failure;
			this.failOnUndo = failOnUndo;
		}

		/**
		 * Only the failOnUndo false variant throws here, so one class covers both kinds of
		 * failure.
		 */
		public void executeCommand(IProgressMonitor pm) throws CommandException {
			if (!failOnUndo) {
				throw failure;
			}
		}

		/**
		 * Reached only in the failOnUndo true case, since a command whose execute failed is never
		 * recorded.
		 */
		public void undoCommand(IProgressMonitor pm) throws CommandException {
			throw failure;
		}
	}
}
