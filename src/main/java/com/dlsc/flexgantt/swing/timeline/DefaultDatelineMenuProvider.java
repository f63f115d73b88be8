/*
 * Rebuilds the dateline's context menu on each request: zoom in and zoom out actions, two radio
 * items for the zoom strategy with the dateline's current strategy preselected, and a check item
 * for zoom animation showing whether it is on. The same popup instance is filled and returned each
 * time.
 */
package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.swing.action.dateline.SetChangeVisibleEndTimeZoomStrategyAction;
import com.dlsc.flexgantt.swing.action.dateline.SetChangeVisibleStartAndEndTimeZoomStrategyAction;
import com.dlsc.flexgantt.swing.action.dateline.ToggleZoomAnimation;
import com.dlsc.flexgantt.swing.action.dateline.ZoomInAction;
import com.dlsc.flexgantt.swing.action.dateline.ZoomOutAction;
import com.dlsc.flexgantt.swing.util.MenuCleaner;

import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

/**
 * The default context menu of the dateline: zoom in and out, the choice of
 * the zoom strategy and the switch for zoom animations.
 */
public class DefaultDatelineMenuProvider extends JPopupMenu implements IDatelineMenuProvider {

	/**
	 * The mouse event, major flag, time and span are not used, so the menu depends only on the
	 * dateline.
	 */
	public JPopupMenu getPopupMenu(Dateline dateline, MouseEvent evt, boolean major, long time, ITimeSpan span) {
		// This instance is reused, so the items of the last opening are removed first.
		removeAll();

		add(new ZoomInAction(dateline));
		add(new ZoomOutAction(dateline));
		add(new JSeparator());

		JRadioButtonMenuItem endTime = new JRadioButtonMenuItem(new SetChangeVisibleEndTimeZoomStrategyAction(
				dateline));
		JRadioButtonMenuItem startAndEndTime = new JRadioButtonMenuItem(
				new SetChangeVisibleStartAndEndTimeZoomStrategyAction(dateline));
		// For any other strategy value, neither radio item starts selected.
		switch (dateline.getZoomStrategy()) {
		case CHANGE_VISIBLE_END_TIME:
			endTime.setSelected(true);
			break;
		case CHANGE_VISIBLE_START_AND_END_TIME:
			startAndEndTime.setSelected(true);
			break;
		}
		// The group keeps at most one of the two strategy items selected once the user picks one.
		ButtonGroup strategyGroup = new ButtonGroup();
		strategyGroup.add(endTime);
		strategyGroup.add(startAndEndTime);
		add(endTime);
		add(startAndEndTime);
		add(new JSeparator());

		JCheckBoxMenuItem animation = new JCheckBoxMenuItem(new ToggleZoomAnimation(dateline));
		animation.setSelected(dateline.isAnimatingZoom());
		add(animation);

		MenuCleaner.clean(this);
		return this;
	}
}
