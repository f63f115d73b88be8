package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartNode;
import com.dlsc.flexgantt.model.gantt.ISpreadsheet;

/**
 *
 * Tracks the change of a value under a given {@link ISpreadsheet} column for a
 * given {@link IGanttChartNode} in an "undoable" way.
 *
 */
public class DefaultChangeSpreadsheetValueCommand extends AbstractCommand {

    private ITimeSpan timeSpan;
    private IGanttChartNode<?> node;
    private Object newValue;
    private Object oldValue;
    private DefaultGanttChartModel model;
    private ISpreadsheet spreadsheet;

    /**
     * Creates an instance that can be passed to a command stack in order to be
     * able to change the spreadsheet value of the given node for the given time span.
     * @param model
     * @param node
     * @param spreadsheet
     * @param timeSpan
     * @param newValue
     */
    public DefaultChangeSpreadsheetValueCommand(final DefaultGanttChartModel model, final IGanttChartNode node, final ISpreadsheet spreadsheet, final ITimeSpan timeSpan, final Object newValue) {
        // A fixed name, not looked up through Messages like the other commands.
        super("Change Spreadsheet Value");

        if (model == null) {
            throw new IllegalArgumentException("model can not be NULL");
        }

        if (node == null) {
            throw new IllegalArgumentException("node can not be NULL");
        }

        if (spreadsheet == null) {
            throw new IllegalArgumentException("spreadsheet can not be NULL");
        }

        if (timeSpan == null) {
            throw new IllegalArgumentException("time span can not be NULL");
        }

        this.model = model;
        this.node = node;
        this.spreadsheet = spreadsheet;
        this.timeSpan = timeSpan;
        // newValue may be null. Only model, node, spreadsheet and time span are required.
        this.newValue = newValue;
    }

    @Override
    public void executeCommand(final IProgressMonitor monitor) throws CommandException {
        // The getter takes the spreadsheet before the node, while the setter takes the node before
        // the spreadsheet. The old value is read on every execution, so undo restores what the
        // cell held just before the latest execute.
        oldValue = model.getSpreadsheetValue(spreadsheet, node, timeSpan);
        model.setSpreadsheetValue(node, spreadsheet, timeSpan, newValue);
    }

    @Override
    public void undoCommand(final IProgressMonitor monitor) throws CommandException {
        // Needs a prior execute. Before that oldValue is null, and null can also be a genuine
        // previous value.
        model.setSpreadsheetValue(node, spreadsheet, timeSpan, oldValue);
    }

    /**
     * Returns the {@link DefaultGanttChartModel} instance.
     * @return the model
     */
    public DefaultGanttChartModel getModel() {
        return model;
    }

    /**
     * Returns the new value of the given chart node / spreadsheet column combination.
     * @return the new value of the given chart node / spreadsheet column combination.
     */
    public Object getNewValue() {
        return newValue;
    }

    /**
     * Returns the old value of the given chart node / spreadsheet column combination.
     * @return the old value of the given chart node / spreadsheet column combination.
     */
    public Object getOldValue() {
        return oldValue;
    }

    /**
     * Returns the {@link IGanttChartNode} whose value is changed.
     * @return the {@link IGanttChartNode} whose value is changed.
     */
    public IGanttChartNode<?> getNode() {
        return node;
    }

    /**
     * Returns the {@link ITimeSpan} for which the value of this command is valid.
     * @return the {@link ITimeSpan} for which the value of this command is valid.
     */
    public ITimeSpan getTimeSpan() {
        return timeSpan;
    }
}
