package com.dlsc.flexgantt.swing;

import javax.swing.tree.TreePath;

/**
 * A message that refers to a node of the tree table. The gantt chart uses
 * the path to show the node when the user asks for the message context.
 * 
 * @see TreePathMessage
 * @see AbstractGanttChart#showMessageContext(IMessage)
 */
public interface ITreePathMessage extends IMessage {

	/**
	 * Returns the path to the tree node the message refers to.
	 * 
	 * @return the tree path
	 */
	TreePath getTreePath();
}
