package com.dlsc.flexgantt.model.scheduling;

import com.dlsc.flexgantt.model.dateline.TimeGranularity;
import com.dlsc.flexgantt.model.gantt.RelationshipType;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;

/**
 * A time granularity constraint implementation that uses a {@link TimeGranularity} to create a buffer between the 
 * two involved target objects. 
 * 
 * It also implements the {@link #getDelta(long, long, TimeGranularity)} method to calculate the number of buffer fields
 * based on the time between the start and end objects and the previously chosen time granularity.
 * It is also possible to define a {@link RelationshipType} for the start and end object.
 */
public class TimeGranularityConstraint<T> extends AbstractConstraint<T, TimeGranularity> {

	public TimeGranularityConstraint(final TimelineObjectPath<T> sourcePath, final TimelineObjectPath<T> targetPath) {
		super(sourcePath, targetPath);
		setBufferGranularity(TimeGranularity.DAY_SHORT);
	}
	
	public TimeGranularityConstraint(final TimelineObjectPath<T> sourcePath, final TimelineObjectPath<T> targetPath, final RelationshipType relationshipType) {
		super(sourcePath, targetPath,relationshipType);
		setBufferGranularity(TimeGranularity.DAY_SHORT);
	}

	@Override
	protected double getDelta(final long start, final long end, final TimeGranularity granularity) {
		// The difference is start minus end, so it is positive when start lies after end. Example:
		// start three days after end gives 259200000 ms, which is 3.0 for DAY_SHORT.
		final long millis = start - end;
		switch (granularity) {
    	case MILLISECOND : return millis;
    	case TEN_MILLISECONDS : return millis / 10D;
    	case HUNDRED_MILLISECONDS : return millis / 100D;
    	case SECOND : return millis / 1000D;
    	case FIVE_SECONDS : return millis / 5000D;
    	case TEN_SECONDS : return millis / 10000D;
    	case FIFTEEN_SECONDS : return millis / 15000D;
    	case THIRTY_SECONDS : return millis / 30000D;
    	case MINUTE : return millis / 60000D;
    	case FIVE_MINUTES : return millis / 300000D;
    	case TEN_MINUTES : return millis / 600000D;
    	case FIFTEEN_MINUTES : return millis / 900000D;
    	case THIRTY_MINUTES : return millis / 1800000D;
    	case HOUR : return millis / 3600000D;
    	case THREE_HOURS : return millis / 10800000D;
    	case SIX_HOURS : return millis / 21600000D;
    	case DAY_TINY : // fall through
    	case DAY_SHORT : return millis / 86400000D;
    	case WEEK : return millis / 604800000D;
    	case MONTH_TINY: // fall through
    	// A month counts as a fixed 30 days (2592000000 ms) and a year as twelve such months
    	// (31104000000 ms). Quarter, half year, decade, century and millennium are multiples of
    	// these, not calendar lengths.
    	case MONTH_SHORT : return millis / 2592000000D;
    	case QUARTER_YEAR : return millis / 7776000000D;
    	case HALF_YEAR : return millis / 15552000000D;
    	case YEAR : return millis / 31104000000D;
    	case DECADE : return millis / 311040000000D;
    	case CENTURY : return millis / 3110400000000D;
    	case MILLENIUM : return millis / 31104000000000D;
    	}
    	// Any granularity not listed above gives a delta of 0.
    	return 0;			
	}
	
}
