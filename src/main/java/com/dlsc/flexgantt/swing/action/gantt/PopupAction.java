/*
 * Toggles the chart's popup: each invocation sets visibility to the opposite of what
 * isPopupVisible reports, so two invocations restore the original state.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * Show/hide the popup.
 */
public class PopupAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

	/**
	 * Creates the action.
	 * 
	 * @param gc
	 */
	public PopupAction(T gc) {
		// The name and tooltip come from the message bundle, and the popup icon comes from the
		// icon registry.
		super(gc, Messages.getString("PopupAction.NAME"), IconRegistry.getIcon(IconId.POPUP));
		setToolTipText(Messages.getString("PopupAction.TOOLTIP"));
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		ganttChart.setPopupVisible(!ganttChart.isPopupVisible());
	}
}
