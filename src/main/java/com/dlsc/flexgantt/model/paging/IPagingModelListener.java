/*
 * Callbacks around paging changes; pageWillChange may cancel one by throwing PagingVetoException.
 */
package com.dlsc.flexgantt.model.paging;

import java.util.EventListener;

public interface IPagingModelListener extends EventListener {

	void pageWillChange(PagingEvent evt) throws PagingVetoException;

	void pageChanged(PagingEvent evt);

}
