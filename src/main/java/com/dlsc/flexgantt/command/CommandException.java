package com.dlsc.flexgantt.command;

/**
 * Thrown by a command when it can not be executed, undone or redone. The
 * command stack catches it and reports it to its listeners with a
 * {@link CommandStackEvent.ID#COMMAND_FAILED} event.
 */
public class CommandException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new command exception.
	 * 
	 * @param message
	 *            the message describing the failure
	 */
	public CommandException(String message) {
		super(message);
	}

	/**
	 * Creates a new command exception that wraps the exception that caused the
	 * command to fail.
	 * 
	 * @param message
	 *            the message describing the failure
	 * @param cause
	 *            the exception that caused the failure
	 */
	public CommandException(String message, Throwable cause) {
		super(message, cause);
	}
}
