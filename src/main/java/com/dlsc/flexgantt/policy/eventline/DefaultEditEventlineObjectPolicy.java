/*
 * Answers whether eventline objects may be moved, resized, deleted or created, and builds the
 * commands that carry out those edits. Each per-object check first runs the object through
 * assertClass and then returns that object's own flag, while creation is allowed for any model and
 * time span. The command factories also require the model to be a DefaultEventlineModel, because
 * every command is constructed with that concrete model type.
 */
package com.dlsc.flexgantt.policy.eventline;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.eventline.DefaultChangeEventlineObjectTimeSpanCommand;
import com.dlsc.flexgantt.command.eventline.DefaultCreateEventlineObjectCommand;
import com.dlsc.flexgantt.command.eventline.DefaultDeleteMultipleEventlineObjectsCommand;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.eventline.DefaultEventlineModel;
import com.dlsc.flexgantt.model.eventline.IEventlineModel;
import com.dlsc.flexgantt.model.eventline.IEventlineObject;
import com.dlsc.flexgantt.policy.AbstractPolicy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The `Default Edit Eventline Object Policy`. Permits deletion and editing of
 * all eventline objects via the respective interface methods of
 * `IEventlineObject`.
 */
public class DefaultEditEventlineObjectPolicy extends AbstractPolicy implements IEditEventlineObjectPolicy {

    @Override
    public boolean isStartTimeChangeable(Object eventlineObject, IEventlineModel model) {
        // assertClass throws IllegalArgumentException for a null object or for one that does not
        // implement IEventlineObject, so the cast on the next line cannot fail.
        assertClass("isStartTimeChangeable", "eventlineObject", IEventlineObject.class, eventlineObject);
        return ((IEventlineObject) eventlineObject).isStartTimeChangeable();
    }

    @Override
    public boolean isDurationChangeable(Object eventlineObject, IEventlineModel model) {
        assertClass("isDurationChangeable", "eventlineObject", IEventlineObject.class, eventlineObject);
        return ((IEventlineObject) eventlineObject).isDurationChangeable();
    }

    @Override
    public boolean isDeletable(Object eventlineObject, IEventlineModel model) {
        assertClass("isDeletable", "eventlineObject", IEventlineObject.class, eventlineObject);
        return ((IEventlineObject) eventlineObject).isDeletable();
    }

    @Override
    public boolean isCreatable(IEventlineModel model, ITimeSpan timeSpan) {
        // Both arguments are ignored, so creation is permitted even with a null model or time
        // span; the model is only checked later, in getCreateCommand.
        return true;
    }

    @Override
    public ICommand getChangeTimeSpanCommand(Object eventlineObject, IEventlineModel model, ITimeSpan timeSpan) {
        assertClass("getChangeTimeSpanCommand", "eventlineObject", IEventlineObject.class, eventlineObject);
        // Other IEventlineModel implementations are rejected here, before the command is built,
        // because the command constructor takes the concrete model type.
        assertClass("getChangeTimeSpanCommand", "model", DefaultEventlineModel.class, model);

        return new DefaultChangeEventlineObjectTimeSpanCommand((IEventlineObject) eventlineObject, (DefaultEventlineModel) model, timeSpan);
    }

    @Override
    public ICommand getDeleteCommand(Collection<Object> eventlineObjects, IEventlineModel model) {
        // Checking the model before the loop makes a wrong model fail before any object in the
        // collection is examined.
        assertClass("getDeleteCommand", "model", DefaultEventlineModel.class, model);

        List<IEventlineObject> list = new ArrayList<IEventlineObject>();
        // Each element is type-checked as it is copied, and a null element also fails the
        // instanceof test. A single bad element aborts the whole call, so no command is produced
        // for a partially valid collection, while an empty collection yields a command over an
        // empty list.
        for (Object object : eventlineObjects) {
            if (!(object instanceof IEventlineObject)) {
                throw new IllegalArgumentException("eventline object does not implement the IEventlineObject interface, which is required by the " + getClass().getName());
            }

            list.add((IEventlineObject) object);
        }

        return new DefaultDeleteMultipleEventlineObjectsCommand(list, (DefaultEventlineModel) model);
    }

    @Override
    public ICommand getCreateCommand(IEventlineModel model, ITimeSpan timeSpan) {
        assertClass("getCreateCommand", "model", DefaultEventlineModel.class, model);

        return new DefaultCreateEventlineObjectCommand((DefaultEventlineModel) model, timeSpan);
    }


}
