package com.dlsc.flexgantt.model.dateline;

/**
 * Granularities can be used in a dateline model to
 * calculate the date cell widths. Each granularity can return a
 * name that could be used in the UI, so that a user can change
 * the granularity.
 * 
 */
public interface IGranularity<T extends IGranularity> {

    /**
     * The name that can be used in a UI to display the granularity level.
     *
     * @return the granularity name
     */
    String getName();

    /**
     * Returns the singular name that can be used in a UI next to the "Per"
     * label.
     * 
     * @return the singular name
     */
    String getSingularName();

    /**
     * Test if this <code>IGranularity</code> is smaller than the given
     * <code>IGranularity</code>.
     * 
     * @param other a <code>Granularity</code> to compare
     * @return <code>true</code> if this <code>IGranularity</code> is smaller
     * than other, otherwise <code>false</code>
     */
    boolean isSmaller(T other);

    /**
     * Test if this <code>IGranularity</code> is larger than the given
     * <code>IGranularity</code>.
     * 
     * @param other a <code>Granularity</code> to compare
     * @return <code>true</code> if this <code>IGranularity</code> is larger
     * than other, otherwise <code>false</code>
     */
    boolean isLarger(T other);

    /**
     * Check if a marker of the given marker type can be displayed in this
     * granularity/level.
     * 
     * @param markerType the marker type to check
     * @return <code>true</code> if this marker type can be displayed at this
     * granularity/level, otherwise <code>false</code>
     */
    boolean isDisplayingMarkerType(MarkerType markerType);
    
    /**
     * Returns the "standard" duration of this granularity in milliseconds,
     * not taking DST changes into account.
     * 
     * @return the standard duration
     */
    long getStandardDuration();
}
