package com.dlsc.flexgantt.command;

import java.util.EventObject;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a change in the command stack, such as a command beeing executed.
 */
public class CommandStackEvent extends EventObject {

    /**
     * Represents the reason for firing the event.
     */
    public enum ID {
        /** a command has been canceled */
        COMMAND_CANCELED,
        /** a command has been executed */
        COMMAND_EXECUTED,
        /** a command has thrown an exception */ 
        COMMAND_FAILED,
        /** a command is about to be executed */
        COMMAND_STARTED,
        /** a command has been undone */
        COMMAND_UNDONE 
    }

    private static final Logger LOGGER = Logger.getLogger(CommandStackEvent.class.getName());

    private ICommand command;
    private ID id;
    private Exception commandException;

    /**
     * Constructs a new command stack event.
     * 
     * @param stack the command stack that fired the event
     * @param command the affected command
     * @param id the reason for the event
     * @param ex the exception thrown by the command, if any
     */
    public CommandStackEvent(ICommandStack stack, ICommand command, ID id, Exception ex) {
        // The stack becomes the EventObject source. A null stack makes EventObject throw
        // IllegalArgumentException.
        super(stack);
        this.command = command;
        this.id = id;
        // The stack passes an exception only with COMMAND_FAILED; every other event carries null.
        this.commandException = ex;

        // The guard skips building the log strings when FINE is off.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("new event: stack = " + stack);
            LOGGER.fine("new event: id = " + id);
            LOGGER.fine("new event: exception = " + ex);
        }
    }

    /**
     * Constructs a new command stack event.
     * 
     * @param stack the command stack that fired the event
     * @param command the affected command
     * @param id the reason for the event
     */
    public CommandStackEvent(ICommandStack stack, ICommand command, ID id) {
        this(stack, command, id, null);
    }

    /**
     * Returns the command executed that fired the event.
     * 
     * @return the command that was executed
     */
    public ICommand getCommand() {
        return command;
    }

    /**
     * Returns the command stack that fired this event.
     * 
     * @return the command stack
     */
    public ICommandStack getCommandStack() {
        // The cast holds because both constructors accept only an ICommandStack as source.
        return (ICommandStack) getSource();
    }

    /**
     * Returns the reason for firing the event.
     * 
     * @return the reason
     */
    public ID getId() {
        return id;
    }

    /**
     * Returns the exception that was thrown when this event was fired with an {@link ID#COMMAND_FAILED}
     * reason.
     * 
     * @return the exception thrown if any
     */
    public Exception getCommandException() {
        return commandException;
    }

    @Override
    public String toString() {
        // The source stack and any exception are left out of this text.
        return "id = " + id + " cmd = " + command;
    }

}
