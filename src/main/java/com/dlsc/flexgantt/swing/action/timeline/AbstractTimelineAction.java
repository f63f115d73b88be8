package com.dlsc.flexgantt.swing.action.timeline;

import com.dlsc.flexgantt.swing.action.AbstractFlexGanttAction;
import com.dlsc.flexgantt.swing.action.gantt.AbstractGanttChartAction;
import com.dlsc.flexgantt.swing.timeline.Timeline;

import java.util.logging.Logger;

import javax.swing.Icon;

/**
 * Base for actions bound to a single timeline. Subclasses read the protected field directly
 * because the setter keeps it non-null.
 */
public abstract class AbstractTimelineAction extends AbstractFlexGanttAction {

	/** The static logger instance. */
	private static final Logger LOGGER = Logger.getLogger(AbstractGanttChartAction.class.getName());

	/** The timeline for the action. */
	protected Timeline timeline;

	/**
	 * Instantiates a new timeline action with an icon.
	 *
	 * @param timeline the timeline
	 * @param name the name of the action
	 * @param icon the icon to display for the action
	 */
	public AbstractTimelineAction(Timeline timeline, String name, Icon icon) {
		super(name, icon);
		// Goes through the setter so that a null timeline fails here, at construction, and not
		// later in actionPerformed.
		setTimeline(timeline);
	}

	/**
	 * Instantiates a new basic timeline action.
	 *
	 * @param timeline the timeline
	 * @param name the display name for the action
	 */
	public AbstractTimelineAction(Timeline timeline, String name) {
		super(name);
		setTimeline(timeline);
	}

    /**
     * Gets the timeline.
     *
     * @return the timeline
     */
    public Timeline getTimeline() {
        return timeline;
    }

    /**
     * Sets the new timeline.
     *
     * @param timeline the new timeline
     */
    public void setTimeline(Timeline timeline) {
    	// The value is logged before the null check, so a null argument is still logged before the
    	// exception.
    	LOGGER.fine("setting new timeline = " + timeline + " on action");
        // A rejected null leaves the previous timeline in place.
        if (timeline == null) {
            throw new IllegalArgumentException("timeline can not be NULL");
        }
        this.timeline = timeline;
    }

}
