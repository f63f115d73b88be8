package com.dlsc.flexgantt.command.layer;

import com.dlsc.flexgantt.command.AbstractCompoundCommand;
import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.util.Messages;

/**
 * Creates several timeline objects as one command. The caller adds the create
 * command of each object (as returned by the edit timeline object policy) with
 * {@link #addCommand(ICommand)}.
 */
public class DefaultCreateMultipleTimelineObjectsCommand extends AbstractCompoundCommand<ICommand> {

	/**
	 * Creates a new command without any create commands.
	 */
	public DefaultCreateMultipleTimelineObjectsCommand() {
		super(Messages.getString("DefaultCreateMultipleTimelineObjectsCommand.NAME")); //$NON-NLS-1$
	}
}
