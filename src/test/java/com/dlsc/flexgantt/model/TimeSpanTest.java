/*
 * Pins down how TimeSpan behaves through its public methods. Spans are closed at both ends,
 * UNDEFINED is the neutral element of union and intersects nothing, an empty intersection is
 * UNDEFINED rather than null, and spans are ordered by start and then by end. TimeSpanIterator is
 * checked as a filter over a list sorted by start.
 */
package com.dlsc.flexgantt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TimeSpanTest {

	@Test
	void iteratorReturnsTheSpansIntersectingTheRequestedSpan() {
		List<ITimeSpan> list = Arrays.<ITimeSpan> asList(new TimeSpan(0, 10), new TimeSpan(20, 30),
				new TimeSpan(40, 50), new TimeSpan(60, 70));
		List<ITimeSpan> found = new ArrayList<ITimeSpan>();
		// For [25,40], the span [20,30] overlaps on 25..30 and [40,50] meets it at 40, while
		// [0,10] ends before 25 and [60,70] starts after 40.
		TimeSpanIterator<ITimeSpan> it = new TimeSpanIterator<ITimeSpan>(list, new TimeSpan(25, 40));
		while (it.hasNext()) {
			found.add(it.next());
		}
		// touching ends count as intersecting
		assertEquals(Arrays.asList(new TimeSpan(20, 30), new TimeSpan(40, 50)), found);
	}

	@Test
	void unionStartingFromUndefinedCoversExactlyTheGivenSpans() {
		ITimeSpan span = TimeSpan.UNDEFINED.union(new TimeSpan(50, 60));
		assertEquals(new TimeSpan(50, 60), span);
		// The union also covers the gap between [10,20] and [50,60], giving [10,60].
		assertEquals(new TimeSpan(10, 60), span.union(new TimeSpan(10, 20)));
		assertEquals(new TimeSpan(50, 60), span.union(TimeSpan.UNDEFINED));
		assertFalse(span.isUndefined());
	}

	@Test
	void intersectsAndIntersection() {
		ITimeSpan span = new TimeSpan(10, 20);
		assertTrue(span.intersects(new TimeSpan(20, 30)));
		// 21 is past the end at 20, so these spans share no instant.
		assertFalse(span.intersects(new TimeSpan(21, 30)));
		assertFalse(span.intersects(TimeSpan.UNDEFINED));
		assertEquals(new TimeSpan(15, 20), span.intersection(new TimeSpan(15, 40)));
		assertTrue(span.intersection(new TimeSpan(21, 30)).isUndefined());
	}

	@Test
	void containsIncludesBothEnds() {
		ITimeSpan span = new TimeSpan(10, 20);
		assertTrue(span.contains(10));
		assertTrue(span.contains(20));
		assertFalse(span.contains(21));
		assertTrue(span.contains(new TimeSpan(10, 20)));
		// [5,15] starts before 10, so only part of it lies inside.
		assertFalse(span.contains(new TimeSpan(5, 15)));
	}

	@Test
	void orderedByStartThenEnd() {
		assertTrue(new TimeSpan(10, 50).compareTo(new TimeSpan(20, 30)) < 0);
		// With equal starts the end decides: 50 > 30.
		assertTrue(new TimeSpan(10, 50).compareTo(new TimeSpan(10, 30)) > 0);
		assertEquals(0, new TimeSpan(10, 30).compareTo(new TimeSpan(10, 30)));
	}

	@Test
	void eventsActivitiesAndMoving() {
		ITimeSpan event = new TimeSpan(100);
		assertTrue(event.isEvent());
		assertFalse(event.isActivity());
		// move shifts both ends: 100 - 10 = 90 and 120 - 10 = 110.
		assertEquals(new TimeSpan(90, 110), new TimeSpan(100, 120).move(-10));
		// the undefined span has no duration and stays undefined when moved
		assertEquals(0, TimeSpan.UNDEFINED.getDuration());
		assertSame(TimeSpan.UNDEFINED, TimeSpan.UNDEFINED.move(1000));
	}
}
