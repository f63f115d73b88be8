/*
 * Snaps time span edges to a SimpleGranularity grid. The start and the end are each adjusted on
 * their own, according to the start and end flags held by the superclass. The granularity is
 * either the one passed in or, when autoAdjust is set, the dateline model's current one, and the
 * rounding itself is done by SimpleGranularity.adjust.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.SimpleGranularity;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SimpleGranularityGridPolicy extends AbstractGridPolicy<SimpleGranularity> {
    
    private final static Logger LOGGER = Logger.getLogger( SimpleGranularityGridPolicy.class.getName() );

    /**
     * The granularities are forwarded to the superclass.
     */
    public SimpleGranularityGridPolicy( boolean adjustStartTimes, boolean adjustEndTimes, SimpleGranularity... supportedGranularities ) {
        super( adjustStartTimes, adjustEndTimes, supportedGranularities );
    }

    public SimpleGranularityGridPolicy( SimpleGranularity... supportedGranularities ) {
        // Both start and end times are snapped by default.
        this( true, true, supportedGranularities );
    }

    public SimpleGranularityGridPolicy() {
        // With no arguments, every SimpleGranularity constant is supported and both edges are
        // adjusted.
        this( SimpleGranularity.values() );
    }

    @Override
    public ITimeSpan getGridAdjustedTimeSpan( SimpleGranularity granularity, ITimeSpan timeSpan, IDatelineModel<SimpleGranularity> datelineModel, boolean autoAdjust ) {
        // Start and end go through separate paths, so with end adjustment turned off the start
        // snaps while the end keeps its raw value.
        long s = getGridAdjustedStartTime(granularity, timeSpan.getStartTime(), datelineModel, autoAdjust);
        long e = getGridAdjustedEndTime(granularity, timeSpan.getEndTime(), datelineModel, autoAdjust);
        return new TimeSpan( s, e );
    }

    @Override
    public long getGridAdjustedStartTime( SimpleGranularity granularity, long startTime, IDatelineModel<SimpleGranularity> datelineModel, boolean autoAdjust ) {
        // The flag comes from the superclass constructor; when it is false, the dateline model and
        // granularity are not consulted at all.
        if ( isAdjustingStartTimes() ) {
            return getGridAdjustedTime( granularity, startTime, datelineModel, autoAdjust );
        } else {
            return startTime;
        }
    }

    @Override
    public long getGridAdjustedEndTime( SimpleGranularity granularity, long endTime, IDatelineModel<SimpleGranularity> datelineModel, boolean autoAdjust ) {
        // Same rule as for start times, using the end flag.
        if ( isAdjustingEndTimes() ) {
            return getGridAdjustedTime( granularity, endTime, datelineModel, autoAdjust );
        } else {
            return endTime;
        }
    }

    private long getGridAdjustedTime( SimpleGranularity granularity, long time, IDatelineModel<SimpleGranularity> datelineModel, boolean autoAdjust ) {
        // The level check skips building the message string when FINE logging is off.
        if ( LOGGER.isLoggable( Level.FINE ) ) {
            LOGGER.fine( new StringBuilder().append("time = ").append(time).toString() );
        }
        // When autoAdjust is true, the dateline model's current granularity replaces the argument,
        // so datelineModel must then be non-null. When it is false, the model is not used here.
        if ( autoAdjust ) {
            granularity = datelineModel.getGranularity();
        }
        // With no granularity to snap to, the time is returned unchanged.
        if ( granularity == null ) {
            return time;
        }
        long result = granularity.adjust( time );
        if ( LOGGER.isLoggable( Level.FINE ) ) {
            LOGGER.fine( new StringBuilder().append("adjusted = ").append(result).toString() );
        }
        return result;
    }
}
