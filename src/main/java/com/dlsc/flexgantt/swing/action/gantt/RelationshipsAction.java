/*
 * Swing action that switches the Gantt chart's relationship display on and off. It takes its label
 * and tooltip from message resources and its icon from the icon registry.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

public class RelationshipsAction<T extends AbstractGanttChart> extends
		AbstractGanttChartAction<T> {

	public RelationshipsAction(T gc) {
		super(gc, Messages.getString("RelationshipsAction.NAME"), //$NON-NLS-1$
				IconRegistry.getIcon(IconId.RELATIONSHIPS));
		setToolTipText(Messages.getString("RelationshipsAction.TOOLTIP")); //$NON-NLS-1$
	}

	public void actionPerformed(ActionEvent e) {
		// Reads the current flag and writes its negation, so each invocation alternates the state.
		ganttChart.setRelationsVisible(!ganttChart.isRelationsVisible());
	}

}
