package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.AbstractCommand;
import com.dlsc.flexgantt.command.CommandException;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.DefaultRelationship;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.RelationshipType;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.util.Messages;

/**
 *
 * Creates an {@link IRelationship} and adds it to a given {@link DefaultGanttChartModel} upon
 * execution. Removes it from the model upon undo.
 *
 */
public class DefaultCreateRelationshipCommand extends AbstractCommand {

    private IRelationship relationship;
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
    public DefaultCreateRelationshipCommand(final TimelineObjectPath sourcePath, final TimelineObjectPath targetPath, final RelationshipType type, final DefaultGanttChartModel model) {
        super(Messages.getString("DefaulCreateRelationshipCommand.NAME"));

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

        // Paths and type are only stored here. The relationship is built from them at the first
        // execute.
        this.type = type;
    }

    @Override
    public void executeCommand(final IProgressMonitor monitor) throws CommandException {
        // Created lazily on the first execution, so a redo re-adds the same instance rather than a
        // new one. getRelationship returns null until then.
        if (relationship == null) {
            relationship = createRelationship(sourcePath, targetPath);
        }

        model.addRelationship(relationship);
    }


    @Override
    public void undoCommand(final IProgressMonitor monitor) throws CommandException {
        // Removes the instance added by execute. Before any execute, relationship is null.
        model.removeRelationship(relationship);
    }

    /**
     * Returns the {@link DefaultGanttChartModel} instance.
     * @return the model
     */
    public DefaultGanttChartModel getModel() {
        return model;
    }

    /**
     * Returns the {@link IRelationship} instance.
     * @return the {@link IRelationship} instance.
     */
    public IRelationship getRelationship() {
        return relationship;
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
     * Returns a newly created instance of {@link IRelationship}. Sub classes may override!
     * @return a newly created instance of {@link IRelationship}.
     */
    protected IRelationship createRelationship(final TimelineObjectPath sourcePath, final TimelineObjectPath targetPath) {
        // Called from executeCommand rather than the constructor, so an override can use fully
        // initialized subclass fields. Reads this.type, which the constructor sets.
        return new DefaultRelationship<>(sourcePath, targetPath, this.type);
    }
}
