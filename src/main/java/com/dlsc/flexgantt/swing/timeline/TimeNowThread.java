package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.swing.AbstractGanttChart;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * If a component requires an update in regular time intervals this 
 * thread can be used to update the "timeNow" property of a {@link Eventline}
 * central from a single thread.
 * <p>
 * Once started, the thread runs in daemon mode, regularly updating the
 * timeNow property. The thread can be stopped by invoking
 * {@link #stopThread()}.
 */
public class TimeNowThread extends Thread
{
	private static final Logger LOGGER = Logger.getLogger(TimeNowThread.class.getName());

	/** the eventline whose timeNow property gets updated */
	private Eventline eventline;
	/** is the thread running */
	private volatile boolean running = true;
	/** the update frequency, in MS */
	private long delay = 1000;

	/**
	 * Creates a new timeNow thread for the given gantt chart.
	 * Access to the gantt chart is required for the update operation.
	 * 
	 * @param gc  the gantt chart to operate on.
	 * @param delay  the update frequency, in MS.
	 */
	public TimeNowThread(AbstractGanttChart gc, long delay)
	{
		super("FlexGanttTimeNowThread");

		this.delay = delay;
		this.eventline = gc.getTimeline().getEventline();

		// Daemon mode keeps this thread from holding the JVM open once all non-daemon threads have
		// ended.
		setDaemon(true);
	}

	public TimeNowThread(AbstractGanttChart gc)
	{
		this(gc, 1000);
	}

	/** 
	 * Returns the update frequency, in MS.
	 * 
	 * @return the update frequency, in MS.
	 */
	public long getDelay()
	{
		return delay;
	}

	/**
	 * Sets the update frequency, in MS.
	 * 
	 * @param millis  the update frequency, in MS.
	 */
	public void setDelay(long millis)
	{
		delay = millis;
	}

	@Override
	public void run()
	{
		while (running) {
			try {
				// The sleep comes before each update, so the first timeNow value appears only
				// after one delay. A new delay set with setDelay applies from the next sleep.
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				LOGGER.log(Level.WARNING, "problem in update thread", e);
			}
			// setTimeNow runs on the Swing event thread, not on this thread.
			SwingUtilities.invokeLater(new Runnable() {

				public void run()
				{
					TimeZone zone = eventline.getDateline().getTimeZone();
					long timeNow = Calendar.getInstance(zone).getTimeInMillis();
					eventline.setTimeNow(timeNow);
				}
			});
		}
	}

	/**
	 * Stops this timeNow thread.
	 */
	public void stopThread()
	{
		// The loop checks the flag only after its current sleep, so one more update can still be
		// posted.
		running = false;
	}
}
