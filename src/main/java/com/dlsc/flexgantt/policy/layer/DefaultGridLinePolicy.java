/*
 * Maps the grid line mode to whether major and minor grid lines are drawn: major lines show for
 * MAJOR_GRID_LINES and COMBINED_GRID_LINES, and minor lines show for MINOR_GRID_LINES and
 * COMBINED_GRID_LINES. The dateline model does not affect the answer here; subclasses can use it.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.policy.AbstractPolicy;
import com.dlsc.flexgantt.util.GridLineMode;

public class DefaultGridLinePolicy extends AbstractPolicy
    implements IGridLinePolicy {

    @Override
    public boolean isMajorGridLinesVisible( IDatelineModel datelineModel, GridLineMode mode ) {
        // Switching on a null mode throws NullPointerException, so callers must always pass a
        // mode.
        switch ( mode ) {
            case NO_GRID_LINES:
                return false;
            case MINOR_GRID_LINES:
                return false;
            case MAJOR_GRID_LINES:
                return true;
            case COMBINED_GRID_LINES:
                return true;
        }
        // Reached only for a mode that no case above matches.
        return false;
    }

    @Override
    public boolean isMinorGridLinesVisible( IDatelineModel datelineModel, GridLineMode mode ) {
        switch ( mode ) {
            case NO_GRID_LINES:
                return false;
            case MINOR_GRID_LINES:
                return true;
            case MAJOR_GRID_LINES:
                return false;
            case COMBINED_GRID_LINES:
                return true;
        }
        // Reached only for a mode that no case above matches.
        return false;
    }

}
