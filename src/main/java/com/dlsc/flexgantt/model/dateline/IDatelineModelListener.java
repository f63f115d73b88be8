package com.dlsc.flexgantt.model.dateline;

import java.util.EventListener;

/**
 * A listener used to receive notification about changes in a dateline model
 * instance.
 * 
 */
public interface IDatelineModelListener extends EventListener {

	/**
	 * Notifies the listener about the changes as described by the given event
	 * before the change takes place.
	 * 
	 * @param e
	 *            the event providing the details about the change
         * @throws com.dlsc.flexgantt.model.dateline.DatelineModelVetoException
         * when this change should be rejected (veto).
	 */
	void datelineModelWillChange(DatelineModelEvent e) throws DatelineModelVetoException;

	/**
	 * Notifies the listener about the changes as described by the given event
	 * after the change has taken place.
	 * 
	 * @param e
	 *            the event providing the details about the change
	 */
	void datelineModelChanged(DatelineModelEvent e);
}
