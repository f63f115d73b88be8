package com.dlsc.flexgantt.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FlexGanttLicenseManagerTest {

	@Test
	void alwaysAnswersTrial() {
		// the checks the chart, its banner and the licence dialog make
		assertTrue(FlexGanttLicenseManager.isTrialLicense());
		assertFalse(FlexGanttLicenseManager.isDevelopmentLicense());
		assertFalse(FlexGanttLicenseManager.isRuntimeLicense());
	}
}
