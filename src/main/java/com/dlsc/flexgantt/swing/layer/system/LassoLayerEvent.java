package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.swing.layer.system.LassoLayer.LassoMode;

import java.util.EventObject;

/**
 * Event fired by the {@link LassoLayer} while the user draws a lasso.
 */
public class LassoLayerEvent extends EventObject {

    /**
     * The event id defining the state of the lasso.
     */
    public enum ID {
        /** the lasso was started */
        LASSO_STARTED,
        /** the lasso changed its size */
        LASSO_ONGOING,
        /** the lasso was released */
        LASSO_FINISHED
    }

    private ID id;
    private ITimeSpan timeSpan;
    private int startRow;
    private int endRow;
    private LassoMode lassoMode;

    /**
     * Creates a new lasso layer event.
     *
     * @param layer the lasso layer that fired the event
     * @param id the state of the lasso
     * @param span the time span covered by the lasso
     * @param startRow the first row covered by the lasso, -1 if none
     * @param endRow the last row covered by the lasso, -1 if none
     * @param mode the lasso mode in use
     */
    public LassoLayerEvent(LassoLayer layer, ID id, ITimeSpan span, int startRow, int endRow, LassoMode mode) {
        super(layer);

        if (id == null) {
            throw new IllegalArgumentException("id can not be NULL");
        }
        if (mode == null) {
            throw new IllegalArgumentException("lasso mode can not be NULL");
        }
        this.id = id;
        this.timeSpan = span;
        this.startRow = startRow;
        this.endRow = endRow;
        this.lassoMode = mode;
    }

    public ID getId() {
        return id;
    }

    public ITimeSpan getTimeSpan() {
        return timeSpan;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getEndRow() {
        return endRow;
    }

    public LassoMode getLassoMode() {
        return lassoMode;
    }
}
