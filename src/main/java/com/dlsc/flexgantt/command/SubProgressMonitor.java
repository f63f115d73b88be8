package com.dlsc.flexgantt.command;

/**
 * A progress monitor for a part of the task of another (parent) monitor. The
 * part takes a given number of the parent's work units; the work a sub task
 * reports is scaled to them. For example, a sub monitor of 1 parent unit whose
 * task has 4 units reports 0.25 to the parent for each unit done.
 * Cancellation and task names are those of the parent.
 */
public class SubProgressMonitor implements IProgressMonitor {

	private IProgressMonitor parent;

	private int parentTicks;

	/**
	 * The parent units that one unit of this monitor's task stands for.
	 */
	private double scale;

	/**
	 * The parent units reported so far by the current task.
	 */
	private double reported;

	/**
	 * Creates a new sub progress monitor.
	 * 
	 * @param monitor
	 *            the parent monitor
	 * @param ticks
	 *            the number of the parent's work units this part takes
	 * @throws IllegalArgumentException
	 *             if the monitor is NULL or the ticks are negative
	 */
	public SubProgressMonitor(IProgressMonitor monitor, int ticks) {
		if (monitor == null) {
			throw new IllegalArgumentException("parent monitor can not be NULL"); //$NON-NLS-1$
		}
		if (ticks < 0) {
			throw new IllegalArgumentException("ticks can not be negative but were " + ticks); //$NON-NLS-1$
		}
		this.parent = monitor;
		this.parentTicks = ticks;
	}

	/**
	 * Starts the sub task. The name is not passed on, so the parent keeps the
	 * name of its own task (use {@link #subTask(String)} to show one).
	 */
	public void beginTask(String name, int totalWork) {
		// A task without work units takes all of its parent units in done().
		scale = totalWork > 0 ? (double) parentTicks / totalWork : 0;
		reported = 0;
	}

	/**
	 * Reports the parent units of this part that the task has not reported
	 * yet.
	 */
	public void done() {
		double rest = parentTicks - reported;
		if (rest > 0) {
			parent.internalWorked(rest);
		}
		reported = parentTicks;
	}

	public void worked(int work) {
		internalWorked(work);
	}

	public void internalWorked(double work) {
		// Never more than the parent units of this part, however much work is reported.
		double delta = Math.min(work * scale, parentTicks - reported);
		if (delta > 0) {
			reported += delta;
			parent.internalWorked(delta);
		}
	}

	public boolean isCanceled() {
		return parent.isCanceled();
	}

	public void setCanceled(boolean value) {
		parent.setCanceled(value);
	}

	public void setTaskName(String name) {
		parent.subTask(name);
	}

	public void subTask(String name) {
		parent.subTask(name);
	}
}
