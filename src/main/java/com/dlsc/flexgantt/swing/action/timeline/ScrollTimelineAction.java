/*
 * Scrolls the timeline one step left or right, at normal or fast speed. Both choices are fixed at
 * construction; they pick the display name then and choose the scroll call on each invocation.
 */
package com.dlsc.flexgantt.swing.action.timeline;

import com.dlsc.flexgantt.swing.timeline.Timeline;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

public class ScrollTimelineAction extends AbstractTimelineAction {

	public enum ScrollDirection {
		LEFT, RIGHT;
	}
	
	private ScrollDirection direction;
	
	private boolean fast;
	
	public ScrollTimelineAction(Timeline timeline, ScrollDirection dir, boolean fast) {
		// The empty name is replaced right away by the switch below, which picks one of four
		// message keys from direction and speed; a null direction makes this switch throw
		// NullPointerException.
		super(timeline, "");
		this.direction = dir;
		this.fast = fast;
		switch (direction) {
		case LEFT:
			if (fast) {
				putValue(NAME, Messages.getString("ScrollTimelineAction.SCROLL_LEFT_FAST"));
			} else {
				putValue(NAME, Messages.getString("ScrollTimelineAction.SCROLL_LEFT"));
			}
			break;
		case RIGHT:
			if (fast) {
				putValue(NAME, Messages.getString("ScrollTimelineAction.SCROLL_RIGHT_FAST"));
			} else {
				putValue(NAME, Messages.getString("ScrollTimelineAction.SCROLL_RIGHT"));
			}
			break;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		switch (direction) {
		case LEFT:
			timeline.scrollLeft(fast);
			break;
		case RIGHT:
			timeline.scrollRight(fast);
			break;
		}
	}

	public ScrollDirection getDirection() {
		return direction;
	}

	public boolean isFast() {
		return fast;
	}
}
