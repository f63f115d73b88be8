package com.dlsc.flexgantt.command;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

/**
 * Default command stack implementation. A command stack executes arbitrary commands and 
 * supports undo and redo operations. A stack can be size limited in order to prevent
 * eating up all available memory. 
 */
public class DefaultCommandStack implements ICommandStack {

    private static final Logger LOGGER = Logger.getLogger(DefaultCommandStack.class.getName());

    private static final int DEFAULT_COMMAND_STACK_SIZE = 100;

    /**
     * Both lists are oldest first. The last of executedCommands is undone next, and the last of
     * undoneCommands is redone next.
     */
    private LinkedList<ICommand> executedCommands;
    private LinkedList<ICommand> undoneCommands;
    private EventListenerList listenersList;
    /**
     * The most executed commands kept for undo. With 0, each recorded command is dropped right
     * away, so undo is never possible.
     */
    private int size;

    /**
     * Held for the whole run of an execute, undo or redo, so that these run one at a time.
     * Changes to the lists are also made while holding this stack's monitor.
     */
    private final Object operationLock = new Object();

    /**
     * Creates a new default command stack.
     * 
     * @param stackSize
     *            the size of the stack, it determines how many commands are
     *            remembered for undoing
     * @throws IllegalArgumentException
     *             if the size is a negative number
     */
    public DefaultCommandStack(int stackSize) {
        executedCommands = new LinkedList<>();
        undoneCommands = new LinkedList<>();
        listenersList = new EventListenerList();
        // Zero is allowed; only negative sizes are rejected.
        if (stackSize < 0) {
            throw new IllegalArgumentException(
                    "command stack size can not be negative");
        }
        size = stackSize;
    }

    /**
     * Creates a new default command stack of the default stack size.
     */
    public DefaultCommandStack() {
        this(DEFAULT_COMMAND_STACK_SIZE);
    }

    /**
     * Returns the size of this command stack.
     * 
     * @return the size of this command stack
     */
    public int getSize() {
        return size;
    }

    /**
     * Executes a command in a new thread and passes it the progress monitor.
     * The list of undone commands is cleared before the command is executed.
     * 
     * @param cmd the command to be executed
     * @param pm the progress monitor to be used
     */
    public void execute(final ICommand cmd, final IProgressMonitor pm) {
        // create a new worker thread
        CommandExecutionThread thread = new CommandExecutionThread(){

            @Override
            public void run(){
                synchronized (operationLock) {
                // This runs on the worker thread, or on the caller's thread when runThread runs
                // linearly.
                LOGGER.fine("executing command: " + cmd);

                // clear undoneCommands list when command is executed
                synchronized (DefaultCommandStack.this) {
                    undoneCommands.clear();
                }

                // Redo history was cleared before this try, so it is lost even when the command
                // fails or is canceled.
                try {
                    // notify listeners that a new command has started
                    fireCommandStackChanged(new CommandStackEvent(DefaultCommandStack.this, cmd,
                            CommandStackEvent.ID.COMMAND_STARTED));

                    // execute command
                    cmd.executeCommand(pm);

                    // Cancellation is only seen after executeCommand returns; the command itself
                    // must check the monitor to stop early.
                    if (!pm.isCanceled()) {

                        // A command that is not relevant leaves executedCommands as it was, though
                        // redo history is already gone.
                        synchronized (DefaultCommandStack.this) {
                        if (cmd.isRelevant()) {
                            if (cmd.isUndoable()) {
                                LOGGER.fine("command is undoable, adding it to list of executed commands");
                                executedCommands.addLast(cmd);
                            } else {
                                LOGGER.fine("command is not undoable, clearing the list of executed commands");
                                // Earlier commands cannot be undone past a non-undoable one, so
                                // the whole undo history is dropped.
                                executedCommands.clear();
                            }
                        } else {
                            LOGGER.fine("command is not relevant and will not be considered for the list of executed and undoable commands");
                        }
                        }

                        // notify listeners that the command has been executed
                        fireCommandStackChanged(new CommandStackEvent(DefaultCommandStack.this, cmd,
                                CommandStackEvent.ID.COMMAND_EXECUTED));

                        // At most one command is added per run, so removing one oldest entry
                        // restores the limit. E.g. size 100: the 101st drops the first. Listeners
                        // were notified before this trim.
                        synchronized (DefaultCommandStack.this) {
                        if (executedCommands.size() > DefaultCommandStack.this.size) {

                            ICommand oldest = executedCommands.get(0);
                            LOGGER.fine("permitted command stack size reached");
                            LOGGER.fine("removing oldest command = " + oldest);
                            executedCommands.remove(0);
                        }
                        }
                    } else {
                        LOGGER.fine("command was canceled");
                        // A canceled command is rolled back if possible and is never recorded in
                        // either list.
                        if (cmd.isUndoable()) {
                            LOGGER.warning("undoing command");
                            cmd.undoCommand(pm);
                        } else {
                            LOGGER.warning("command is not undoable");
                        }
                        // notify listeners that the command has been canceled
                        fireCommandStackChanged(new CommandStackEvent(DefaultCommandStack.this, cmd,
                                CommandStackEvent.ID.COMMAND_CANCELED));
                    }
                } catch (Exception e) {
                    LOGGER.throwing(DefaultCommandStack.class.getName(), "execute", e);
                    // notify listeners that the command has failed
                    fireCommandStackChanged(new CommandStackEvent(DefaultCommandStack.this, cmd,
                            CommandStackEvent.ID.COMMAND_FAILED, e));
                    // finally still runs, so pm.done() is called on the failure path too.
                    return;
                } finally {
                    // Every outcome of execute ends the monitor: executed, canceled or failed.
                    pm.done();
                }
                }
            }

        };
        thread.setName("flexgantt command execution thread");

        runThread(thread);
    }

