package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ICapacityObject;
import com.dlsc.flexgantt.util.Messages;

/**
 *
 * Tracks the change of the used capacity of a given {@link ICapacityObject} in an "undoable" way.
 *
 */
public class DefaultChangeCapacityCommand extends AbstractCommand {

    private ICapacityObject capacityObject;
    private DefaultGanttChartModel model;
    private double newCapacity;
    private double oldCapacity;

    /**
     * Creates an instance that can be passed to a command stack in order to be
     * able to change the used capacity of the given object to the given value.
     *
     * @param capacityObject
     *            the capacityObject to modify
     * @param model
     *            the gantt chart model
     * @param newCapacity
     *            the new capacity value
     */
    public DefaultChangeCapacityCommand(final ICapacityObject capacityObject, final DefaultGanttChartModel model, final double newCapacity) {
        super(Messages.getString("DefaultChangeCapacityCommand.NAME"));

        // newCapacity is not range-checked, so any double is accepted, including negative values
        // and NaN.
        if (model == null) {
            throw new IllegalArgumentException("model can not be NULL");
        }

        if (capacityObject == null) {
            throw new IllegalArgumentException("capacity object can not be NULL");
        }

        this.capacityObject = capacityObject;
        this.model = model;
        this.newCapacity = newCapacity;
    }

    @Override
    public void executeCommand(final IProgressMonitor monitor) throws CommandException {
        // The old value is read on every execution, so undo restores what the object held just
        // before the latest execute.
        oldCapacity = capacityObject.getCapacityUsed();
        // The setter acts on the object directly, so the model is told afterwards. The object is
        // set first and timelineObjectChanged comes second, so the model sees the new value.
        capacityObject.setCapacityUsed(newCapacity);
        model.timelineObjectChanged(capacityObject);
    }

    @Override
    public void undoCommand(final IProgressMonitor monitor) throws CommandException {
        capacityObject.setCapacityUsed(oldCapacity);
        model.timelineObjectChanged(capacityObject);
    }

    /**
     * Returns the {@link ICapacityObject} whose capacity is changed.
     * @return the {@link ICapacityObject} whose capacity is changed.
     */
    public ICapacityObject getCapacityObject() {
        return capacityObject;
    }

    /**
     * Returns the {@link DefaultGanttChartModel} instance.
     * @return the model
     */
    public DefaultGanttChartModel getModel() {
        return model;
    }

    /**
     * Returns the new capacity value.
     * @return the new capacity value.
     */
    public double getNewCapacity() {
        return newCapacity;
    }

    /**
     * Returns the old capacity value.
     * @return the old capacity value.
     */
    public double getOldCapacity() {
        // 0.0 until the first execute.
        return oldCapacity;
    }
}
