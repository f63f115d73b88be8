/*
 * A single factory method: the caller passes the node, the spreadsheet, the time span and the new
 * value, and gets back a command to run.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ISpreadsheet;
import com.dlsc.flexgantt.policy.IPolicy;

/**
 * Returns the command that changes a value of a spreadsheet.
 */
public interface ISpreadsheetEditPolicy extends IPolicy {

	ICommand getChangeSpreadsheetValueCommand(IGanttChartModel<?, ?> model, Object ganttChartNode,
			ISpreadsheet spreadsheet, ITimeSpan timeSpan, Object newValue);
}
