package com.dlsc.flexgantt.model.gantt;

import java.util.List;

/**
 * A gantt chart node whose lines show capacity between a minimum and a maximum, with conversions
 * between capacity values and locations on a line.
 */
public interface IResourceNode<T> extends IGanttChartNode<T> {
    double getMinimumCapacity();
    
    double getMaximumCapacity();
    
    /**
     * Returns the capacity lines for a given line index sorted by line height
     * in ascending order.
     * 
     * @param lineIndex line index to get capacity lines for, must be greater
     * than or equal to 0
     * @param ascending true if capacity lines must be sorted from low to high,
     * otherwise false to sort from high to low.
     * @return capacity lines at a specific line index in the node
     */
    List<CapacityLine> getCapacityLines(int lineIndex, boolean ascending);

    /**
     * Returns the capacity point location for a given line index and a given
     * capacity value.
     * 
     * @param lineIndex line index to return capacity point location for
     * @param value capacity value to return capacity point location for
     * @return capacity point location
     */
    int getCapacityLocation(int lineIndex, double value);
    
    /**
     * Returns the capacity at the given location on the given line.
     * 
     * @param lineIndex line index to get the capacity for
     * @param location location to get the capacity at
     * @return capacity at the location
     */
    double getCapacityAt(int lineIndex, int location);
}
