/*
 * Swing action that deletes the selected rows of whichever tree table currently holds cell focus.
 * Both enabling and firing rely on the inherited focused-table lookup. That lookup returns the
 * first table, in getTreeTables order, whose cell focus manager reports focus.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

/**
 * delete action that deletes the selected row(s) from the focused table.
 */
public class DeleteNodeAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> {

    public DeleteNodeAction(T gc) {
        super(gc, Messages.getString("DeleteNodeAction.NAME"), IconRegistry.getIcon(IconId.DELETE));

        setToolTipText(Messages.getString("DeleteNodeAction.TOOLTIP"));
    }

    /**
     * Computed on each call, not stored. It is true only when some table has focus and that table
     * has at least one selected row, for example focus with zero selected rows gives false.
     */
    @Override
    public boolean isEnabled() {
        TreeTable table = findFocusedTable();
        if(table != null) {
            if(table.getSelectionCount() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void actionPerformed(ActionEvent evt) {
        // get the one with the focus
        TreeTable table = findFocusedTable();
        
        // With no focused table, firing does nothing, so a call arriving while focus has moved
        // away is ignored.
        if(table != null) {
            table.deleteSelectedNodes();
        }
    }
}
