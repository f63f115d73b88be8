/*
 * Swing action that asks the chart to bring all of its timeline objects into view, with a
 * bundle-provided name and tooltip.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * will show or scroll so that all timeline objects become visible.
 */
public class AllObjectsAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

    public AllObjectsAction(T gc) {
        super(gc, Messages.getString("AllObjectsAction.NAME"), IconRegistry.getIcon(IconId.ALL_OBJECTS));

        setToolTipText(Messages.getString("AllObjectsAction.TOOLTIP"));
    }

    public void actionPerformed(ActionEvent e) {
        // How the view changes, by zoom or by scroll, is decided by the chart. This action only
        // triggers it.
        getGanttChart().showAllObjects();
    }
}
