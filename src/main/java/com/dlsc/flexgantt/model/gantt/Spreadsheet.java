/*
 * ISpreadsheet with no setters. Its one constructor rejects a null name, granularity or value type
 * and any cell width below one, so the getters never return null and the width is at least 1.
 */
package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.model.dateline.IGranularity;

public class Spreadsheet implements ISpreadsheet {

    private String name;
    private IGranularity<?> granularity;
    private int cellWidth;
    /**
     * This Integer.class default is always replaced, because the only constructor assigns the
     * argument and rejects null.
     */
    private Class defaultValueType = Integer.class;
    
    public Spreadsheet(String name, IGranularity<?> granularity, int cellWidth, Class defaultValueType) {
        if (name == null) {
            throw new IllegalArgumentException("name can not be null");
        }
        if (granularity == null) {
            throw new IllegalArgumentException("granularity can not be null");
        }
        if (cellWidth < 1) {
            throw new IllegalArgumentException("cell width must be larger than 0");
        }
        if (defaultValueType == null) {
            throw new IllegalArgumentException("default value type can not be null");
        }
        this.name = name;
        this.granularity = granularity;
        this.cellWidth = cellWidth;
        this.defaultValueType = defaultValueType;
    }
    
    public String getName() {
        return name;
    }
    
    public IGranularity<?> getGranularity() {
        return granularity;
    }
    
    public int getCellWidth() {
        return cellWidth;
    }
    
    public Class getDefaultValueType() {
        return defaultValueType;
    }
}