    /**
     * Undoes the command that was executed last. The command undo is executed
     * in a new thread. If an exception is thrown while the command is undone,
     * the command stack remains unmodified.
     * 
     * @param pm
     *            the progress monitor to be used
     */
    public void undo(final IProgressMonitor pm) {

        Thread thread = new Thread() {

            @Override
            public void run() {
                synchronized (operationLock) {
                // This is checked when the thread runs, not when undo is called. With nothing to
                // undo, no event fires and pm.done() is not called.
                if (isUndoable()) {

                    ICommand cmd = executedCommands.getLast();

                    LOGGER.fine("undoing command: " + cmd);

                    try {
                        fireCommandStackChanged(new CommandStackEvent(DefaultCommandStack.this, cmd,
                                CommandStackEvent.ID.COMMAND_STARTED));
                        cmd.undoCommand(pm);

                        // The lists change only after undoCommand returns. On an exception the
                        // command stays last in executedCommands.
                        synchronized (DefaultCommandStack.this) {
                            executedCommands.removeLast();
                            undoneCommands.addLast(cmd);
                        }

                        fireCommandStackChanged(new CommandStackEvent(DefaultCommandStack.this, cmd,
                                CommandStackEvent.ID.COMMAND_UNDONE));
                    } catch (Exception e) {
                        LOGGER.throwing(DefaultCommandStack.class.getName(), "undo", e);
                        fireCommandStackChanged(new CommandStackEvent(DefaultCommandStack.this, cmd,
                                CommandStackEvent.ID.COMMAND_FAILED, e));
                    } finally {
                        pm.done();
                    }
                }
                }

            }
        };
        thread.setName("FlexganttCommandUndoThread");

        runThread(thread);
    }

