package com.dlsc.flexgantt.swing.layer;

import com.dlsc.flexgantt.model.ITimeSpan;

import java.util.Iterator;

/**
 * Keeps the time spans selected in a {@code LayerContainer}, per owner (usually a model node of a
 * row).
 */
public interface ILayerContainerSelectionModel {

    /**
     * @return true if no owner has any selected time span
     */
    boolean isEmpty();

    /**
     * @param node the owner
     * @return true if the owner has no selected time spans
     */
    boolean isEmpty(Object node);

    /**
     * Removes the selected time spans of all owners.
     */
    void clearSelectedTimeSpans();

    /**
     * Removes the selected time spans of the given owner.
     *
     * @param node the owner
     */
    void clearSelectedTimeSpans(Object node);

    /**
     * Adds a selected time span to the given owner.
     *
     * @param node the owner
     * @param span the selected span
     */
    void addSelectedTimeSpan(Object node, ITimeSpan span);

    /**
     * Removes the given span from the spans selected for the owner; spans it overlaps are cut.
     *
     * @param node the owner
     * @param removedSpan the span to remove
     */
    void removeSelectedTimeSpan(Object node, ITimeSpan removedSpan);

    /**
     * Returns the selected spans of the owner that intersect the given span.
     *
     * @param owner the owner
     * @param span the span of interest
     * @return an iterator over the selected spans
     */
    Iterator<ITimeSpan> getSelectedTimeSpans(Object owner, ITimeSpan span);

    /**
     * @param node the owner
     * @param span a span
     * @return true if one selected span of the owner contains the given span
     */
    boolean isSelected(Object node, ITimeSpan span);

    void addLayerContainerSelectionModelListener(ILayerContainerSelectionModelListener l);

    void removeLayerContainerSelectionModelListener(ILayerContainerSelectionModelListener l);
}
