/*
 * Adapts a Swing cell editor built around a text field, check box or combo box so it can edit
 * spreadsheet cells.
 */
package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.ITimeSpan;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class DefaultSpreadsheetCellEditor extends DefaultCellEditor
        implements ISpreadsheetCellEditor {

    public DefaultSpreadsheetCellEditor(JTextField textField) {
        super(textField);
    }

    public DefaultSpreadsheetCellEditor(JCheckBox checkBox) {
        super(checkBox);
    }

    public DefaultSpreadsheetCellEditor(JComboBox comboBox) {
        super(comboBox);
    }

    public Component getSpreadsheetCellEditorComponent(SpreadsheetLayer spreadsheet, Object value, int row, ITimeSpan span) {
        // Loads the value into the wrapped component through the base class delegate and returns
        // that same component every time; the layer, row and time span are not used.
        delegate.setValue(value);
        return editorComponent;
    }
}
