package com.dlsc.flexgantt.swing.treetable;

import com.dlsc.flexgantt.model.treetable.TreeTableColumn;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Supplies the context menu of a {@link TreeTableHeader}.
 * 
 * @see TreeTableHeader#setMenuProvider(ITreeTableHeaderMenuProvider)
 */
public interface ITreeTableHeaderMenuProvider {

	/**
	 * Returns the popup menu to show for the given mouse event.
	 * 
	 * @param header
	 *            the tree table header
	 * @param e
	 *            the popup trigger
	 * @param column
	 *            the column under the mouse, null if there is none
	 * @return the popup menu, null for no menu
	 */
	JPopupMenu getPopupMenu(TreeTableHeader header, MouseEvent e, TreeTableColumn column);
}
