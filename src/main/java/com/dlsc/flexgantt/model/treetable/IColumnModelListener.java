package com.dlsc.flexgantt.model.treetable;

import java.util.EventListener;

/**
 * <code>EventListener</code> interface used to get notified when the columns
 * of an {@link IColumnModel} change.
 */
public interface IColumnModelListener extends EventListener {

    /**
     * Called when a column was added, inserted, moved or removed.
     */
    void columnModelChanged(ColumnModelEvent evt);
}
