/*
 * Shows spreadsheet cell values as centered text on one label that is reused for every cell.
 */
package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.ITimeSpan;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class DefaultSpreadsheetCellRenderer extends JLabel
        implements ISpreadsheetCellRenderer {

    public DefaultSpreadsheetCellRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getSpreadsheetCellRendererComponent(SpreadsheetLayer spreadsheet, Object node, Object value, boolean selected, int row, ITimeSpan span, boolean hasFocus) {
        // A null value leaves the label empty; selection, focus, row and span do not change how
        // the label looks.
        if (value != null) {
            setText(value.toString());
        } else {
            setText(null);
        }
        return this;
    }
}
