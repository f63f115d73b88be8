package com.dlsc.flexgantt.policy.gantt;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;

import java.text.DateFormat;
import java.util.Date;

/**
 * A value formatter for 'time-based' granularities (i.e. years, months, days, hours, minutes etc.).
 */
public class TimeGranularityStatusBarPolicy extends AbstractStatusBarPolicy implements IStatusBarPolicy {


	/**
	 * Starts with DateFormat's default short date and time style for the default locale.
	 */
	private DateFormat format = DateFormat.getInstance();


	@Override
	public String getTimeNowString(IDatelineModel datelineModel, long timeNow) {
		return getTimeString(datelineModel, timeNow);
	}

	@Override
	public String getTimeSpanString(IDatelineModel datelineModel, ITimeSpan timeSpan) {
		return getTimeString(datelineModel, timeSpan.getStartTime()) + " - " + getTimeString(datelineModel, timeSpan.getEndTime());
	}

	/**
	 * Treats time as milliseconds since the epoch, so 0 formats as the epoch start in the
	 * formatter's time zone. The model is not used.
	 */
	@Override
	public String getTimeString(IDatelineModel datelineModel, long time) {
		// for all time- (and date-) granularities use the configured date format
		return format.format(new Date(time));
	}

	public DateFormat getFormat() {
		return format;
	}

	/**
	 * Rejects null so getTimeString always has a formatter to call.
	 */
	public void setFormat(DateFormat format) {
		if(format == null) {
			throw new IllegalArgumentException("date formatter can not be NULL");
		}

		this.format = format;
	}


}
