/*
 * Swing action that tells the chart to align the end times of its selected timeline objects, using
 * the align-right icon.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * align all selected timeline objects' end time. 
 */
public class AlignEndTimesAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

    public AlignEndTimesAction(T gc) {
        super(gc, Messages.getString("AlignEndTimesAction.NAME"), IconRegistry.getIcon(IconId.ALIGN_RIGHT));

        setToolTipText(Messages.getString("AlignEndTimesAction.TOOLTIP"));
    }

    public void actionPerformed(ActionEvent e) {
        // Adds no selection check of its own, so an empty or single-object selection is left to
        // the chart to handle.
        ganttChart.alignEndTimes();
    }
}
