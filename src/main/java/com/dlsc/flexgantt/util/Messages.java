package com.dlsc.flexgantt.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the user interface texts of the library, read from the resource bundle
 * <code>messages.properties</code> in this package (localized bundles beside it are picked by the
 * default locale).
 */
public final class Messages {

	private static final String BUNDLE_NAME = "com.dlsc.flexgantt.util.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the text stored under the given key.
	 * 
	 * @param key
	 *            the message key, e.g. "UndoAction.NAME"
	 * @return the text, or the key between exclamation marks (e.g. "!UndoAction.NAME!") if the
	 *         bundle has no such key
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
