/*
 * Contract for a sequence of pages with one current page, stepping between neighbours and
 * listeners told about page changes.
 */
package com.dlsc.flexgantt.model.paging;

public interface IPagingModel {

	int getPageCount();

	Page getPage(int index);

	Page getPage();

	void setPage(Page page);

	void firstPage();

	void earlierPage();

	void laterPage();

	void lastPage();

	boolean hasEarlierPage();

	boolean hasLaterPage();

	void addPagingModelListener(IPagingModelListener l);

	void removePagingModelListener(IPagingModelListener l);

}
