/*
 * Action that runs undo on the Gantt chart and is enabled only while the chart's command stack can
 * undo. It listens to the command stack for changes in undoability. It also listens to the chart
 * for a replaced commandStack property, moving its stack listener from the old stack to the new
 * one. setGanttChart removes both listeners from the previous chart before attaching to the new
 * one.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.command.CommandStackEvent;
import com.dlsc.flexgantt.command.ICommandStack;
import com.dlsc.flexgantt.command.ICommandStackListener;
import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UndoAction<T extends AbstractGanttChart> extends
		AbstractGanttChartAction<T> implements ICommandStackListener,
		PropertyChangeListener {

	public UndoAction(T gc) {
		super(gc, Messages.getString("UndoAction.NAME"), //$NON-NLS-1$
				IconRegistry.getIcon(IconId.UNDO));
		setToolTipText(Messages.getString("UndoAction.TOOLTIP")); //$NON-NLS-1$
	}

	@Override
	public void setGanttChart(T gc) {
		if (ganttChart != null) {
			ganttChart.removePropertyChangeListener(this);
			ganttChart.getCommandStack().removeCommandStackListener(this);
		}
		super.setGanttChart(gc);
		gc.getCommandStack().addCommandStackListener(this);
		// Sets the initial enabled state from the new stack, since no stack event has arrived from
		// it yet.
		setEnabled(gc.getCommandStack().isUndoable());
		gc.addPropertyChangeListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		ganttChart.commandUndo();
	}

	public void commandStackChanged(CommandStackEvent event) {
		setEnabled(event.getCommandStack().isUndoable());
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource().equals(ganttChart)
				&& evt.getPropertyName().equals(
						"commandStack")) { //$NON-NLS-1$
			
			ICommandStack oldStack = (ICommandStack) evt.getOldValue();
			oldStack.removeCommandStackListener(this);
			
			ICommandStack newStack = (ICommandStack) evt.getNewValue();
			newStack.addCommandStackListener(this);
			// Refreshes the enabled state immediately, because the new stack may differ in
			// undoability from the old one.
			setEnabled(newStack.isUndoable());
		}
	}
}
