package com.dlsc.flexgantt.command.dateline;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.dateline.DatelineModelException;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.util.Messages;

import java.util.TimeZone;
import java.util.logging.Logger;

/**
 *
 * Tracks a change of a {@link TimeZone} on a given {@link IDatelineModel}.
 *
 */
public class DefaultChangeTimeZoneCommand  extends AbstractCommand {

    /**
     * A DatelineModelException raised by setTimeZone is logged at FINER through Logger.throwing
     * and rethrown to the caller as a CommandException.
     */
    private static final Logger LOGGER = Logger.getLogger(DefaultChangeTimeZoneCommand.class.getName());

    private TimeZone newTimeZone;
    private TimeZone oldTimeZone;
    private IDatelineModel datelineModel;


    /**
     * Create a command for changing the given dateline model's time zone from the old
     * to the new zone upon execution.
     * @param datelineModel 
     * @param newTimeZone
     */
    public DefaultChangeTimeZoneCommand(final IDatelineModel datelineModel, final TimeZone newTimeZone) {
        super(Messages.getString("DefaultChangeTimeZoneCommand.NAME"));

        if (datelineModel == null) {
            throw new IllegalArgumentException("dateline model can not be NULL");
        }

        if (newTimeZone == null) {
            throw new IllegalArgumentException("time zone can not be NULL");
        }

        this.datelineModel = datelineModel;
        this.newTimeZone = newTimeZone;
    }


    @Override
    public void executeCommand(final IProgressMonitor monitor) throws CommandException {
        // The previous zone is read on every execution, so undo returns to the zone the model had
        // just before the latest execute, not the one it had at construction.
        oldTimeZone = datelineModel.getTimeZone();

        try {
            datelineModel.setTimeZone(newTimeZone);
        } catch (DatelineModelException e) {
            LOGGER.throwing(DefaultChangeTimeZoneCommand.class.getName(), "executeCommand", e);
            throw new CommandException(e.getMessage());
        }
    }


    @Override
    public void undoCommand(final IProgressMonitor monitor) throws CommandException {
        try {
            // Relies on executeCommand having run first. Until then oldTimeZone is null.
            datelineModel.setTimeZone(oldTimeZone);
        } catch (DatelineModelException e) {
            LOGGER.throwing(DefaultChangeTimeZoneCommand.class.getName(), "undoCommand", e);
            throw new CommandException(e.getMessage());
        }
    }
}
