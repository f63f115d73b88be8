/*
 * Exercises a default paging model. Pages given out of order come back sorted by time. Navigation
 * moves one page at a time and stops at both ends. Listeners hear each change twice, before and
 * after, and a veto in the first call cancels the change. The three adjacent pages, 100 units
 * each, are shared by all tests.
 */
package com.dlsc.flexgantt.model.paging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dlsc.flexgantt.model.TimeSpan;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DefaultPagingModelTest {

	private final Page january = new Page(new TimeSpan(0, 100), "January");
	private final Page february = new Page(new TimeSpan(100, 200), "February");
	private final Page march = new Page(new TimeSpan(200, 300), "March");

	@Test
	void pagesAreKeptInTimeOrder() {
		DefaultPagingModel model = new DefaultPagingModel(List.of(march, january, february));

		assertEquals(3, model.getPageCount());
		assertSame(january, model.getPage(0));
		assertSame(february, model.getPage(1));
		assertSame(march, model.getPage(2));
		// The current page starts as the first page given (march), not the first in time order.
		assertSame(march, model.getPage());
	}

	@Test
	void navigationStopsAtBothEnds() {
		DefaultPagingModel model = new DefaultPagingModel(List.of(january, february, march));
		// The current page is january, the first one given, so nothing comes before it.
		assertFalse(model.hasEarlierPage());

		// Moving before the first page leaves the current page as it is, with no exception.
		model.earlierPage();
		assertSame(january, model.getPage());

		model.laterPage();
		assertSame(february, model.getPage());
		assertTrue(model.hasEarlierPage());
		assertTrue(model.hasLaterPage());

		model.lastPage();
		assertSame(march, model.getPage());
		assertFalse(model.hasLaterPage());
		// Likewise, moving past the last page keeps march.
		model.laterPage();
		assertSame(march, model.getPage());

		model.firstPage();
		assertSame(january, model.getPage());
	}

	@Test
	void listenersAreToldBeforeAndAfterEachChange() {
		DefaultPagingModel model = new DefaultPagingModel(List.of(january, february));
		List<String> calls = new ArrayList<String>();
		model.addPagingModelListener(new IPagingModelListener() {
			public void pageWillChange(PagingEvent evt) {
				calls.add("will " + evt.getId() + " " + evt.getPage().getName());
			}

			public void pageChanged(PagingEvent evt) {
				calls.add("did " + evt.getId() + " " + evt.getPage().getName());
			}
		});

		model.setPage(february);
		// january lies before the current page, and the event names the removed page itself.
		model.removePage(january);

		assertEquals(List.of("will PAGE_CHANGED February", "did PAGE_CHANGED February",
				"will PAGE_REMOVED January", "did PAGE_REMOVED January"), calls);
		// the current page stays the current one when an earlier page goes
		assertSame(february, model.getPage());
	}

	@Test
	void vetoCancelsTheChange() {
		DefaultPagingModel model = new DefaultPagingModel(List.of(january, february));
		List<PagingEvent> changed = new ArrayList<PagingEvent>();
		model.addPagingModelListener(new IPagingModelListener() {
			public void pageWillChange(PagingEvent evt) throws PagingVetoException {
				// Throwing the veto in the before call cancels each of the three changes below, so
				// pageChanged is never reached.
				throw new PagingVetoException(evt, "no");
			}

			public void pageChanged(PagingEvent evt) {
				changed.add(evt);
			}
		});

		model.setPage(february);
		model.addPage(march);
		model.removePage(january);

		// The model is still on january with two pages, and march was not added.
		assertSame(january, model.getPage());
		assertEquals(2, model.getPageCount());
		assertTrue(changed.isEmpty());
	}

	@Test
	void pagesOutsideTheModelAreRejected() {
		DefaultPagingModel model = new DefaultPagingModel(List.of(january));

		assertThrows(IllegalArgumentException.class, () -> model.setPage(march));
		// Index 1 is past the single page and -1 is below zero; both throw instead of returning
		// null.
		assertThrows(IllegalArgumentException.class, () -> model.getPage(1));
		assertThrows(IllegalArgumentException.class, () -> model.getPage(-1));
	}

	@Test
	void emptyModelHasNoCurrentPage() {
		DefaultPagingModel model = new DefaultPagingModel();

		// With no pages, getPage returns null instead of throwing.
		assertNull(model.getPage());
		assertFalse(model.hasLaterPage());
		assertFalse(model.hasEarlierPage());
	}
}
