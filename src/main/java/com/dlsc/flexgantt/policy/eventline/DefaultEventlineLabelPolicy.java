package com.dlsc.flexgantt.policy.eventline;

import com.dlsc.flexgantt.model.eventline.IEventlineModel;
import com.dlsc.flexgantt.model.eventline.IEventlineObject;
import com.dlsc.flexgantt.policy.AbstractPolicy;
import com.dlsc.flexgantt.util.LabelType;

/**
 * The `Default Eventline Label Policy`. Queries any eventline object for its
 * label by calling its respective interface method from `IEventlineObject`.
 */
public class DefaultEventlineLabelPolicy extends AbstractPolicy implements IEventlineLabelPolicy {


    /**
     * The model is ignored; the label comes from the object itself for the given label type. A
     * null or non-IEventlineObject argument throws IllegalArgumentException.
     */
    @Override
    public String getLabel(Object eventlineObject, IEventlineModel model, LabelType labelType) {
        assertClass("getLabel", "eventlineObject", IEventlineObject.class, eventlineObject);

        return ((IEventlineObject) eventlineObject).getLabel(labelType);
    }


}
