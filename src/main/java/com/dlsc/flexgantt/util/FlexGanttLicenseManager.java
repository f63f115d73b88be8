package com.dlsc.flexgantt.util;

/**
 * A stand-in for the licence check that always answers trial. No licence is ever valid here, so
 * the chart always runs as a trial: {@link #isTrialLicense()} is true, while
 * {@link #isDevelopmentLicense()} and {@link #isRuntimeLicense()} are false. No key, setting,
 * property or date changes these answers.
 */
public final class FlexGanttLicenseManager {

	private FlexGanttLicenseManager() {
	}

	/**
	 * Returns whether the chart runs under a trial licence. Always true.
	 * 
	 * @return true
	 */
	public static boolean isTrialLicense() {
		return true;
	}

	/**
	 * Returns whether a development licence is installed. Always false.
	 * 
	 * @return false
	 */
	public static boolean isDevelopmentLicense() {
		return false;
	}

	/**
	 * Returns whether a runtime licence is installed. Always false.
	 * 
	 * @return false
	 */
	public static boolean isRuntimeLicense() {
		return false;
	}

	/**
	 * Returns the licensee shown in the licence dialog.
	 * 
	 * @return a text that says no licence is installed
	 */
	public static String getLicensee() {
		return "Unlicensed (evaluation)"; //$NON-NLS-1$
	}

	/**
	 * Returns the issuer shown in the licence dialog.
	 * 
	 * @return a neutral vendor text
	 */
	public static String getVendor() {
		return "Sample Vendor Software"; //$NON-NLS-1$
	}

	/**
	 * Returns the product version shown in the licence dialog.
	 * 
	 * @return the version of this library
	 * @see Version#getVersion()
	 */
	public static String getVersion() {
		return Version.getVersion();
	}
}
