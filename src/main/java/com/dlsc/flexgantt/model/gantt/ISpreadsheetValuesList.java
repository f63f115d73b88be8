/*
 * Stores spreadsheet values keyed by time span, reads them back by span, and reports their count.
 */
package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.model.ITimeSpan;

public interface ISpreadsheetValuesList {

    void setValue(Object value, ITimeSpan span);

    Object getValue(ITimeSpan span);
    
    int getSize();
}
