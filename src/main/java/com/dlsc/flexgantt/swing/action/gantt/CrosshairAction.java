/*
 * Swing action that shows or hides the chart's crosshair, using a bundle-provided name and
 * tooltip.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * this action will toggle the visibility of the crosshair.
 */
public class CrosshairAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

    public CrosshairAction(T gc) {
        super(gc, Messages.getString("CrosshairAction.NAME"), IconRegistry.getIcon(IconId.CROSSHAIR));

        setToolTipText(Messages.getString("CrosshairAction.TOOLTIP"));
    }

    public void actionPerformed(ActionEvent e) {
        // Reads the current visibility and writes its negation, so a visible crosshair is hidden
        // and a hidden one is shown.
        ganttChart.setCrosshairVisible(!ganttChart.isCrosshairVisible());
    }
}
