/*
 * Keeps pages sorted by time span and tracks which one is current. Each add, remove or selection
 * first calls firePageWillChangeEvent, where a listener may throw PagingVetoException; that
 * exception is caught and logged, and the change is skipped. Otherwise the change is applied and
 * firePageChangedEvent reports it. Add and remove adjust pageIndex so that it follows the current
 * page.
 */
package com.dlsc.flexgantt.model.paging;

import com.dlsc.flexgantt.model.ITimeSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

public class DefaultPagingModel implements IPagingModel {

	private static final Logger LOGGER = Logger.getLogger(DefaultPagingModel.class.getName());

	private EventListenerList listenerList;

	/**
	 * Re-sorted by each page's time span after every add.
	 */
	private ArrayList<Page> pages;

	/**
	 * Index of the current page in pages; it may equal pages.size(), as on an empty model, and
	 * getPage() then returns null.
	 */
	private int pageIndex;

	public DefaultPagingModel(List<Page> pages) {
		listenerList = new EventListenerList();
		this.pages = new ArrayList<Page>();
		pageIndex = 0;
		setPages(pages);
	}

	public DefaultPagingModel() {
		listenerList = new EventListenerList();
		this.pages = new ArrayList<Page>();
		pageIndex = 0;
	}

	public void setPages(List<Page> pages) {
		if (pages == null) {
			throw new IllegalArgumentException("pages can not be NULL");
		}
		clearPages();
		for (Page page : pages) {
			addPage(page);
		}
	}

	public void clearPages() {
		// Iterates over a copy because removePage shrinks pages; a page whose removal is vetoed
		// stays.
		List<Page> list = new ArrayList<Page>(pages);
		for (Page page : list) {
			removePage(page);
		}
	}

	public void addPage(Page page) {
		LOGGER.fine("adding page " + page);
		try {
			firePageWillChangeEvent(new PagingEvent(this, PagingEvent.ID.PAGE_ADDED, page));
			// Taken before sorting so pageIndex can follow the same page to its new position; on
			// an empty model it is null and pageIndex stays 0, so the first page added becomes
			// current.
			Page current = getPage();
			pages.add(page);
			// keep the pages ordered by their time spans
			Collections.sort(pages, new Comparator<Page>() {
				@Override
				public int compare(Page o1, Page o2) {
					ITimeSpan s1 = o1.getTimeSpan();
					ITimeSpan s2 = o2.getTimeSpan();
					return s1.compareTo(s2);
				}
			});
			if (current != null) {
				pageIndex = pages.indexOf(current);
			}
			firePageChangedEvent(new PagingEvent(this, PagingEvent.ID.PAGE_ADDED, page));
		} catch (PagingVetoException ex) {
			LOGGER.throwing(getClass().getName(), "addPage", ex);
		}
	}

	public void removePage(Page page) {
		LOGGER.fine("removing page " + page);
		try {
			firePageWillChangeEvent(new PagingEvent(this, PagingEvent.ID.PAGE_REMOVED, page));
			int index = pages.indexOf(page);
			pages.remove(page);
			// Only removals before the current page shift the index: with A, B, C and C current at
			// 2, removing A gives 1, still C. Removing the current page keeps the index, so the
			// following page becomes current, or none if it was the last.
			if (index >= 0 && index < pageIndex) {
				pageIndex--;
			}
			firePageChangedEvent(new PagingEvent(this, PagingEvent.ID.PAGE_REMOVED, page));
		} catch (PagingVetoException ex) {
			LOGGER.throwing(getClass().getName(), "removePage", ex);
		}
	}

	@Override
	public Page getPage() {
		if (pageIndex < pages.size()) {
			return pages.get(pageIndex);
		}
		return null;
	}

	@Override
	public void setPage(Page page) {
		if (page == null) {
			throw new IllegalArgumentException("page can not be NULL");
		}
		if (!pages.contains(page)) {
			throw new IllegalArgumentException("page is not a member of this model");
		}
		int newIndex = pages.indexOf(page);
		// Selecting the page that is already current fires no events.
		if (newIndex != pageIndex) {
			try {
				firePageWillChangeEvent(new PagingEvent(this, PagingEvent.ID.PAGE_CHANGED, page));
				pageIndex = newIndex;
				firePageChangedEvent(new PagingEvent(this, PagingEvent.ID.PAGE_CHANGED, page));
			} catch (PagingVetoException ex) {
				LOGGER.throwing(getClass().getName(), "setPage()", ex);
			}
		}
	}

	@Override
	public int getPageCount() {
		return pages.size();
	}

	@Override
	public Page getPage(int index) {
		if (index < 0) {
			throw new IllegalArgumentException("page index must be larger than 0");
		}
		if (index > pages.size() - 1) {
			throw new IllegalArgumentException("page index must be smaller than " + pages.size());
		}
		return pages.get(index);
	}

	@Override
	public void addPagingModelListener(IPagingModelListener l) {
		listenerList.add(IPagingModelListener.class, l);
	}

	@Override
	public void removePagingModelListener(IPagingModelListener l) {
		listenerList.remove(IPagingModelListener.class, l);
	}

	protected void firePageWillChangeEvent(PagingEvent evt) throws PagingVetoException {
		Object[] listeners = listenerList.getListenerList();
		// The array holds class and listener pairs, so stepping by two from the end calls the most
		// recently added listener first; a veto ends the loop, and listeners not yet reached get
		// no call.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == IPagingModelListener.class) {
				((IPagingModelListener) listeners[i + 1]).pageWillChange(evt);
			}
		}
	}

	protected void firePageChangedEvent(PagingEvent evt) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == IPagingModelListener.class) {
				((IPagingModelListener) listeners[i + 1]).pageChanged(evt);
			}
		}
	}

	@Override
	public void firstPage() {
		// Needs at least one page; pages.get throws IndexOutOfBoundsException on an empty list.
		setPage(pages.get(0));
	}

	@Override
	public void earlierPage() {
		int newIndex = Math.max(0, pageIndex - 1);
		if (newIndex != pageIndex) {
			Page page = getPage(newIndex);
			setPage(page);
		}
	}

	@Override
	public void laterPage() {
		// Clamped to the last index: with three pages and index 2 the result stays 2 and nothing
		// happens.
		int newIndex = Math.min(getPageCount() - 1, pageIndex + 1);
		if (newIndex != pageIndex) {
			Page page = getPage(newIndex);
			setPage(page);
		}
	}

	@Override
	public void lastPage() {
		setPage(pages.get(pages.size() - 1));
	}

	@Override
	public boolean hasEarlierPage() {
		if (pageIndex > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasLaterPage() {
		if (pageIndex < getPageCount() - 1) {
			return true;
		}
		return false;
	}

}
