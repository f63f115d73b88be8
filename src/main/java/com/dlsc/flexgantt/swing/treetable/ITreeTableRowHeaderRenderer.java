package com.dlsc.flexgantt.swing.treetable;

import java.awt.Component;

/**
 * Returns the component that a {@link TreeTableRowHeader} uses to paint the header of a row.
 * Renderers are registered on the row header per class of the row header value.
 * 
 * @see TreeTableRowHeader#setRowHeaderRenderer(Class, ITreeTableRowHeaderRenderer)
 */
public interface ITreeTableRowHeaderRenderer {

	/**
	 * Returns the component that paints the header of the given row.
	 * 
	 * @param header
	 *            the row header
	 * @param node
	 *            the model node of the row
	 * @param value
	 *            the row header value of the node
	 * @param row
	 *            the row
	 * @param selected
	 *            true if the row is selected
	 * @param hasFocus
	 *            true if a cell of the row has the focus
	 * @return the renderer component
	 */
	Component getRowHeaderRendererComponent(TreeTableRowHeader header, Object node, Object value,
			int row, boolean selected, boolean hasFocus);
}
