/*
 * Swing action that asks the chart to bring its earliest timeline objects into view, using a
 * bundle-provided name and tooltip.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * will show or scroll to the earliest timeline objects.
 */
public class EarliestObjectsAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

    public EarliestObjectsAction(T gc) {
        super(gc, Messages.getString("EarliestObjectsAction.NAME"), IconRegistry.getIcon(IconId.EARLIEST_OBJECTS));

        setToolTipText(Messages.getString("EarliestObjectsAction.TOOLTIP"));
    }

    public void actionPerformed(ActionEvent e) {
        // How "earliest" is found and how the view moves are left to the chart. The action only
        // triggers it.
        getGanttChart().showEarliestObjects();
    }
}
