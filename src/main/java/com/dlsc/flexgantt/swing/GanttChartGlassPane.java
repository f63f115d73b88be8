/*
 * A wait-cursor overlay that swallows mouse, wheel and key input while a command or a sort runs.
 * Command stack events and sorting events switch it between block and unblock. Command events are
 * first passed to the event dispatch thread. It follows the chart's "commandStack" property and
 * moves its listener to each new stack. As a progress monitor, it shows task names as its text,
 * calls start in beginTask and stop in done, and ignores reported amounts of work.
 */
package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.command.CommandStackEvent;
import com.dlsc.flexgantt.command.ICommandStack;
import com.dlsc.flexgantt.command.ICommandStackListener;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.swing.util.InfiniteProgressPanel;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

public class GanttChartGlassPane extends InfiniteProgressPanel implements ICommandStackListener, PropertyChangeListener, ISortingListener, IProgressMonitor {

    private ICommandStack stack;
    /**
     * While true, processEvent drops every event instead of passing it on.
     */
    private boolean block;
    private boolean canceled;

    public GanttChartGlassPane(AbstractGanttChart gc) {
        setName("GanttChartGlassPane");
        setCommandStack(gc.getCommandStack());
        gc.addPropertyChangeListener(this);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setOpaque(false);
        // Enabling these event types sends them to processEvent even with no listeners attached,
        // which lets block swallow them.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
        gc.addSortingListener(this);
    }

    private void setCommandStack(ICommandStack stack) {
        // Removing the listener from the old stack keeps events from a replaced stack from
        // reaching this pane.
        if (this.stack != null) {
            this.stack.removeCommandStackListener(this);
        }
        this.stack = stack;
        this.stack.addCommandStackListener(this);
    }

    public void block() {
        setVisible(true);
        block = true;
    }

    public void unblock() {
        setVisible(false);
        // Besides hiding the overlay, this also stops the progress animation that beginTask
        // started.
        stop();
        block = false;
    }

    protected void processEvent(AWTEvent e) {
        if (!block) {
            super.processEvent(e);
        }
    }

    public void commandStackChanged(CommandStackEvent evt) {
        final CommandStackEvent fe = evt;
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // Runs on the event dispatch thread. An unknown id throws there, not in the thread
                // that fired the event.
                switch (fe.getId()) {
                    case COMMAND_CANCELED:
                    case COMMAND_EXECUTED:
                    case COMMAND_FAILED:
                    case COMMAND_UNDONE:
                        unblock();
                        break;
                    case COMMAND_STARTED:
                        block();
                        break;
                    default:
                        throw new IllegalArgumentException("unknown command event id: " + fe.getId());
                }
            }
        });
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("commandStack")) {
            setCommandStack((ICommandStack)evt.getNewValue());
        }
    }

    public void sorting(SortingEvent evt) {
        switch (evt.getId()) {
            case SORTING_STARTED:
                block();
                break;
            case SORTING_FINISHED:
                unblock();
                break;
            // Other sorting ids are ignored.
            default:
        }
    }

    public void beginTask(String name, int totalWork) {
        setText(name);
        start();
    }

    public void done() {
        stop();
    }

    /**
     * Reported work is ignored, because the overlay shows no amount of progress.
     */
    public void internalWorked(double work) {
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean value) {
        // Besides recording the flag, this calls interrupt for any value, including false.
        canceled = value;
        interrupt();
    }

    public void setTaskName(String name) {
        setText(name);
    }

    public void subTask(String name) {
        setText(name);
    }

    public void worked(int work) {
    }

}
