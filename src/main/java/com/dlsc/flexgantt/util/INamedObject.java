package com.dlsc.flexgantt.util;

/**
 * An object with a name that user interfaces can show for it.
 */
public interface INamedObject {

	/**
	 * Returns the name of this object.
	 * 
	 * @return the name
	 */
	String getName();
}
