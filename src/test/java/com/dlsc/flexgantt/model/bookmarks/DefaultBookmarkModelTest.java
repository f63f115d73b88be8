/*
 * Exercises DefaultBookmarkModel through a recording listener that logs each event's id and
 * bookmark name, so the lists show both which events fire and in what order. The other tests check
 * the index bounds of getBookmark and the argument checks of the Bookmark constructor.
 */
package com.dlsc.flexgantt.model.bookmarks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.TimeGranularity;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DefaultBookmarkModelTest {

	private final Bookmark start = bookmark(0, "start");
	private final Bookmark end = bookmark(500, "end");

	/**
	 * Every test bookmark has a 100 ms span starting at its time point and the DAY_SHORT
	 * granularity, so only the time and the name differ.
	 */
	private static Bookmark bookmark(long time, String name) {
		return new Bookmark(time, new TimeSpan(time, time + 100), TimeGranularity.DAY_SHORT, name);
	}

	@Test
	void addAndRemoveAreReportedToListeners() {
		DefaultBookmarkModel model = new DefaultBookmarkModel();
		List<String> calls = new ArrayList<String>();
		model.addBookmarkModelListener(evt -> calls.add(evt.getId() + " " + evt.getBookmark().getName()));

		model.addBookmark(start);
		model.addBookmark(end);
		// kept in the natural order of the bookmarks, i.e. by name
		assertSame(end, model.getBookmark(0));
		// end is at index 0 even though it was added second and its time, 500, is later.
		assertSame(start, model.getBookmark(1));
		model.removeBookmark(start);

		assertEquals(1, model.getBookmarkCount());
		assertSame(end, model.getBookmark(0));
		assertEquals(List.of("BOOKMARK_ADDED start", "BOOKMARK_ADDED end", "BOOKMARK_REMOVED start"), calls);
	}

	@Test
	void setBookmarksReplacesTheOldOnes() {
		DefaultBookmarkModel model = new DefaultBookmarkModel(List.of(start));
		List<String> calls = new ArrayList<String>();
		model.addBookmarkModelListener(evt -> calls.add(evt.getId() + " " + evt.getBookmark().getName()));

		model.setBookmarks(List.of(end));

		assertEquals(1, model.getBookmarkCount());
		assertSame(end, model.getBookmark(0));
		// The old bookmark's removal is reported before the new bookmark's addition.
		assertEquals(List.of("BOOKMARK_REMOVED start", "BOOKMARK_ADDED end"), calls);
	}

	@Test
	void indexesOutsideTheModelAreRejected() {
		DefaultBookmarkModel model = new DefaultBookmarkModel(List.of(start));

		// With one bookmark, index 1 equals the count and is rejected, as is -1, both with
		// IllegalArgumentException rather than an index exception.
		assertThrows(IllegalArgumentException.class, () -> model.getBookmark(1));
		assertThrows(IllegalArgumentException.class, () -> model.getBookmark(-1));
	}

	@Test
	void bookmarkNeedsGranularityAndNonNegativeTimePoint() {
		TimeSpan span = new TimeSpan(0, 100);

		assertThrows(IllegalArgumentException.class, () -> new Bookmark(-1, span, TimeGranularity.DAY_SHORT, "x"));
		assertThrows(IllegalArgumentException.class, () -> new Bookmark(0, span, null, "x"));
	}
}
