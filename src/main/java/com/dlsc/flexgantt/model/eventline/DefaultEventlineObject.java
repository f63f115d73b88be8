package com.dlsc.flexgantt.model.eventline;

import com.dlsc.flexgantt.model.gantt.DefaultTimelineObject;

/**
 * Default implementation of an eventline object. It is a
 * {@link DefaultTimelineObject} that can be held by an
 * {@link IEventlineModel}.
 *
 * @param <T> the type of any object that can be bound to the eventline object
 */
public class DefaultEventlineObject<T> extends DefaultTimelineObject<T> implements IEventlineObject {
}
