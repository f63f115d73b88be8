package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.ITimeSpan;

import java.awt.Component;

/**
 * Renders the values of the cells of a {@link SpreadsheetLayer}. A cell is given by a row and a
 * time span. A renderer is registered per type of cell value.
 *
 * @see SpreadsheetLayer#setCellRenderer(Class, ISpreadsheetCellRenderer)
 */
public interface ISpreadsheetCellRenderer {

    /**
     * Returns the component used to paint the given cell value.
     *
     * @param spreadsheet the spreadsheet layer
     * @param node the model node of the row
     * @param value the cell value
     * @param selected true if the cell is selected
     * @param row the row of the cell
     * @param span the time span of the cell
     * @param hasFocus true if the cell has the focus
     * @return the renderer component
     */
    Component getSpreadsheetCellRendererComponent(SpreadsheetLayer spreadsheet, Object node, Object value, boolean selected, int row, ITimeSpan span, boolean hasFocus);
}
