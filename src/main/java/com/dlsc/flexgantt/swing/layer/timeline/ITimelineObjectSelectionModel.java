package com.dlsc.flexgantt.swing.layer.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.tree.TreePath;

/**
 * Keeps the selected timeline objects of one model layer, grouped by the tree path of their row.
 */
public interface ITimelineObjectSelectionModel {

    /**
     * @return the model layer whose objects this model selects
     */
    ILayer getLayer();

    void clearSelection();

    /**
     * Deselects the objects of one row.
     *
     * @param node the tree path of the row
     */
    void clearSelection(TreePath node);

    void addSelection(TimelineObjectPath path);

    void addSelection(Collection<TimelineObjectPath> paths);

    void removeSelection(TimelineObjectPath path);

    void removeSelection(Collection<TimelineObjectPath> paths);

    /**
     * @param path the tree path of a row
     * @param span the time span of interest
     * @return the selected objects of the row within the span
     */
    Iterator<TimelineObjectPath> getSelection(TreePath path, ITimeSpan span);

    /**
     * @param node the tree path of a row
     * @return the selected objects of the row
     */
    Iterator<TimelineObjectPath> getSelection(TreePath node);

    /**
     * @return all selected objects
     */
    Iterator<TimelineObjectPath> getSelection();

    boolean isSelected(TimelineObjectPath path);

    /**
     * @return the tree paths of the rows that have a selection entry
     */
    Iterator<TreePath> getSelectionPaths();

    void addTimelineObjectSelectionModelListener(ITimelineObjectSelectionListener l);

    void removeTimelineObjectSelectionModelListener(ITimelineObjectSelectionListener l);

    boolean isEmpty();
}
