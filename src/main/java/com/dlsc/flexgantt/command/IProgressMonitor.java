package com.dlsc.flexgantt.command;

/**
 * Receives the progress of a running command and tells the command whether the
 * user has canceled it.
 */
public interface IProgressMonitor {

	/**
	 * Starts a task.
	 * 
	 * @param name
	 *            the name of the task
	 * @param totalWork
	 *            the number of work units the task consists of
	 */
	void beginTask(String name, int totalWork);

	/**
	 * Ends the task; called whether the command succeeded, failed or was
	 * canceled.
	 */
	void done();

	/**
	 * Reports that the given number of work units of the task have been done.
	 * 
	 * @param work
	 *            the number of work units done since the last call
	 */
	void worked(int work);

	/**
	 * Reports a fraction of work units, as passed on by a
	 * {@link SubProgressMonitor} that scales its own work to this monitor.
	 * 
	 * @param work
	 *            the amount of work units done since the last call
	 */
	void internalWorked(double work);

	/**
	 * @return {@code true} if the task has been canceled
	 */
	boolean isCanceled();

	/**
	 * Cancels the task or withdraws a cancellation.
	 * 
	 * @param value
	 *            {@code true} to cancel the task
	 */
	void setCanceled(boolean value);

	/**
	 * Changes the name of the task.
	 * 
	 * @param name
	 *            the new name
	 */
	void setTaskName(String name);

	/**
	 * Shows the name of the part of the task that is being worked on.
	 * 
	 * @param name
	 *            the name of the sub task
	 */
	void subTask(String name);
}
