package com.dlsc.flexgantt.command;

import java.util.logging.Logger;

/**
 * Abstract implementation of a command.
 */
public abstract class AbstractCommand implements ICommand {

    private static final Logger LOGGER = Logger.getLogger(AbstractCommand.class.getName());

    private String name;

    /**
     * Creates a new AbstractCommand. 
     * 
     * @param name
     *            the name of the command
     * @throws IllegalArgumentException
     *             if {@code name} is {@code NULL} or blank
     */
    protected AbstractCommand(String name) {
        // trim() makes a name of only whitespace count as blank, so it is rejected like null or
        // "".
        if (name == null || name.trim().equals("")) {
            throw new IllegalArgumentException(
                    "command name can not be NULL or blank");
        }
        LOGGER.fine("creating command '" + name + "'");
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets the name of the command.
     * 
     * @param name
     *            the new name
     */
    public void setName(String name) {
        // Same blank rule as the constructor, so a command's name can never become null or blank.
        if (name == null || name.trim().equals("")) {
            throw new IllegalArgumentException("name can not be empty");
        }
        this.name = name;
    }

    /**
     * Returns always {@code true}.
     * 
     * @return always {@code true}
     */
    public boolean isRedoable() {
        return true;
    }

    /**
     * Returns always {@code true}.
     * 
     * @return always {@code true}
     */
    public boolean isRelevant() {
        return true;
    }

    /**
     * Returns always {@code true}.
     * 
     * @return always {@code true}
     */
    public boolean isUndoable() {
        return true;
    }

    /**
     * By default a command is redone simply by executing it again.
     */
    public void redoCommand(IProgressMonitor pm) throws CommandException {
        // Redo reuses the same monitor and repeats the whole execution, so a subclass whose
        // execute cannot simply run twice must override this.
        executeCommand(pm);
    }

}
