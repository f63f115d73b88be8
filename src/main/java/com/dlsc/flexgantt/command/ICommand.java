package com.dlsc.flexgantt.command;

/**
 * A command changes a model in a way that can be executed, undone and redone
 * by a command stack ({@link ICommandStack}).
 */
public interface ICommand {

	/**
	 * Returns the name of the command, e.g. for showing it in an undo or redo
	 * menu item.
	 * 
	 * @return the name of the command
	 */
	String getName();

	/**
	 * Executes the command.
	 * 
	 * @param monitor
	 *            the progress monitor to report progress to and to check for
	 *            cancellation
	 * @throws CommandException
	 *             if the command can not be executed
	 */
	void executeCommand(IProgressMonitor monitor) throws CommandException;

	/**
	 * Undoes the command after it has been executed.
	 * 
	 * @param monitor
	 *            the progress monitor
	 * @throws CommandException
	 *             if the command can not be undone
	 */
	void undoCommand(IProgressMonitor monitor) throws CommandException;

	/**
	 * Redoes the command after it has been undone.
	 * 
	 * @param monitor
	 *            the progress monitor
	 * @throws CommandException
	 *             if the command can not be redone
	 */
	void redoCommand(IProgressMonitor monitor) throws CommandException;

	/**
	 * @return {@code true} if the command can be undone after its execution
	 */
	boolean isUndoable();

	/**
	 * @return {@code true} if the command can be redone after it has been
	 *         undone
	 */
	boolean isRedoable();

	/**
	 * Returns whether the command changes anything worth remembering. A command
	 * that is not relevant is executed but kept neither for undo nor for redo.
	 * 
	 * @return {@code true} if the command is relevant
	 */
	boolean isRelevant();
}
