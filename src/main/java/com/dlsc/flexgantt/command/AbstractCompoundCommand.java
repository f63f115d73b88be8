package com.dlsc.flexgantt.command;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Implements a command that consists of a list of other commands. These commands will be executed in
 * the order in which they were added to the compound command. Undoing a compound command undoes
 * all contained commands in reverse order.
 */
public abstract class AbstractCompoundCommand<T extends ICommand> extends AbstractCommand {

    private static final Logger LOGGER = Logger.getLogger(AbstractCompoundCommand.class.getName());

    private List<T> commands;
    /**
     * Holds only the children that completed in the latest execute run, in run order; undo walks
     * it backwards.
     */
    private List<T> executedCommands;

    /**
     * Creates a new compund command.
     * 
     * @param name
     *            the name of the compound command
     * @throws IllegalArgumentException
     *             if {@code name} is NULL or blank
     */
    public AbstractCompoundCommand(String name) {
        super(name);
        commands = new ArrayList<>();
        executedCommands = new ArrayList<>();
    }

    /**
     * Adds a new command to this compound command.
     * 
     * @param cmd the new command
     * @throws IllegalArgumentException
     *             if {@code cmd} is NULL
     */
    public void addCommand(T cmd) {
        LOGGER.fine("adding command = " + cmd);
        // Rejecting null here keeps execute, undo and the isUndoable/isRedoable loops from ever
        // meeting a null child.
        if (cmd == null) {
            throw new IllegalArgumentException("command can not be NULL");
        }
        commands.add(cmd);
    }

    /**
     * Removes a command from this compound command.
     * 
     * @param cmd the command to be removed
     * @return <b>TRUE</b> if the commmand was removed, <b>FALSE</b> if the
     *    command was not removed
     * @throws IllegalArgumentException if {@code cmd} is NULL
     */
    public boolean removeCommand(T cmd) {
        LOGGER.fine("removing command = " + cmd);
        if (cmd == null) {
            throw new IllegalArgumentException("command can not be NULL");
        }
        // Removal goes by equals and drops only the first match. It does not touch
        // executedCommands, so an already run child is still undone.
        return commands.remove(cmd);
    }

    /**
     * Returns the number of commands.
     * 
     * @return the number of commands
     */
    public int getCommandCount() {
        return commands.size();
    }

    /**
     * Returns the command for the specified index.
     * 
     * @param index the index
     * @return the command
     */
    public T getCommand(int index) {
        return commands.get(index);
    }

    /**
     * Sets all commands to be contained in this compound command. Replaces the existing set of 
     * commands.
     * 
     * @param newCommands  the list of new commands
     * @throws IllegalArgumentException  if {@code newCommands} is NULL
     */
    public void setCommands(T[] newCommands) {
        LOGGER.fine("setting commands");
        if (newCommands == null) {
            throw new IllegalArgumentException("array of commands can not be NULL");
        }
        for (T c : newCommands) {
            LOGGER.fine("  cmd = " + c);
        }
        // A null element throws partway through: the list is already cleared and keeps only the
        // elements before it.
        commands.clear();
        for (T c : newCommands) {
            this.addCommand(c);
        }
    }

    /**
     * Executes the commands in the order in which they were added to the compound command. If the
     * a command throws an exception the exception will be handed over.
     * 
     * @param pm progress monitor to be used
     * @throws CommandException
     *             encapsulates an exception that occured while executing a command
     * @throws IllegalArgumentException
     *             if {@code pm} is {@code NULL}
     */
    public void executeCommand(IProgressMonitor pm) throws CommandException{
        LOGGER.entering(AbstractCompoundCommand.class.getName(), "executeCommand()");
        if (pm == null) {
            throw new IllegalArgumentException("progress monitor can not be NULL");
        }
        // One work unit per child, e.g. 4 children give a total of 4 with worked(1) after each.
        pm.beginTask(getName(), commands.size());
        // Reset before running so a later undo sees only this run's children, not an earlier
        // run's.
        executedCommands.clear();
        for (T cmd : commands) {
            // Cancellation is checked before each child. Once canceled, the remaining children are
            // skipped, never recorded and so never undone.
            if (!pm.isCanceled()) {
                LOGGER.fine("executing command = " + cmd);
                // A child is recorded only after it returns. If it throws, the exception leaves
                // this method, the failing child is not recorded and earlier ones stay recorded.
                cmd.executeCommand(pm);
                executedCommands.add(cmd);
                pm.worked(1);
            } else {
                LOGGER.fine("compound command was canceled");
            }
        }
        LOGGER.exiting(AbstractCompoundCommand.class.getName(), "executeCommand()");
    }

