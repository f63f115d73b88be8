/*
 * Describes a spreadsheet by its name, time granularity, cell width and default value type.
 */
package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.model.dateline.IGranularity;

public interface ISpreadsheet {

    String getName();
    
    IGranularity getGranularity();
    
    int getCellWidth();
    
    Class getDefaultValueType();
}
