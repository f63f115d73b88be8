package com.dlsc.flexgantt.policy.eventline;

import com.dlsc.flexgantt.model.eventline.IEventlineModel;
import com.dlsc.flexgantt.model.eventline.IEventlineObject;
import com.dlsc.flexgantt.policy.AbstractPolicy;

/**
 * The `Default Eventline Selection Policy`. Provides an implementation for the
 * interface `IEventlineSelectionPolicy`. Permits only events (`IEventlineObject`)
 * to be selectable when their `isSelectable()` method returns `true`.
 */
public class DefaultEventlineSelectionPolicy extends AbstractPolicy implements IEventlineSelectionPolicy {


    /**
     * The model is not consulted. A null or non-IEventlineObject argument throws
     * IllegalArgumentException rather than counting as unselectable.
     */
    @Override
    public boolean isSelectable(Object eventlineObject, IEventlineModel model) {
        assertClass("isSelectable()", "eventlineObject", IEventlineObject.class, eventlineObject);

        return ((IEventlineObject) eventlineObject).isSelectable();
    }


}
