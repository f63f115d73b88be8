package com.dlsc.flexgantt.model.bookmarks;

import java.util.EventListener;

/**
 * <code>EventListener</code> interface used to get notified when a bookmark was 
 * added or removed.
 *
 */
public interface IBookmarkModelListener extends EventListener {

    /**
     * Fired from the <code>IBookmarkModel</code> if a bookmark was 
     * added or removed.
     */
    void bookmarksChanged(BookmarkEvent evt);
}
