package com.dlsc.flexgantt.model.dateline;

/**
 * This exception is thrown by the dateline model if the model instance or any
 * of the listeners registered with the model rejects a change of the model.
 * 
 */
public class DatelineModelVetoException extends Exception {

	/**
	 * Creates and returns a new instance of this class.
	 * 
	 * @param msg
	 *            the message to display
	 */
	public DatelineModelVetoException(String msg) {
		// Listeners throw this from datelineModelWillChange. AbstractDatelineModel converts it
		// into a DatelineModelException with VETO_EXCEPTION.
		super(msg);
	}
}
