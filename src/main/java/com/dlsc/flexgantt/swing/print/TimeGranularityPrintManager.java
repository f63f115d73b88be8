package com.dlsc.flexgantt.swing.print;

import com.dlsc.flexgantt.swing.timeline.AbstractTimelineControlPanel;
import com.dlsc.flexgantt.swing.timeline.TimeGranularityTimelineControlPanel;
import com.dlsc.flexgantt.swing.timeline.Timeline;

/**
 * The print manager of charts with a time granularity model: the preview edits the printed time
 * span with date spinners and offers the granularities of the dateline's zoom policy.
 */
public class TimeGranularityPrintManager extends AbstractPrintManager {

	/** {@inheritDoc} */
	@Override
	public AbstractTimelineControlPanel<?> createTimelineControlPanel(Timeline timeline) {
		return new TimeGranularityTimelineControlPanel(timeline, true);
	}
}
