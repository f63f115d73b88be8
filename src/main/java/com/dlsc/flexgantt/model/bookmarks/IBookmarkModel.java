package com.dlsc.flexgantt.model.bookmarks;

/**
 * The <code>IBookmarkModel</code> defines methods for maintaining the list of 
 * bookmarks. 
 * 
 */
public interface IBookmarkModel {

    /**
     * Add a bookmark into the model.
     */
    void addBookmark(Bookmark bookmark);

    /**
     * Removes a bookmark from the model.
     */
    void removeBookmark(Bookmark bookmark);

    /**
     * @return the bookmarks count
     */
    int getBookmarkCount();

    /**
     * Returns the bookmark with the given index.
     * @return the bookmark
     */
    Bookmark getBookmark(int i);

    /**
     * Adds the given bookmark model listener.
     * @param l the listener
     */
    void addBookmarkModelListener(IBookmarkModelListener l);

    /**
     * Removes the given bookmark model listener.
     * @param l the listener
     */
    void removeBookmarkModelListener(IBookmarkModelListener l);
}
