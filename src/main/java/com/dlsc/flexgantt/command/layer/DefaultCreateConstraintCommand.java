package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.RelationshipType;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.model.scheduling.IConstraint;
import com.dlsc.flexgantt.model.scheduling.TimeGranularityConstraint;
import com.dlsc.flexgantt.util.Messages;

/**
 *
 * Creates an {@link IConstraint} and adds it to a given {@link DefaultGanttChartModel} upon
 * execution. Removes it from the model upon undo.
 *
 */
public class DefaultCreateConstraintCommand extends AbstractCommand {

    private IConstraint constraint;
    private RelationshipType type;
    private TimelineObjectPath sourcePath;
    private TimelineObjectPath targetPath;
    private DefaultGanttChartModel model;

    /**
     * Creates a new instance.
     * @param sourcePath
     * @param targetPath
     * @param type
     * @param model
     */
    public DefaultCreateConstraintCommand(final TimelineObjectPath sourcePath, final TimelineObjectPath targetPath, final RelationshipType type, final DefaultGanttChartModel model) {
        super(Messages.getString("DefaulCreateConstraintCommand.NAME"));

        if (sourcePath == null) {
            throw new IllegalArgumentException("source path can not be NULL");
        }

        if (targetPath == null) {
            throw new IllegalArgumentException("target path can not be NULL");
        }

        if (model == null) {
            throw new IllegalArgumentException("model can not be NULL");
        }

        if (type == null) {
            throw new IllegalArgumentException("type can not be NULL");
        }

        this.model = model;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;

        // type must be assigned before createConstraint runs, because the default implementation
        // reads this.type. The constraint is built once, here, so every execute and redo adds the
        // same instance. getConstraint is non-null right after construction.
        this.type = type;
        constraint = createConstraint(sourcePath, targetPath);
    }

    @Override
    public void executeCommand(final IProgressMonitor monitor) throws CommandException {
        // Added through addRelationship. Undo removes this same instance.
        model.addRelationship(constraint);
    }


    @Override
    public void undoCommand(final IProgressMonitor monitor) throws CommandException {
        model.removeRelationship(constraint);
    }

    /**
     * Returns the {@link DefaultGanttChartModel} instance.
     * @return the model
     */
    public DefaultGanttChartModel getModel() {
        return model;
    }

    /**
     * Returns the {@link IConstraint} instance.
     * @return the {@link IConstraint} instance.
     */
    public IConstraint getConstraint() {
        return constraint;
    }

    /**
     * Returns the {@link RelationshipType} of the relationship to create.
     * @return the {@link RelationshipType} of the relationship to create.
     */
    public RelationshipType getRelationshipType() {
        return type;
    }

    /**
     * Returns the source {@link TimelineObjectPath}.
     * @return the source {@link TimelineObjectPath}.
     */
    public TimelineObjectPath getSourcePath() {
        return sourcePath;
    }

    /**
     * Returns the target {@link TimelineObjectPath}.
     * @return the target {@link TimelineObjectPath}.
     */
    public TimelineObjectPath getTargetPath() {
        return targetPath;
    }

    /**
     * Returns a newly created instance of {@link IConstraint}. Sub classes may override!
     * @return a newly created instance of {@link IConstraint}.
     */
    protected IConstraint createConstraint(final TimelineObjectPath sourcePath, final TimelineObjectPath targetPath) {
        // Called from the constructor. An override runs before the subclass's own field
        // initializers, so it can rely only on its arguments and on fields this class has already
        // set.
        return new TimeGranularityConstraint<>(sourcePath, targetPath, this.type);
    }
}