    /**
     * Undoes this compund command. Only commands that have been executed will be
     * undone.
     * 
     * @param pm the progress monitor to be used
     * @throws CommandException if a command throws an exception
     */
    public void undoCommand(IProgressMonitor pm) throws CommandException {
        LOGGER.entering(AbstractCompoundCommand.class.getName(), "undoCommand()");
        // iterate the commands that were executed and undo them in reverse order
        int count  = executedCommands.size();
        // Reverse of execution order, e.g. A, B, C executed gives C, B, A undone.
        for (int i = count - 1; i >= 0; i--) {
            T cmd = executedCommands.get(i);
            LOGGER.fine("undoing command = " + cmd);
            cmd.undoCommand(pm);
        }
        LOGGER.exiting(AbstractCompoundCommand.class.getName(), "undoCommand()");
    }

    /**
     * Redoes this compund command by redoing all of its commands again.
     * 
     * @param pm the progress monitor to be used
     * @throws CommandException if a command throws an exception
     */
    @Override
    public void redoCommand(IProgressMonitor pm) throws CommandException {
        LOGGER.entering(AbstractCompoundCommand.class.getName(), "redoCommand()");
        // This redoes every child from the first one through its own redoCommand and rebuilds
        // executedCommands. It does not resume only the undone children.
        if (pm == null) {
            throw new IllegalArgumentException("progress monitor can not be NULL");
        }
        pm.beginTask(getName(), commands.size());
        executedCommands.clear();
        for (T cmd : commands) {
            if (!pm.isCanceled()) {
                LOGGER.fine("redoing command = " + cmd);
                cmd.redoCommand(pm);
                executedCommands.add(cmd);
                pm.worked(1);
            } else {
                LOGGER.fine("compound command was canceled");
            }
        }
        LOGGER.exiting(AbstractCompoundCommand.class.getName(), "redoCommand()");
    }

    /**
     * This command can only be undone of all the commands were undoable.
     * 
     * @return <b>TRUE</b> if the command can be undone, <b>FALSE</b> otherwise
     */
    @Override
    public boolean isUndoable() {
        LOGGER.entering(AbstractCompoundCommand.class.getName(), "isUndoable()");
        // Checks all contained children, not just the executed ones. An empty compound is
        // undoable.
        for (T cmd : commands) {
            LOGGER.fine("checking command = " + cmd);
            if (!cmd.isUndoable()) {
                LOGGER.exiting(AbstractCompoundCommand.class.getName(), "isUndoable()", false);
                return false;
            } else {
                LOGGER.fine("command is undoable");
            }
        }
        LOGGER.exiting(AbstractCompoundCommand.class.getName(), "isUndoable()", true);
        return true;
    }

    /**
     * This command can only be redone if all the commands were redoable.
     * 
     * @return <b>TRUE</b> if the command can be redone, <b>FALSE</b> otherwise
     */
    @Override
    public boolean isRedoable() {
        LOGGER.entering(AbstractCompoundCommand.class.getName(), "isRedoable()");
        // Same rule as isUndoable: one non-redoable child makes the whole compound non-redoable,
        // and an empty compound is redoable.
        int count = commands.size();
        for (int i = 0; i < count; i++) {
            T cmd = commands.get(i);
            LOGGER.fine("checking command = " + cmd);
            if (!cmd.isRedoable()) {
                LOGGER.exiting(AbstractCompoundCommand.class.getName(), "isRedoable()", false);
                return false;
            } else {
                LOGGER.fine("command is redoable");
            }
        }
        LOGGER.exiting(AbstractCompoundCommand.class.getName(), "isRedoable()", true);
        return true;
    }

}
