/*
 * Passes IProgressMonitor calls on to a Swing ProgressMonitor whose dialog parent is the chart.
 * The first beginTask creates the monitor. Later beginTask calls raise its maximum, so nested
 * tasks share one bar. worked adds to a running total. setTaskName, subTask and worked use the
 * monitor without a null check, so they need beginTask to have run first.
 */
package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.command.IProgressMonitor;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ProgressMonitor;

public class GanttChartProgressMonitor implements IProgressMonitor {

    private final static Logger LOGGER = Logger.getLogger(GanttChartProgressMonitor.class.getName());

    private ProgressMonitor monitor;
    private boolean canceled;
    /**
     * A running total of all work reported. Nothing here resets it.
     */
    private int progress;
    private AbstractGanttChart gc;

    public GanttChartProgressMonitor(AbstractGanttChart gc) {
        if (gc == null) {
            throw new IllegalArgumentException("gantt chart can not be NULL");
        }
        this.gc = gc;
    }

    public void beginTask(String name, int totalWork) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("name = " + name + " totalWork = " + totalWork);
        }
        if (monitor == null) {
            // The first call sets the range from 0 to totalWork. For example, beginTask("A", 10)
            // followed by beginTask("B", 5) gives a range from 0 to 15.
            monitor = new ProgressMonitor(gc, name, "", 0, totalWork);
        } else {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("changing max to " + (monitor.getMaximum() + totalWork));
            }
            monitor.setMaximum(monitor.getMaximum() + totalWork);
        }
        setTaskName(name);
    }

    public void done() {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("closing progress monitor");
        }
        if (monitor != null) {
            // Closes the dialog but keeps the reference, so a later beginTask extends this monitor
            // instead of creating a new one.
            monitor.close();
        }
    }

    public void internalWorked(double work) {
    }

    public void setCanceled(boolean value) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("canceled = " + value);
        }
        canceled = value;
    }

    public boolean isCanceled() {
        if (monitor == null) {
            return canceled;
        }
        // Reports a cancel if it was set by code or if the user pressed cancel in the dialog.
        return canceled || monitor.isCanceled();
    }

    public void setTaskName(String name) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("name = " + name);
        }
        monitor.setNote(name);
    }

    public void subTask(String name) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("name = " + name);
        }
        monitor.setNote(name);
    }

    public void worked(int work) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("work = " + work);
        }
        // The value sent is cumulative. For example, worked(4) then worked(3) sets progress to 7,
        // not 3.
        progress += work;
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("new progress = " + progress + " minimum = " + monitor.getMinimum() + " maximum = " + monitor.getMaximum());
        }
        monitor.setProgress(progress);
    }

}
