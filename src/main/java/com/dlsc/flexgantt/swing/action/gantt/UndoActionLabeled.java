package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.command.CommandStackEvent;
import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

/**
 * An undo action whose name also names the command that will be undone,
 * e.g. for menus: "Undo Delete Node".
 */
public class UndoActionLabeled<T extends AbstractGanttChart> extends UndoAction<T> {

	/**
	 * Creates the action.
	 * 
	 * @param gc
	 *            the gantt chart whose commands are undone
	 */
	public UndoActionLabeled(T gc) {
		super(gc);
	}

	@Override
	public void setGanttChart(T gc) {
		super.setGanttChart(gc);
		updateName(gc.getCommandStack().getUndoableCommand());
	}

	@Override
	public void commandStackChanged(CommandStackEvent event) {
		super.commandStackChanged(event);
		updateName(event.getCommandStack().getUndoableCommand());
	}

	private void updateName(ICommand cmd) {
		putValue(NAME, label(Messages.getString("UndoAction.NAME"), cmd)); //$NON-NLS-1$
	}

	/**
	 * Returns the action name followed by the name of the command, or the
	 * action name alone if there is no command.
	 */
	static String label(String actionName, ICommand cmd) {
		if (cmd == null) {
			return actionName;
		}
		return actionName + " " + cmd.getName(); //$NON-NLS-1$
	}
}
