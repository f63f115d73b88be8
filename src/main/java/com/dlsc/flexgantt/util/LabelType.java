package com.dlsc.flexgantt.util;

/**
 * The kinds of label an object can carry, e.g. the name shown on a timeline object and the
 * status text shown in the status bar.
 */
public enum LabelType {

	/**
	 * The name of an object, drawn on the object itself.
	 */
	NAME,

	/**
	 * A status text, shown in the status bar while the object is active.
	 */
	STATUS
}
