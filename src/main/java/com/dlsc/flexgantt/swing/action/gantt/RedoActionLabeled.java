package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.command.CommandStackEvent;
import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

/**
 * A redo action whose name also names the command that will be redone,
 * e.g. for menus: "Redo Delete Node".
 */
public class RedoActionLabeled<T extends AbstractGanttChart> extends RedoAction<T> {

	/**
	 * Creates the action.
	 * 
	 * @param gc
	 *            the gantt chart whose commands are redone
	 */
	public RedoActionLabeled(T gc) {
		super(gc);
	}

	@Override
	public void setGanttChart(T gc) {
		super.setGanttChart(gc);
		updateName(gc.getCommandStack().getRedoableCommand());
	}

	@Override
	public void commandStackChanged(CommandStackEvent event) {
		super.commandStackChanged(event);
		updateName(event.getCommandStack().getRedoableCommand());
	}

	private void updateName(ICommand cmd) {
		putValue(NAME, UndoActionLabeled.label(Messages.getString("RedoAction.NAME"), cmd)); //$NON-NLS-1$
	}
}
