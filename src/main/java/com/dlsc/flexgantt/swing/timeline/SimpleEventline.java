package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.policy.layer.IGridPolicy;
import com.dlsc.flexgantt.policy.layer.SimpleGranularityGridPolicy;

/**
 * An eventline for the simple time model: it snaps edited eventline objects
 * to the simple granularities of its {@link SimpleDateline}.
 * 
 * @see com.dlsc.flexgantt.swing.SimpleComponentFactory
 */
public class SimpleEventline extends Eventline {

	/**
	 * Creates a simple eventline.
	 * 
	 * @param timeline
	 *            the timeline this eventline belongs to
	 * @param dateline
	 *            the dateline of the timeline
	 */
	public SimpleEventline(Timeline timeline, Dateline dateline) {
		super(timeline, dateline);
		getPolicyProvider().setPolicy(IGridPolicy.class, new SimpleGranularityGridPolicy());
	}
}
