package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.dateline.DatelineModelException;
import com.dlsc.flexgantt.model.dateline.SimpleGranularity;
import com.dlsc.flexgantt.policy.dateline.AbstractZoomPolicy;
import com.dlsc.flexgantt.policy.dateline.IZoomPolicy;

import java.util.logging.Logger;

/**
 * A dateline for the simple time model: it shows plain numbers instead of
 * dates, using a {@link SimpleGranularityDatelineModel}, and zooms through
 * all simple granularities.
 * 
 * @see com.dlsc.flexgantt.swing.SimpleComponentFactory
 */
public class SimpleDateline extends Dateline {

	private static final Logger LOGGER = Logger.getLogger(SimpleDateline.class.getName());

	/**
	 * Creates a simple dateline.
	 * 
	 * @param timeline
	 *            the timeline this dateline belongs to
	 */
	public SimpleDateline(Timeline timeline) {
		super(timeline);
		// The zoom policy is in place before the model asks it for the supported granularities.
		getPolicyProvider().setPolicy(IZoomPolicy.class,
				new AbstractZoomPolicy<SimpleGranularity>(SimpleGranularity.values()) {
				});
		try {
			setModel(new SimpleGranularityDatelineModel(this));
		} catch (DatelineModelException e) {
			LOGGER.throwing(SimpleDateline.class.getName(), "<init>", e); //$NON-NLS-1$
		}
	}
}
