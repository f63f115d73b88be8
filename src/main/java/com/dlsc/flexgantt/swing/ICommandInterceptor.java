package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.command.ICommand;

/**
 * A command interceptor is called by the gantt chart before a command of the
 * class it is registered for gets executed. It can change the command (e.g.
 * after asking the user for more input) or veto its execution.
 * 
 * @see AbstractGanttChart#setCommandInterceptor(Class, ICommandInterceptor)
 * @see AbstractGanttChart#commandExecute(ICommand)
 */
public interface ICommandInterceptor {

	/**
	 * Called before the specified command gets executed.
	 * 
	 * @param gc
	 *            the gantt chart that is about to execute the command
	 * @param cmd
	 *            the command
	 * @return true if the command shall be executed, false to veto it
	 */
	boolean intercept(AbstractGanttChart gc, ICommand cmd);
}
