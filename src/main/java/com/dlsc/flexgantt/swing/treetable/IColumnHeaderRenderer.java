package com.dlsc.flexgantt.swing.treetable;

import com.dlsc.flexgantt.model.treetable.SortDirection;
import com.dlsc.flexgantt.model.treetable.TreeTableColumn;

import java.awt.Component;

/**
 * Returns the component that a {@link TreeTableHeader} uses to paint the header of a column.
 * Renderers are registered on the header per class of the header value.
 * 
 * @see TreeTableHeader#setColumnHeaderRenderer(Class, IColumnHeaderRenderer)
 */
public interface IColumnHeaderRenderer {

	/**
	 * Returns the component that paints the header of the given column.
	 * 
	 * @param header
	 *            the header that paints the column header
	 * @param column
	 *            the column
	 * @param selected
	 *            true if the column is selected
	 * @param hasFocus
	 *            true if the mouse hovers over the column header
	 * @param sortDirection
	 *            the direction the column is sorted in
	 * @param sortPosition
	 *            the 1-based priority of the column among the sorted columns, -1
	 *            if it is not sorted
	 * @return the renderer component
	 */
	Component getColumnHeaderRendererComponent(TreeTableHeader header, TreeTableColumn column,
			boolean selected, boolean hasFocus, SortDirection sortDirection, int sortPosition);
}
