package com.dlsc.flexgantt.policy.gantt;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.policy.IPolicy;

/**
 * Decides which fields the status bar shows and how it formats times.
 */
public interface IStatusBarPolicy extends IPolicy {

	void addStatusBarFields(StatusBarField... fields);

	void removeStatusBarFields(StatusBarField... fields);

	boolean isStatusBarFieldVisible(StatusBarField field);

	/**
	 * @return the text showing the time of the time now marker
	 */
	String getTimeNowString(IDatelineModel datelineModel, long timeNow);

	/**
	 * @return the text showing a time span, e.g. of the object under the mouse
	 */
	String getTimeSpanString(IDatelineModel datelineModel, ITimeSpan timeSpan);

	/**
	 * @return the text showing a time, e.g. the time under the mouse
	 */
	String getTimeString(IDatelineModel datelineModel, long time);
}
