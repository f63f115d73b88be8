package com.dlsc.flexgantt.model.treetable;

/**
 * The directions in which a tree table column can be sorted.
 *
 * @see TreeTableColumn#getSupportedSortDirections()
 */
public enum SortDirection {

    /**
     * Sorted with the smallest value first.
     */
    ASCENDING,
    /**
     * Sorted with the largest value first.
     */
    DESCENDING,
    /**
     * Not sorted.
     */
    NONE
}
