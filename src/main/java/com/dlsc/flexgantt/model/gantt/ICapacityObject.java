/*
 * A timeline object reporting the capacity it uses, with a flag saying whether it may change.
 */
package com.dlsc.flexgantt.model.gantt;

public interface ICapacityObject extends ITimelineObject {
    void setCapacityUsed(double capacity);

    double getCapacityUsed();
    
    boolean isCapacityChangeable();
}
