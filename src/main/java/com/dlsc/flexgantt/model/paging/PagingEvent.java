/*
 * Event handed to paging listeners, naming the model as its source, the kind of change and the
 * page it concerns; a null kind or page is rejected.
 */
package com.dlsc.flexgantt.model.paging;

import java.util.EventObject;

public class PagingEvent extends EventObject {

	public static enum ID {
		PAGE_ADDED, PAGE_REMOVED, PAGE_CHANGED
	};

	private ID id;

	private Page page;

	public PagingEvent(IPagingModel model, ID id, Page page) {
		super(model);
		if (id == null) {
			throw new IllegalArgumentException("id can not be NULL");
		}
		if (page == null) {
			throw new IllegalArgumentException("page can not be NULL");
		}
		this.id = id;
		this.page = page;
	}

	public IPagingModel getModel() {
		return (IPagingModel) getSource();
	}

	public ID getId() {
		return id;
	}

	public Page getPage() {
		return page;
	}

}
