/*
 * Swing action that collapses every node of the chart's tree, using a bundle-provided name and
 * tooltip.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * collapses the whole tree.
 */
public class CollapseAllAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

    public CollapseAllAction(T gc) {
        super(gc, Messages.getString("CollapseAllAction.NAME"), IconRegistry.getIcon(IconId.COLLAPSE_ALL));

        setToolTipText(Messages.getString("CollapseAllAction.TOOLTIP"));
    }

    public void actionPerformed(ActionEvent e) {
        // Acts on the whole tree, not on the selected or focused rows.
        ganttChart.collapseAll();
    }
}
