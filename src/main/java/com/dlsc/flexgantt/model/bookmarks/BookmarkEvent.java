package com.dlsc.flexgantt.model.bookmarks;

import java.util.EventObject;

/**
 * Event fired from the <code>IBookmarkModel</code> if bookmarks are added or removed.
 * 
 */
public class BookmarkEvent extends EventObject {

    /**
     * The event id defining what happened.
     */
    public enum ID {

        /**
         * Fired from the <code>IBookmarkModel</code> if a new bookmark was added.
         */
        BOOKMARK_ADDED,
        /**
         * Fired from the <code>IBookmarkModel</code> if a bookmark was removed.
         */
        BOOKMARK_REMOVED
    }
    /**
     * Both fields are set once in the constructor and are never null.
     */
    private BookmarkEvent.ID id;
    private Bookmark bookmark;

    /**
     * Creates a new instance of <code>BookmarkEvent</code>.
     *
     * @param model the bookmark model which triggered the event
     * @param id the id
     * @param bookmark the bookmark which was affected
     */
    public BookmarkEvent(IBookmarkModel model, BookmarkEvent.ID id, Bookmark bookmark) {
        // The model becomes the event source. getModel casts it back, which holds because this
        // constructor only takes an IBookmarkModel.
        super(model);

        if (id == null) {
            throw new IllegalArgumentException("id can not be NULL");
        }
        if (bookmark == null) {
            throw new IllegalArgumentException("bookmark can not be NULL");
        }
        this.id = id;
        this.bookmark = bookmark;
    }

    public IBookmarkModel getModel() {
        return (IBookmarkModel) getSource();
    }

    /**
     * @return the id
     */
    public BookmarkEvent.ID getId() {
        return id;
    }

    /**
     * @return the bookmark which was affected
     */
    public Bookmark getBookmark() {
        return bookmark;
    }
}
