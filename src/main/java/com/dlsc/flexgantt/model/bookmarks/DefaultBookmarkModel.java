/*
 * Keeps bookmarks in a list that is re-sorted after every addition, and tells registered listeners
 * about each change. Bulk operations go through the single add and remove methods, so every
 * affected bookmark fires its own event. Listeners live in a Swing EventListenerList.
 */
package com.dlsc.flexgantt.model.bookmarks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

/**
 * The default implementation of an <code>IBookmarkModel</code> storing 
 * all bookmarks and providing methods for maintaining the list.
 * 
 */
public class DefaultBookmarkModel implements IBookmarkModel {

    // ---------------------------------------------------------------
    // Logger
    // ---------------------------------------------------------------
    private static final Logger LOGGER = Logger.getLogger(DefaultBookmarkModel.class.getName());
    // ---------------------------------------------------------------
    // Members
    // ---------------------------------------------------------------
    private EventListenerList listenerList = new EventListenerList();
    private ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();

    /**
     * Creates a new instance of <code>DefaultBookmarkModel</code>.
     *
     * @param values the initial bookmarks
     */
    public DefaultBookmarkModel(List<Bookmark> values) {
        setBookmarks(values);
    }

    /**
     * Creates an empty bookmark model.
     */
    public DefaultBookmarkModel() {
    }

    public void setBookmarks(List<Bookmark> pages) {
        if (pages == null) {
            // The null check runs before clearing, so a null argument leaves the current bookmarks
            // and listeners untouched.
            throw new IllegalArgumentException("bookmarks list can not be NULL");
        }

        // Clearing first means listeners receive one BOOKMARK_REMOVED per old bookmark before any
        // BOOKMARK_ADDED events.
        clearBookmarks();
        //add all
        for (Bookmark page : pages) {
            addBookmark(page);
        }
    }

    public void clearBookmarks() {
        // Iterate over a copy because removeBookmark shrinks the live list, and iterating it
        // directly would throw ConcurrentModificationException.
        List<Bookmark> list = new ArrayList<Bookmark>(bookmarks);
        //remove all
        for (Bookmark bookmark : list) {
            removeBookmark(bookmark);
        }
    }

    @Override
    public void addBookmark(Bookmark bookmark) {
        LOGGER.fine("adding bookmark " + bookmark);
        bookmarks.add(bookmark);
        // Re-sorting the whole list after each add keeps indices used by getBookmark in the order
        // defined by Bookmark's compareTo. Duplicates are kept.
        Collections.sort(bookmarks);
        fireBookmarksChangedEvent(new BookmarkEvent(this, BookmarkEvent.ID.BOOKMARK_ADDED, bookmark));
    }

    @Override
    public void removeBookmark(Bookmark bookmark) {
        LOGGER.fine("removing bookmark " + bookmark);
        // Removal uses equals and drops only the first match. The event fires even when nothing
        // was in the list.
        bookmarks.remove(bookmark);
        fireBookmarksChangedEvent(new BookmarkEvent(this, BookmarkEvent.ID.BOOKMARK_REMOVED, bookmark));
    }

    @Override
    public int getBookmarkCount() {
        return bookmarks.size();
    }

    @Override
    public Bookmark getBookmark(int index) {
        if (index < 0) {
            throw new IllegalArgumentException("bookmark index must be larger than 0");
        }
        // Valid indices are 0 to size-1, so with 3 bookmarks index 3 is rejected, and an empty
        // model rejects every index.
        if (index > bookmarks.size() - 1) {
            throw new IllegalArgumentException("bookmark index must be smaller than " + bookmarks.size());
        }
        return bookmarks.get(index);
    }

    @Override
    public void addBookmarkModelListener(IBookmarkModelListener l) {
        listenerList.add(IBookmarkModelListener.class, l);
    }

    @Override
    public void removeBookmarkModelListener(IBookmarkModelListener l) {
        listenerList.remove(IBookmarkModelListener.class, l);
    }

    /**
     * Notifies all registered <code>IBookmarkModelListener</code>s that the bookmark model
     * has changed.
     */
    protected void fireBookmarksChangedEvent(BookmarkEvent evt) {

        Object[] listeners = listenerList.getListenerList();
        // The array holds class and listener pairs, so stepping by 2 from the end notifies the
        // most recently added listener first. For example, 2 listeners give length 4, and i takes
        // the values 2 then 0.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == IBookmarkModelListener.class) {
                ((IBookmarkModelListener) listeners[i + 1]).bookmarksChanged(evt);
            }
        }
    }
}
