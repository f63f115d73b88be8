package com.dlsc.flexgantt.swing.treetable;

import com.dlsc.flexgantt.model.treetable.TreeTableColumn;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * Supplies the context menu of a {@link TreeTable}.
 * 
 * @see TreeTable#setMenuProvider(ITreeTableMenuProvider)
 */
public interface ITreeTableMenuProvider {

	/**
	 * Returns the popup menu to show for the given mouse event.
	 * 
	 * @param table
	 *            the tree table
	 * @param e
	 *            the popup trigger
	 * @param treePath
	 *            the path of the row under the mouse, null if there is none
	 * @param column
	 *            the column under the mouse, null if there is none
	 * @return the popup menu, null for no menu
	 */
	JPopupMenu getPopupMenu(TreeTable table, MouseEvent e, TreePath treePath, TreeTableColumn column);
}
