package com.dlsc.flexgantt.command;

/**
 * Creates the progress monitors passed to the command stack each time a command
 * is executed, undone or redone.
 */
public interface IProgressMonitorFactory {

	/**
	 * @return a new progress monitor
	 */
	IProgressMonitor createProgressMonitor();
}
