package com.dlsc.flexgantt.util;

/**
 * The version of this library, shown in the about and licence dialogs.
 */
public final class Version {

	/**
	 * Major version: changes that break compatibility.
	 */
	public static final int MAJOR = 1;

	/**
	 * Minor version: compatible additions.
	 */
	public static final int MINOR = 0;

	/**
	 * Micro version: fixes.
	 */
	public static final int MICRO = 0;

	private Version() {
	}

	/**
	 * Returns the version as text, e.g. "1.0.0".
	 * 
	 * @return major, minor and micro version joined by dots
	 */
	public static String getVersion() {
		return MAJOR + "." + MINOR + "." + MICRO; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
