/*
 * Checked exception that a listener throws from pageWillChange to cancel a paging change; it
 * carries the refused event.
 */
package com.dlsc.flexgantt.model.paging;

public class PagingVetoException extends Exception {

	private PagingEvent pagingEvent;

	public PagingVetoException(PagingEvent evt) {
		pagingEvent = evt;
	}

	public PagingVetoException(PagingEvent evt, String message) {
		super(message);
		pagingEvent = evt;
	}

	public PagingEvent getPagingEvent() {
		return pagingEvent;
	}

}
