package com.dlsc.flexgantt.command;

/**
 * A command stack executes commands and remembers them so that they can be
 * undone and redone. Listeners are told about each step by a
 * {@link CommandStackEvent}.
 */
public interface ICommandStack {

	/**
	 * Executes the given command.
	 * 
	 * @param cmd
	 *            the command to execute
	 * @param pm
	 *            the progress monitor passed to the command
	 */
	void execute(ICommand cmd, IProgressMonitor pm);

	/**
	 * Undoes the command that was executed last.
	 * 
	 * @param pm
	 *            the progress monitor passed to the command
	 */
	void undo(IProgressMonitor pm);

	/**
	 * Redoes the command that was undone last.
	 * 
	 * @param pm
	 *            the progress monitor passed to the command
	 */
	void redo(IProgressMonitor pm);

	/**
	 * @return {@code true} if there is a command that can be undone
	 */
	boolean isUndoable();

	/**
	 * @return {@code true} if there is a command that can be redone
	 */
	boolean isRedoable();

	/**
	 * Returns the command that {@link #undo(IProgressMonitor)} would undo.
	 * 
	 * @return the command or {@code null}
	 */
	ICommand getUndoableCommand();

	/**
	 * Returns the command that {@link #redo(IProgressMonitor)} would redo.
	 * 
	 * @return the command or {@code null}
	 */
	ICommand getRedoableCommand();

	/**
	 * Adds a listener that is told when a command has been started, executed,
	 * undone, canceled or has failed.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	void addCommandStackListener(ICommandStackListener listener);

	/**
	 * Removes a command stack listener.
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	void removeCommandStackListener(ICommandStackListener listener);
}
