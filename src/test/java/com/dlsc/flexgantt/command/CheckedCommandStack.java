package com.dlsc.flexgantt.command;

import java.util.ArrayList;
import java.util.List;

/**
 * A command stack for the tests that run commands without a chart: execute, undo and redo go
 * through one {@link RecordingMonitor} and fail the test with the command's exception when the
 * stack reports that a command failed.
 */
public class CheckedCommandStack extends DefaultCommandStack {

	public final RecordingMonitor monitor = new RecordingMonitor();

	private final List<Exception> failures = new ArrayList<Exception>();

	public CheckedCommandStack() {
		addCommandStackListener(e -> {
			if (e.getId() == CommandStackEvent.ID.COMMAND_FAILED) {
				failures.add(e.getCommandException());
			}
		});
	}

	public void execute(ICommand cmd) {
		execute(cmd, monitor);
		check();
	}

	public void undo() {
		undo(monitor);
		check();
	}

	public void redo() {
		redo(monitor);
		check();
	}

	private void check() {
		if (!failures.isEmpty()) {
			throw new AssertionError(failures.get(0));
		}
	}
}
