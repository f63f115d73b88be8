/*
 * Builds the command that writes a new value into a spreadsheet cell of a gantt chart node for a
 * given time span. Only the model and node are type-checked; the spreadsheet, span and value go to
 * DefaultChangeSpreadsheetValueCommand unchecked.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.layer.DefaultChangeSpreadsheetValueCommand;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartNode;
import com.dlsc.flexgantt.model.gantt.ISpreadsheet;
import com.dlsc.flexgantt.policy.AbstractPolicy;

/**
 * The default implementation of the spreadsheet edit policy.
 *
 */
public class DefaultSpreadsheetEditPolicy extends AbstractPolicy
	implements ISpreadsheetEditPolicy {

	@Override
	public ICommand getChangeSpreadsheetValueCommand( IGanttChartModel<?,?> model, Object ganttChartNode, ISpreadsheet spreadsheet, ITimeSpan timeSpan, Object newValue ) {
            // The command needs the concrete default model, so a model of another IGanttChartModel
            // type is rejected here. The node only has to be an IGanttChartNode.
            assertClass( "getChangeSpreadsheetValueCommand", "model", DefaultGanttChartModel.class, model );
            assertClass( "getChangeSpreadsheetValueCommand", "node", IGanttChartNode.class, ganttChartNode );

            // The new value is passed through as an Object, so the cast or conversion needed for
            // the cell is left to the command or spreadsheet.
            return new DefaultChangeSpreadsheetValueCommand(
                    ( DefaultGanttChartModel ) model,
                    ( IGanttChartNode ) ganttChartNode,
                    spreadsheet,
                    timeSpan,
                    newValue );
	}
}
