/*
 * Each test instance builds one model, one list of event records and three objects. The
 * constructor registers a listener that checks each event's source and records its id with the
 * number of objects it carries. The tests then compare the model's order, the objects the iterator
 * yields for a span, and the recorded events.
 */
package com.dlsc.flexgantt.model.eventline;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;

/**
 * The eventline model keeps its objects sorted by time span and tells its listeners what was
 * added, removed or moved.
 */
class DefaultEventlineModelTest {

	private final DefaultEventlineModel<DefaultEventlineObject<String>> model = new DefaultEventlineModel<>();

	private final List<String> events = new ArrayList<String>();

	private final DefaultEventlineObject<String> a = object(10, 20);

	/**
	 * b is an event, since its span starts and ends at 30.
	 */
	private final DefaultEventlineObject<String> b = object(30, 30);

	private final DefaultEventlineObject<String> c = object(50, 60);

	private static DefaultEventlineObject<String> object(long start, long end) {
		DefaultEventlineObject<String> object = new DefaultEventlineObject<String>();
		object.setTimeSpan(new TimeSpan(start, end));
		return object;
	}

	/**
	 * The recording listener is registered before any test code runs, so every event raised in a
	 * test ends up in the list.
	 */
	DefaultEventlineModelTest() {
		model.addEventlineModelListener(evt -> {
			assertEquals(model, evt.getModel());
			events.add(evt.getId() + " " + evt.getEventlineObjects().size());
		});
	}

	private List<DefaultEventlineObject<String>> in(ITimeSpan span) {
		List<DefaultEventlineObject<String>> result = new ArrayList<>();
		Iterator<DefaultEventlineObject<String>> it = model.getEventlineObjectsIterator(span);
		while (it.hasNext()) {
			result.add(it.next());
		}
		return result;
	}

	@Test
	void objectsAreAddedInTimeOrderRemovedAndClearedWithEvents() {
		// c and a go in as one batch and raise one event for two objects, yet they are stored by
		// time span.
		model.addEventlineObjects(List.of(c, a));
		model.addEventlineObject(b);
		assertEquals(List.of(a, b, c), model.getEventlineObjects());
		// the walk starts at the first object touching the span
		assertEquals(List.of(b, c), in(new TimeSpan(25, 35)));

		model.removeEventlineObject(b);
		assertEquals(List.of(a, c), model.getEventlineObjects());
		model.clearEventlineObjects();
		assertEquals(List.of(), model.getEventlineObjects());
		assertEquals(List.of(), in(new TimeSpan(0, 100)));
		assertEquals(List.of("EVENTLINE_OBJECTS_ADDED 2", "EVENTLINE_OBJECTS_ADDED 1", "EVENTLINE_OBJECTS_REMOVED 1",
				"EVENTLINE_OBJECTS_REMOVED 2"), events);
	}

	@Test
	void aNewTimeSpanIsSetBeforeListenersHearOfItAndKeepsTheOrder() {
		model.addEventlineObjects(List.of(a, b, c));
		List<ITimeSpan> seen = new ArrayList<ITimeSpan>();
		// This second listener reads a's span while it is being notified, so the list shows what
		// was stored when the event fired.
		model.addEventlineModelListener(evt -> seen.add(model.getTimeSpan(a)));

		model.setTimeSpan(a, new TimeSpan(40, 45));

		assertEquals(List.of(new TimeSpan(40, 45)), seen);
		assertEquals("EVENTLINE_OBJECT_TIME_SPAN_CHANGED 1", events.get(events.size() - 1));
		// a's new span [40,45] falls between b at 30 and c at 50, so a moves to the middle.
		assertEquals(List.of(b, a, c), model.getEventlineObjects());
	}
}