    /**
     * Redoes the last undone command. The command redo is executed in a new
     * thread. If the redo gets canceled, the command is undone again. If an
     * exception is thrown while the command is redone, the command stack
     * remains unmodified.
     * 
     * @param pm
     *            the progress monitor to be used
     */
    public void redo(final IProgressMonitor pm) {
        Thread thread = new Thread() {

            @Override
            public void run() {
                synchronized (operationLock) {
                // As in undo, nothing to redo means no events and no pm.done().
                if (isRedoable()) {
                    ICommand cmd = undoneCommands.getLast();
                    LOGGER.fine("redoing command: " + cmd);

                    try {
                        // fireCommandStackEvent event
                        fireCommandStackChanged(new CommandStackEvent(DefaultCommandStack.this, cmd,
                                CommandStackEvent.ID.COMMAND_STARTED));

                        cmd.redoCommand(pm);

                        // A canceled redo is undone again and stays last in undoneCommands, so it
                        // can be redone later.
                        if (!pm.isCanceled()) {

                            // This moves the command back for undo without the size trim that
                            // execute applies.
                            synchronized (DefaultCommandStack.this) {
                                undoneCommands.removeLast();
                                executedCommands.addLast(cmd);
                            }

                            fireCommandStackChanged(new CommandStackEvent(DefaultCommandStack.this, cmd,
                                    CommandStackEvent.ID.COMMAND_EXECUTED));

                        } else {
                            LOGGER.fine("command was canceled, undoing it");
                            cmd.undoCommand(pm);
                            fireCommandStackChanged(new CommandStackEvent(DefaultCommandStack.this, cmd,
                                    CommandStackEvent.ID.COMMAND_CANCELED));
                        }

                    } catch (Exception e) {
                        LOGGER.throwing(DefaultCommandStack.class.getName(), "redo", e);
                        // notify listeners that the command has failed
                        fireCommandStackChanged(new CommandStackEvent(DefaultCommandStack.this, cmd,
                                CommandStackEvent.ID.COMMAND_FAILED, e));
                    } finally {
                        pm.done();
                    }
                }
                }

            }
        };
        thread.setName("FlexganttCommandRedoThread");

        runThread(thread);
    }

    /**
     * Executes a command thread. If the system property
     * <code>com.dlsc.flexgantt.unit.test</code> is set to <code>true</code>
     * then the command is executed "linearly" in the current thread, otherwise
     * the thread is started. If a {@link SecurityManager} exists, it checks
     * the permission to access this property; if access is denied the thread
     * is started.
     * 
     * @param thread the thread to be run
     * 
     * @see Boolean#getBoolean(String)
     * @see SecurityManager#checkPropertyAccess(String)
     */
    private void runThread(final Thread thread) {

        try {
            // Reading the property may be denied. The catch below then treats denial as "not
            // linear".
            SecurityManager sm = System.getSecurityManager();
            if (sm != null) {
                sm.checkPropertyAccess("com.dlsc.flexgantt.unit.test");
            }

            // Only the property value "true", in any case, runs the thread's body synchronously on
            // the caller's thread.
            boolean runLinear = Boolean.getBoolean("com.dlsc.flexgantt.unit.test");

            if (runLinear) {
                thread.run();
            } else {
                thread.start();
            }
        } catch (SecurityException ex) {

            // With access denied, the work always runs on a new thread.
            thread.start();
        }
    }

    /**
     * Clears the command stack. The {@code isUndoable} and {@code isRedoable}
     * operations return
     * {@code false} after invoking this operation. No event notification is
     * fired.
     */
    public synchronized void clear() {
        LOGGER.fine("clearing command stack");
        executedCommands.clear();
        undoneCommands.clear();
    }

    /**
     * Returns {@code true} if the last executed command can be undone.
     * 
     * @return {@code true} if the last executed command can be undone,
     *         {@code false} otherwise
     */
    public synchronized boolean isUndoable() {
        // Only the most recent command decides, even if older ones are undoable.
        if (executedCommands.size() > 0) {
            ICommand cmd = executedCommands.getLast();
            return cmd.isUndoable();
        } else {
            return false;
        }
    }

