package com.dlsc.flexgantt.swing.print;

import com.dlsc.flexgantt.swing.timeline.AbstractTimelineControlPanel;
import com.dlsc.flexgantt.swing.timeline.SimpleGranularityTimelineControlPanel;
import com.dlsc.flexgantt.swing.timeline.Timeline;

/**
 * The print manager of charts with a simple granularity model: the preview edits the printed time
 * span with number spinners and offers the simple granularities.
 */
public class SimpleGranularityPrintManager extends AbstractPrintManager {

	/** {@inheritDoc} */
	@Override
	public AbstractTimelineControlPanel<?> createTimelineControlPanel(Timeline timeline) {
		return new SimpleGranularityTimelineControlPanel(timeline, true);
	}
}
