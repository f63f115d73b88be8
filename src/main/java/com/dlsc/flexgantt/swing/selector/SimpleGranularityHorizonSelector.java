package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.swing.timeline.AbstractTimelineControlPanel;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.timeline.SimpleGranularityTimelineControlPanel;
import com.dlsc.flexgantt.swing.timeline.Timeline;
import com.dlsc.flexgantt.util.Messages;

import javax.swing.JComponent;

/**
 * Popup that edits the time span of a dateline with a simple granularity model, with number
 * spinners for the start and the end.
 */
public class SimpleGranularityHorizonSelector extends AbstractHorizonSelector {

	public SimpleGranularityHorizonSelector(JComponent parentComponent, Dateline dateline) {
		super(Messages.getString("SimpleGranularityHorizonSelector.TITLE"), parentComponent, dateline);
	}

	/**
	 * The granularity is chosen with the granularity selector, so the panel hides its own
	 * granularity box.
	 */
	@Override
	protected AbstractTimelineControlPanel<?> createControlPanel(Timeline timeline) {
		return new SimpleGranularityTimelineControlPanel(timeline, false);
	}

}
