/*
 * Checks that a parent object's span covers its children, from the earliest child start (10) to
 * the latest child end (40), instead of its own 500 to 600, and that an object made without a span
 * reports an undefined one.
 */
package com.dlsc.flexgantt.model.gantt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dlsc.flexgantt.model.TimeSpan;

import org.junit.jupiter.api.Test;

class DefaultTimelineObjectTest {

	@Test
	void aParentSpansItsChildrenAndNotItsOwnSpan() {
		DefaultTimelineObject<String> parent = new DefaultTimelineObject<String>("parent", new TimeSpan(500, 600));
		parent.setChildren(new DefaultTimelineObject<String>("a", new TimeSpan(30, 40)),
				new DefaultTimelineObject<String>("b", new TimeSpan(10, 20)));
		assertEquals(new TimeSpan(10, 40), parent.getTimeSpan());
		assertTrue(new DefaultTimelineObject<String>("untimed").getTimeSpan().isUndefined());
	}
}
