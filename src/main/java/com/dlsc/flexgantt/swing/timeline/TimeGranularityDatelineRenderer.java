package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.TimeGranularity;

import java.awt.Component;

import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * The default renderer of a dateline with a time granularity model. The
 * upper row shows the major time units (e.g. the weeks), left aligned, the
 * lower row the minor units of the dateline's granularity (e.g. the days),
 * centred. The texts come from the date formats of the model.
 */
public class TimeGranularityDatelineRenderer<T extends TimeGranularityDatelineModel> extends
		AbstractDatelineRenderer<T> {

	public TimeGranularityDatelineRenderer() {
		setOpaque(true);
		setBorder(new EmptyBorder(0, 4, 0, 0));
	}

	@Override
	public Component getDatelineRendererComponent(Dateline dateline, T model, ITimeSpan timeSpan,
			boolean major, boolean focus) {
		super.getDatelineRendererComponent(dateline, model, timeSpan, major, focus);

		long time = timeSpan.getStartTime();
		String text;
		if (major) {
			TimeGranularity tg = model.getMajorTimeGranularity();
			text = model.getMajorDateString(tg, time);
			setForeground(getMajorForeground(dateline, time));
			setBackground(getMajorBackground(dateline, time));
			setHorizontalAlignment(SwingConstants.LEFT);
		} else {
			TimeGranularity tg = model.getGranularity();
			text = model.getMinorDateString(tg, time);
			setForeground(getMinorForeground(dateline, time));
			setBackground(getMinorBackground(dateline, time));
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		setEnabled(dateline.isEnabled());
		setText(text);
		return this;
	}
}
