package com.dlsc.flexgantt.swing.layer.system;

import java.awt.Component;

/**
 * Renders the background of the rows for the {@link RowLayer}. A renderer is registered per type
 * of model node.
 *
 * @see RowLayer#setRowRenderer(Class, IRowRenderer)
 */
public interface IRowRenderer {

    /**
     * Returns the component used to paint the background of the row of the given node. The
     * component is painted across the whole width of the layer container.
     *
     * @param layer the row layer
     * @param node the model node of the row
     * @param row the row index
     * @param selected true if the row is selected in the tree table
     * @return the renderer component
     */
    Component getRowRendererComponent(RowLayer layer, Object node, int row, boolean selected);
}
