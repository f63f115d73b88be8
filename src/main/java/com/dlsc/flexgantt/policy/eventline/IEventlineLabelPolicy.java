package com.dlsc.flexgantt.policy.eventline;

import com.dlsc.flexgantt.model.eventline.IEventlineModel;
import com.dlsc.flexgantt.policy.IPolicy;
import com.dlsc.flexgantt.util.LabelType;

/**
 * Returns the labels shown for eventline objects.
 */
public interface IEventlineLabelPolicy extends IPolicy {

	/**
	 * @return the label of the given type for the eventline object
	 */
	String getLabel(Object eventlineObject, IEventlineModel model, LabelType labelType);
}
