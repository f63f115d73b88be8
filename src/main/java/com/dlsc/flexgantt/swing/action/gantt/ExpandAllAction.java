/*
 * Swing action that expands every node of the chart's tree, using a bundle-provided name and
 * tooltip.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * expands the whole tree.
 */
public class ExpandAllAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

    public ExpandAllAction(T gc) {
        super(gc, Messages.getString("ExpandAllAction.NAME"), IconRegistry.getIcon(IconId.EXPAND_ALL));

        setToolTipText(Messages.getString("ExpandAllAction.TOOLTIP"));
    }

    public void actionPerformed(ActionEvent e) {
        // Acts on the whole tree, not on the selected or focused rows.
        ganttChart.expandAll();
    }
}
