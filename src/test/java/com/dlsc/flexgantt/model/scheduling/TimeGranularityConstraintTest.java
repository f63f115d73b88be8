/*
 * Calls a time-granularity constraint's getViolation(start, end) directly, with the buffer counted
 * in hours; it returns null when the buffer rule holds and otherwise a code and a delta. The paths
 * use plain strings as nodes and objects, since no model is involved.
 */
package com.dlsc.flexgantt.model.scheduling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dlsc.flexgantt.model.dateline.TimeGranularity;
import com.dlsc.flexgantt.model.gantt.Layer;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;

import org.junit.jupiter.api.Test;

class TimeGranularityConstraintTest {

	private static final long HOUR = 3600000L;

	private static final Layer LAYER = new Layer("layer");

	private static TimeGranularityConstraint<String> constraint(int hours, BufferType type) {
		TimeGranularityConstraint<String> con = new TimeGranularityConstraint<String>(
				new TimelineObjectPath<String>("a", "source", LAYER), new TimelineObjectPath<String>("b", "target", LAYER));
		con.setBufferGranularity(TimeGranularity.HOUR);
		con.setBufferDuration(hours);
		con.setBufferType(type);
		return con;
	}

	@Test
	void theGapIsMeasuredInTheBufferGranularity() {
		// A gap of two and a half hours against a minimum of three is too small, and the delta is
		// the gap in hours, 2.5, not the missing half hour.
		Violation v = constraint(3, BufferType.MORE_OR_EXACTLY).getViolation(0, 2 * HOUR + HOUR / 2);
		assertEquals(ViolationCode.BUFFER_TOO_SMALL, v.getCode());
		assertEquals(2.5, v.getDelta());
		assertNull(constraint(3, BufferType.MORE_OR_EXACTLY).getViolation(0, 3 * HOUR));
	}

	@Test
	void strictAndExactBuffers() {
		// At exactly three hours, MORE_THAN fails as too small and LESS_THAN as too large, while
		// LESS_OR_EXACTLY passes.
		assertEquals(ViolationCode.BUFFER_TOO_SMALL, constraint(3, BufferType.MORE_THAN).getViolation(0, 3 * HOUR).getCode());
		assertEquals(ViolationCode.BUFFER_TOO_LARGE, constraint(3, BufferType.LESS_THAN).getViolation(0, 3 * HOUR).getCode());
		assertNull(constraint(3, BufferType.LESS_OR_EXACTLY).getViolation(0, 3 * HOUR));
		// EXACTLY fails on either side: four hours is too large and two hours too small.
		assertEquals(ViolationCode.BUFFER_TOO_LARGE, constraint(3, BufferType.EXACTLY).getViolation(0, 4 * HOUR).getCode());
		assertEquals(ViolationCode.BUFFER_TOO_SMALL, constraint(3, BufferType.EXACTLY).getViolation(0, 2 * HOUR).getCode());
	}
}
