/*
 * Drives a default eventline selection model in multiple and single mode and records each event
 * its listener receives as an "id object" string, so a test can check both the selection and the
 * exact event sequence. The listener is added in the constructor, and JUnit makes a new instance
 * for each test, so every test starts with an empty selection and no events.
 */
package com.dlsc.flexgantt.model.eventline;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.model.eventline.IEventlineSelectionModel.Mode;

/**
 * The selection of the eventline: any number of objects in multiple mode, at most one in single
 * mode, every change told to the listeners.
 */
class DefaultEventlineSelectionModelTest {

	private final DefaultEventlineSelectionModel selection = new DefaultEventlineSelectionModel();

	private final List<String> events = new ArrayList<String>();

	DefaultEventlineSelectionModelTest() {
		// Each event must name this model as its source; an event without an object, such as a
		// clear, is recorded with the word null.
		selection.addEventlineSelectionListener(evt -> {
			assertEquals(selection, evt.getModel());
			events.add(evt.getId() + " " + evt.getEventlineObject());
		});
	}

	@Test
	void multipleSelectionAddsRemovesAndClears() {
		selection.addSelection("a");
		selection.addSelection("b");
		// getSelection returns objects in the order they were added.
		assertArrayEquals(new Object[] { "a", "b" }, selection.getSelection());

		selection.removeSelection("a");
		assertFalse(selection.isSelected("a"));
		assertTrue(selection.isSelected("b"));
		selection.clearSelection();
		assertArrayEquals(new Object[0], selection.getSelection());
		// Clearing fires one SELECTION_CLEARED event rather than one removal per object.
		assertEquals(List.of("EVENTLINE_OBJECTS_ADDED a", "EVENTLINE_OBJECTS_ADDED b", "EVENTLINE_OBJECTS_REMOVED a",
				"SELECTION_CLEARED null"), events);
	}

	@Test
	void singleSelectionKeepsOneObject() {
		selection.addSelection("a");
		selection.addSelection("b");
		events.clear();

		// switching keeps the first of several, a new one then replaces it
		selection.setSelectionMode(Mode.SINGLE_SELECTION);
		assertArrayEquals(new Object[] { "a" }, selection.getSelection());
		selection.addSelection("c");
		assertArrayEquals(new Object[] { "c" }, selection.getSelection());
		// The switch is reported as a clear followed by re-adding a, and adding c in single mode
		// is reported only as ADDED c, with no removal of a.
		assertEquals(List.of("SELECTION_CLEARED null", "EVENTLINE_OBJECTS_ADDED a", "EVENTLINE_OBJECTS_ADDED c"),
				events);

		selection.setSelectionMode(Mode.MULTIPLE_SELECTION);
		selection.addSelection("d");
		// Back in multiple mode, new objects are added to what single mode left.
		assertArrayEquals(new Object[] { "c", "d" }, selection.getSelection());
	}
}
