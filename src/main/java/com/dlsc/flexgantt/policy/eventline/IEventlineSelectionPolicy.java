package com.dlsc.flexgantt.policy.eventline;

import com.dlsc.flexgantt.model.eventline.IEventlineModel;
import com.dlsc.flexgantt.policy.IPolicy;

/**
 * Decides which eventline objects may be selected.
 */
public interface IEventlineSelectionPolicy extends IPolicy {

	boolean isSelectable(Object eventlineObject, IEventlineModel model);
}
