package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.action.AbstractFlexGanttAction;
import com.dlsc.flexgantt.swing.treetable.CellFocusManager;
import com.dlsc.flexgantt.swing.treetable.TreeTable;

import java.util.logging.Logger;

import javax.swing.Icon;

/**
 * a base class for all GanttChart actions.
 */
public abstract class AbstractGanttChartAction<T extends AbstractGanttChart> extends AbstractFlexGanttAction {
    private static final Logger LOGGER = Logger.getLogger(AbstractGanttChartAction.class.getName());

    protected T ganttChart;

    protected AbstractGanttChartAction(T gc, String name, Icon icon) {
        super(name, icon);

        setGanttChart(gc);
    }

    protected AbstractGanttChartAction(T gc, String name) {
        super(name);

        setGanttChart(gc);
    }

    /**
     * Both constructors call this, so ganttChart is never null afterwards, and null throws
     * IllegalArgumentException. Being public, it lets the chart be replaced after construction.
     */
    public void setGanttChart(T gc) {
        LOGGER.fine("setting new Gantt chart = " + gc + " on action");

        if(gc == null) {
            throw new IllegalArgumentException("gantt chart can not be NULL");
        }

        ganttChart = gc;
    }

    public T getGanttChart() {
        return ganttChart;
    }

    /**
     * Searches the current chart's tree tables and returns the first one whose cell focus manager
     * reports focus, or null.
     */
    protected TreeTable findFocusedTable() {
        return findFocusedTable(ganttChart.getTreeTables());
    }

    /**
     * finds the table that has the focus.
     * 
     * @param tables
     *            all available tables.
     * @return returns the table that has the focus or NULL if non of the tables has the focus.
     */
    private TreeTable findFocusedTable(TreeTable[] tables) {
        // Array order decides which table is returned, and an empty array yields null.
        for (TreeTable table : tables) {
            CellFocusManager mgr = table.getCellFocusManager();
            if(mgr.hasFocus()) {
                return table;
            }
        }
        return null;
    }
}
