/*
 * Refines the default grid line rules for a TimeGranularityDatelineModel. In combined mode it
 * checks the model's current granularity before showing major lines. Minor line visibility is
 * inherited unchanged from DefaultGridLinePolicy.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.TimeGranularity;
import com.dlsc.flexgantt.swing.timeline.TimeGranularityDatelineModel;
import com.dlsc.flexgantt.util.GridLineMode;

/**
 * Grid line policy for time granularity dateline models; hides major grid
 * lines in combined mode when the granularity is a week.
 *
 */
public class TimeGranularityGridLinePolicy extends DefaultGridLinePolicy {

    public TimeGranularityGridLinePolicy() {
    }

    @Override
    public boolean isMajorGridLinesVisible(IDatelineModel datelineModel, GridLineMode mode) {
        // The model check comes before the switch, so it applies to every mode, even those that
        // never read the model.
        assertClass( "isMajorGridLinesVisible", "datelineModel", TimeGranularityDatelineModel.class, datelineModel );
        switch ( mode ) {
            case NO_GRID_LINES:
                return false;
            case MINOR_GRID_LINES:
                return false;
            case MAJOR_GRID_LINES:
                return true;
            case COMBINED_GRID_LINES:
                // Only combined mode needs the cast. The model's granularity must be non-null
                // here, because equals is called on it.
                TimeGranularityDatelineModel tgModel = ( TimeGranularityDatelineModel ) datelineModel;
                TimeGranularity tg = tgModel.getGranularity();
                if ( tg.equals( TimeGranularity.WEEK ) )
                    return false;
                return true;
        }
        // Reached only for a mode that no case above matches.
        return false;
    }
}
