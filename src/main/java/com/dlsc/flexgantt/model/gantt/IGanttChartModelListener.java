/*
 * Callback that receives a GanttChartModelEvent for each reported change to a gantt chart model.
 */
package com.dlsc.flexgantt.model.gantt;

import java.util.EventListener;

public interface IGanttChartModelListener extends EventListener {
    void ganttChartChanged(GanttChartModelEvent event);
}
