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
}