    /**
     * Returns {@code true} if the last undone command can be redone.
     * 
     * @return {@code true} if the last undone command can be redone,
     *         {@code false} otherwise
     */
    public synchronized boolean isRedoable() {
        if (undoneCommands.size() > 0) {
            ICommand cmd = undoneCommands.getLast();
            return cmd.isRedoable();
        } else {
            return false;
        }
    }

    /**
     * Adds a command stack listener. It will be notified whenever a command is
     * executed, undone or redone.
     * 
     * @param listener the listener
     */
    public void addCommandStackListener(ICommandStackListener listener) {
        LOGGER.log(Level.FINE, "adding listener: " + listener);
        listenersList.add(ICommandStackListener.class, listener);
    }

    /**
     * Removes a specific command stack listener.
     * 
     * @param listener the listener to be removed
     */
    public void removeCommandStackListener(ICommandStackListener listener) {
        LOGGER.fine("removing listener: " + listener);
        listenersList.remove(ICommandStackListener.class, listener);
    }

    /**
     * Returns the currently registered command stack listeners.
     * 
     * @return array of all registered listeners
     */
    public ICommandStackListener[] getCommandStackListeners() {
        // getListenerList holds (class, listener) pairs. Walking backwards returns the most
        // recently added listener first.
        List<ICommandStackListener> result = new LinkedList<>();
        // Guaranteed to return a non-null array
        Object[] listeners = listenersList.getListenerList();
        // Process the listeners last to first, collecting
        // the command stack listeners
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ICommandStackListener.class) {
                result.add((ICommandStackListener) listeners[i + 1]);
            }
        }
        ICommandStackListener[] array = new ICommandStackListener[result.size()];
        return result.toArray(array);
    }

    /**
     * Fires a command stack event to all registered listeners.
     * 
     * @param event the event to be fired
     */
    protected void fireCommandStackChanged(CommandStackEvent event) {
        // Listeners are called on the thread doing the work, which is usually the worker thread
        // and not the caller's.
        LOGGER.fine("fireing command stack event: " + event);
        // Guaranteed to return a non-null array
        Object[] listeners = listenersList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // Notification runs in reverse order of registration. A listener that throws stops the
            // rest and ends up in the caller's failure path.
            if (listeners[i] == ICommandStackListener.class) {
                ((ICommandStackListener) listeners[i + 1]).commandStackChanged(event);
            }
        }
    }

    /**
     * Returns the command that will be undone next. If there is no undoable
     * command in the stack then {@code null} is returned.
     * 
     * @return the last executed undoable command in the stack or {@code null}
     */
    public synchronized ICommand getUndoableCommand() {
        // Returns null when the last executed command is not undoable, even though the list is not
        // empty.
        if (!executedCommands.isEmpty()) {
            ICommand cmd = executedCommands.getLast();
            if (cmd.isUndoable()) {
                return cmd;
            }
        }
        return null;
    }

    /**
     * Returns the command that will be redone next. If there is no redoable
     * command (that is there is no command waiting to be redone) then
     * {@code null} is returned.
     * 
     * @return the last undone redoable command in the stack or
     *         {@code null}
     */
    public synchronized ICommand getRedoableCommand() {
        // Unlike getUndoableCommand, the command's isRedoable is not checked here.
        if (!undoneCommands.isEmpty()) {
            ICommand cmd = undoneCommands.getLast();
            return cmd;
        }
        return null;
    }

    /**
     * Returns a list of commands that were executed and not undone. The first
     * element of the list is the older element.
     * 
     * @return a list of executed and not undone commands
     */
    public synchronized List<ICommand> getExecutedCommands() {
        // A copy, so callers cannot change the stack through the returned list.
        return new LinkedList<>(executedCommands);
    }

    /**
     * Returns a list of undone commands. The first element of the list is the
     * older element.
     * 
     * @return a list of undone commands
     */
    public synchronized List<ICommand> getUndoneCommands() {
        return new LinkedList<>(undoneCommands);
    }

}
