/*
 * Redoes the last undone command on a chart's command stack and keeps its enabled state in step
 * with that stack. setGanttChart registers the action as a listener on both the chart and the
 * chart's stack. commandStackChanged refreshes the enabled flag, and propertyChange moves the
 * stack listener when the chart replaces its command stack.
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

/**
 * Redo action.
 */
public class RedoAction<T extends AbstractGanttChart> extends AbstractGanttChartAction<T> implements ICommandStackListener,
         PropertyChangeListener {

	/**
	 * Creates the Redo action.
	 * 
	 * @param gc
	 */
	public RedoAction(T gc) {
		super(gc, Messages.getString("RedoAction.NAME"),
		        IconRegistry.getIcon(IconId.REDO));
		setToolTipText(Messages.getString("RedoAction.TOOLTIP"));
	}

	/**
	 * @see com.dlsc.flexgantt.swing.action.gantt.AbstractGanttChartAction#setGanttChart(com.dlsc.flexgantt.swing.AbstractGanttChart)
	 */
	@Override
	public void setGanttChart(T gc) {
		// Detach from the previous chart and its stack first, so their later changes no longer
		// toggle this action.
		if (ganttChart != null) {
			ganttChart.getCommandStack().removeCommandStackListener(this);
			ganttChart.removePropertyChangeListener(this);
		}
		super.setGanttChart(gc);
		gc.getCommandStack().addCommandStackListener(this);
		// The enabled state is set right away, so the action reflects the new stack before any
		// change event arrives.
		setEnabled(gc.getCommandStack().isRedoable());
		gc.addPropertyChangeListener(this);
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		ganttChart.commandRedo();
	}

	/**
	 * @see com.dlsc.flexgantt.command.ICommandStackListener#commandStackChanged(com.dlsc.flexgantt.command.CommandStackEvent)
	 */
	public void commandStackChanged(CommandStackEvent event) {
		setEnabled(event.getCommandStack().isRedoable());
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Events from other sources or for other properties are ignored; only a commandStack
		// change on the current chart moves the listener.
		if (evt.getSource().equals(ganttChart)) {
			if (evt.getPropertyName().equals("commandStack")) {
				ICommandStack oldStack = (ICommandStack) evt.getOldValue();
				// Removing the listener from the old stack keeps that stack from toggling this
				// action after the swap.
				oldStack.removeCommandStackListener(this);

				ICommandStack newStack = (ICommandStack) evt.getNewValue();
				newStack.addCommandStackListener(this);
				setEnabled(newStack.isRedoable());
			}
		}
	}
}
