package com.dlsc.flexgantt.model.eventline;

import com.dlsc.flexgantt.model.gantt.ITimelineObject;

/**
 * An object shown on the eventline, such as a milestone or a holiday. It has
 * the same properties as a timeline object: a time span (an event if start and
 * end are equal), labels, popup objects and edit flags.
 *
 * @see IEventlineModel
 * @see DefaultEventlineObject
 */
public interface IEventlineObject extends ITimelineObject {
}
