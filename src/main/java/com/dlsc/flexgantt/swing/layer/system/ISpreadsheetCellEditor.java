package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.ITimeSpan;

import java.awt.Component;

import javax.swing.CellEditor;

/**
 * Edits the values of the cells of a {@link SpreadsheetLayer}. A cell is given by a row and a
 * time span. An editor is registered per type of cell value.
 *
 * @see SpreadsheetLayer#setCellEditor(Class, ISpreadsheetCellEditor)
 */
public interface ISpreadsheetCellEditor extends CellEditor {

    /**
     * Returns the component used to edit the given cell value.
     *
     * @param spreadsheet the spreadsheet layer
     * @param value the current cell value
     * @param row the row of the cell
     * @param span the time span of the cell
     * @return the editor component
     */
    Component getSpreadsheetCellEditorComponent(SpreadsheetLayer spreadsheet, Object value, int row, ITimeSpan span);
}
