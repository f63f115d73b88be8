package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.policy.IPolicy;
import com.dlsc.flexgantt.util.GridLineMode;

/**
 * Decides whether the major and minor grid lines are drawn.
 */
public interface IGridLinePolicy extends IPolicy {

	boolean isMajorGridLinesVisible(IDatelineModel datelineModel, GridLineMode mode);

	boolean isMinorGridLinesVisible(IDatelineModel datelineModel, GridLineMode mode);
}
