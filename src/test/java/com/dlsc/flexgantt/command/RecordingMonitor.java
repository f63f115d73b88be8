package com.dlsc.flexgantt.command;

/**
 * A progress monitor for the tests that run commands: it counts the calls of done(), adds up the
 * work reported and can be canceled.
 */
public class RecordingMonitor implements IProgressMonitor {

	public boolean canceled;

	public int doneCount;

	public double work;

	public void beginTask(String name, int totalWork) {
	}

	public void done() {
		doneCount++;
	}

	public void worked(int amount) {
		internalWorked(amount);
	}

	public void internalWorked(double amount) {
		work += amount;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean value) {
		canceled = value;
	}

	public void setTaskName(String name) {
	}

	public void subTask(String name) {
	}
}
