/*
 * Holds the ordered array of granularities that a zoom policy steps through and answers
 * index-based lookups on it. setGranularities, which the constructor also uses, rejects a null or
 * empty array and any sequence in which an element isSmaller than the one before it.
 * getGranularity, getGranularityCount and getGranularityIndex all read that stored array.
 */
package com.dlsc.flexgantt.policy.dateline;

import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.policy.AbstractPolicy;

public abstract class AbstractZoomPolicy<T extends IGranularity> extends AbstractPolicy implements IZoomPolicy<T> {


    private T[] granularities;

    @Override
    public void setGranularities(final T[] granularities) {
        if (granularities == null) {
            throw new IllegalArgumentException("granularities can not be NULL");
        }

        if (granularities.length == 0) {
            throw new IllegalArgumentException("number of granularities can not be zero");
        }

        // Validation runs before assignment, so a rejected array leaves the previously stored
        // granularities in place.
        validate(granularities);

        this.granularities = granularities;
    }

    protected AbstractZoomPolicy(final T[] granularities) {
        // Applies the same checks as setGranularities, so construction fails on a null, empty or
        // out-of-order array.
        setGranularities(granularities);
    }

    private void validate(final T[] granularities) {
        T last = null;
        for (T granularity : granularities) {
            if (last == null) {
                // there is no last item, this is the first one, just store it
                last = granularity;
            } else {
                // check if this item is valid in the sequence
                if (granularity.isSmaller(last)) {
                    // Only a successor that isSmaller than its predecessor fails; equal or larger
                    // successors are accepted and become the new comparison point.
                    throw new IllegalArgumentException(
                            "not a valid sequence (" + granularity + " is smaller than " + last + " but comes after it.");
                }
                last = granularity;
            }
        }
    }

    public T getGranularity(final int index) {
        if (granularities == null) {
            throw new IllegalArgumentException("no granularities have been specified");
        }

        if (index < 0) {
            throw new IllegalArgumentException("index must be larger or equal to 0 but was " + index);
        }

        if (index >= granularities.length) {
            throw new IllegalArgumentException("index must be smaller or equal to " + granularities.length + " but was " + index);
        }

        return granularities[index];
    }

    @Override
    public int getGranularityCount() {
        if (granularities == null) {
            throw new IllegalArgumentException("no granularities have been specified");
        }
        return granularities.length;
    }

    /**
     * Default implementation performs a simple linear search and makes the equals() method perform
     * the checkup.
     */
    @Override    
    public int getGranularityIndex(T granularity) {

        if (granularities == null) {
            throw new IllegalArgumentException("no granularities have been specified, unable to return an index for the given granularity");
        }

        for (int i = 0; i < granularities.length; i++) {
            if (granularities[i].equals(granularity)) {
                return i;
            }
        }

        // -1 signals that no stored element equals the argument; callers must check for it before
        // passing the index to getGranularity, which throws on negative indexes.
        return -1;
    }


}
