/*
 * Produces status bar text for non-time granularities by printing each time as its raw long value,
 * with a span shown as start and end joined by " - ", so 5 to 12 gives "5 - 12"; the dateline
 * model is ignored.
 */
package com.dlsc.flexgantt.policy.gantt;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;

public class SimpleGranularityStatusBarPolicy extends AbstractStatusBarPolicy implements IStatusBarPolicy {




	@Override
	public String getTimeNowString(IDatelineModel datelineModel, long timeNow) {
		return getTimeString(datelineModel, timeNow);
	}

	@Override
	public String getTimeSpanString(IDatelineModel datelineModel, ITimeSpan timeSpan) {
		return getTimeString(datelineModel, timeSpan.getStartTime()) + " - " + getTimeString(datelineModel, timeSpan.getEndTime());
	}

	@Override
	public String getTimeString(IDatelineModel datelineModel, long time) {
		// for simple granularities just take the non-formatted value
		return Long.toString(time); 
	}


}
