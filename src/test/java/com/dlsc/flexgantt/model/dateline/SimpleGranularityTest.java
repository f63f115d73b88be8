/*
 * Checks the step arithmetic of SimpleGranularity with plain numbers, and checks that next and
 * previous return null past the last and first granularities.
 */
package com.dlsc.flexgantt.model.dateline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dlsc.flexgantt.model.TimeSpan;

import org.junit.jupiter.api.Test;

class SimpleGranularityTest {

	@Test
	void stepsAdjustmentAndDelta() {
		assertEquals(1240, SimpleGranularity.TEN.increment(1230));
		assertEquals(1200, SimpleGranularity.HUNDRED.adjust(1234));
		// 2500 / 100 = 25 steps.
		assertEquals(25.0, SimpleGranularity.HUNDRED.getDelta(new TimeSpan(0, 2500)));
	}

	@Test
	void nextAndPreviousEndAtTheOuterGranularities() {
		assertEquals(SimpleGranularity.HUNDRED, SimpleGranularity.TEN.next());
		assertNull(SimpleGranularity.TRILLION.next());
		assertNull(SimpleGranularity.ONE.previous());
	}
}
