package com.dlsc.flexgantt.command;

/**
 * The thread in which a command stack executes a command. Subclasses put the
 * execution into {@link #run()}.
 */
public abstract class CommandExecutionThread extends Thread {

	/**
	 * Creates a new command execution thread.
	 */
	protected CommandExecutionThread() {
		super();
	}

	/**
	 * Executes the command.
	 */
	@Override
	public abstract void run();
}
