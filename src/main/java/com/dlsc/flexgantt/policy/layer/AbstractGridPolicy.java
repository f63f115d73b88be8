/*
 * Base for grid policies: it keeps the granularities and two flags that say whether start and end
 * times get adjusted, all set once at construction. The IGridPolicy getters hand them back
 * unchanged.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.policy.AbstractPolicy;

public abstract class AbstractGridPolicy<T extends IGranularity> extends AbstractPolicy implements IGridPolicy<T> {

    private T[] granularities;
    private boolean adjustingStartTimes = true;
    private boolean adjustingEndTimes = true;

    protected AbstractGridPolicy(final boolean adjustingStartTimes, final boolean adjustingEndTimes, final T... granularities) {

        // Only the array reference is stored, so changes a caller makes to that array show up in
        // getGridGranularities.
        this.granularities = granularities;

        this.adjustingStartTimes = adjustingStartTimes;
        this.adjustingEndTimes = adjustingEndTimes;
    }

    /**
     * Shorthand that turns on adjustment of both start and end times.
     */
    protected AbstractGridPolicy(final T... granularities) {

        this(true, true, granularities);
    }

    @Override
    public T[] getGridGranularities() {

        return granularities;
    }

    @Override
    public boolean isAdjustingStartTimes() {

        return adjustingStartTimes;
    }

    @Override
    public boolean isAdjustingEndTimes() {

        return adjustingEndTimes;
    }

}
