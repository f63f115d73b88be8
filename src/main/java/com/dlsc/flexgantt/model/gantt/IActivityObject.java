/*
 * A timeline object with a completion percentage that may be locked against changes.
 */
package com.dlsc.flexgantt.model.gantt;

public interface IActivityObject extends ITimelineObject {
    double getPercentageComplete();

    void setPercentageComplete(double percent);
    
    boolean isPercentageChangeable();
}
