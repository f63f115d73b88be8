package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IActivityObject;
import com.dlsc.flexgantt.util.Messages;

/**
 *
 * Tracks the change of the progress in percent of a given {@link IActivityObject} in an "undoable" way.
 *
 */
public class DefaultChangePercentageCommand extends AbstractCommand {

    private double oldPercentage;
    private double newPercentage;
    private IActivityObject activityObject;
    private DefaultGanttChartModel model;

    /**
     * Creates an instance that can be passed to a command stack in order to be
     * able to change the percentage progress of the given object to the given percentage.
     *
     * @param activityObject
     *            the activity object to modify
     * @param model
     *            the gantt chart model
     * @param newPercentage
     *            the new percentage value (0-100)
     */
    public DefaultChangePercentageCommand(final IActivityObject activityObject, final DefaultGanttChartModel model, final double newPercentage) {
        super(Messages.getString("DefaultChangePercentageCommand.NAME"));

        if (activityObject == null) {
            throw new IllegalArgumentException("activityObject timeline object can not be NULL");
        }

        if (model == null) {
            throw new IllegalArgumentException("gantt chart model can not be NULL");
        }

        // Both ends are allowed, so 0 and 100 pass while -1 and 100.5 throw. NaN also passes,
        // because both comparisons are false for it.
        if (newPercentage < 0 || newPercentage > 100) {
            throw new IllegalArgumentException("percentage must be between 0 and 100, but was " + newPercentage);
        }

        this.activityObject = activityObject;
        this.model = model;
        this.newPercentage = newPercentage;

        // The old value is captured here at construction, not at execute. Undo always returns to
        // this snapshot, even if the object changed between creating and executing the command.
        this.oldPercentage = activityObject.getPercentageComplete();
    }

    @Override
    public void executeCommand(final IProgressMonitor monitor) throws CommandException {
        activityObject.setPercentageComplete(newPercentage);
        // The object is set first and the model is told second, so the model sees the new value.
        model.timelineObjectChanged(activityObject);
    }

    @Override
    public void undoCommand(final IProgressMonitor monitor) throws CommandException {
        activityObject.setPercentageComplete(oldPercentage);
        model.timelineObjectChanged(activityObject);
    }

    /**
     * Returns the {@link IActivityObject} whose percentage is changed.
     * @return the {@link IActivityObject} whose percentage is changed.
     */
    public IActivityObject getActivityObject() {
        return activityObject;
    }

    /**
     * Returns the {@link DefaultGanttChartModel} instance.
     * @return the model
     */
    public DefaultGanttChartModel getModel() {
        return model;
    }

    /**
     * Returns the new percentage value.
     * @return the new percentage value.
     */
    public double getNewPercentage() {
        return newPercentage;
    }

    /**
     * Returns the old percentage value.
     * @return the old percentage value.
     */
    public double getOldPercentage() {
        return oldPercentage;
    }
}
