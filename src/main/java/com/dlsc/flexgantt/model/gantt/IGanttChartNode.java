package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.treetable.ITreeTableNode;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A row that holds timeline objects per layer and spreads them over one or more lines, whose
 * positions and heights it decides itself.
 */
public interface IGanttChartNode<T> extends ITreeTableNode {

    /**
     * Returns all timeline objects within a given time span.
     *
     * @param layer layer to get the timeline objects for
     * @param span to check for timelines objects
     * @return Iterator over all timeline objects within the time span, the
     * iterator has no elements if there are no timeline objects within that time
     * span
     */
    Iterator<T> getTimelineObjectsIterator(ILayer layer, ITimeSpan span);

    /**
     * Returns all timeline objects for all layer.
     * 
     * @return timeline objects, if there are no timeline objects the list is
     *         empty (<CODE>size()</CODE> is 0), never <CODE>null</CODE>
     */
    List<T> getTimelineObjects();

    /**
     * Returns all timeline objects for the specified layer.
     * 
     * @return timeline objects, if there are no timeline objects the list is
     *         empty (<CODE>size()</CODE> is 0), never <CODE>null</CODE>
     */
    List<T> getTimelineObjects(ILayer layer);

    /**
     * Empties the timeline objects of the given layer. The layer-free getTimelineObjects covers
     * every layer, so it still returns objects held on other layers.
     */
    void clearTimelineObjects(ILayer layer);

    /**
     * Adds the given objects to one layer; whether the per-layer list stays ordered is left to the
     * implementation.
     */
    void addTimelineObjects(ILayer layer, Collection<T> timelineObjects);

    /**
     * Removes the given objects from one layer.
     */
    void removeTimelineObjects(ILayer layer, Collection<T> timelineObjects);
    
    /**
     * Returns the number of lines (rows in the gantt chart) needed for this node.
     * This depends on the overlapping of the timeline objects for this node.
     *
     * @return line count (minimum is one)
     */
    int getLineCount();

    /**
     * Some implementations of {@code IGanttChartNode} might display the
     * timeline objects on different lines. Furthermore, it might be necessary
     * to reserve a certain height for an area next to the line. This depends
     * on the kind of gantt chart node. In that case, {@code getLineLocation}
     * will return the y-location of the line including this reserved area.<br>
     * <B>Example</B>
     * <ul><li>3 lines are required for a workstation node</li>
     * <li>Each line is 20 pixels high</li>
     * <li>An area of 10 pixels is reserved above and below each line for 
     * specific indicators</li>
     * <li>getLineLocation(0, 20) returns 10</li>
     * <li>getLineLocation(1, 20) returns 50</li>
     * <li>getLineLocation(2, 20) returns 90</li>
     * </ul>
     * If no reserved area is needed, {@code lineIndex * requestedHeight} should
     * be returned.
     * 
     * @param lineIndex line index (0 and above)
     * @param requestedHeight height to request
     * @return y-location of line at the specified index
     */
    int getLineLocation(int lineIndex, int requestedHeight);

    /**
     * Returns the height of the line at the specified index.
     * 
     * @param lineIndex line index (0 and above)
     * @param requestedHeight height to request
     * @return height of the line at the specified index
     */
    int getLineHeight(int lineIndex, int requestedHeight);
    
    /**
     * Returns true if the node can be selected within a time range, otherwise 
     * false.
     * 
     * @param span time range to check
     */
    boolean isSelectable(ITimeSpan span);

    /**
     * Tells which drop actions are allowed when the dragged object is released over this node at
     * the given location.
     */
    int getDropActions(T draggedTimelineObject, long location);
    
    /**
     * Tells whether a new timeline object may be created on the given layer for the given span.
     */
    boolean isTimelineObjectCreatableAt(ITimeSpan span, ILayer layer);
    
    /**
     * Returns the value for the specified spreadsheet at a given time position
     * defined by the time span <CODE>span</CODE>.
     * 
     * @param spreadsheet spreadsheet to get value for
     * @param span time span, end time of the span must be ignored
     * @return spreadsheet value
     */
    Object getSpreadsheetValue(ISpreadsheet spreadsheet, ITimeSpan span);
    
    /**
     * Sets a new value for teh specified spreadsheet at a given time position
     * defined by the time span <CODE>span</CODE>.
     * 
     * @param spreadsheet spreadsheet to change value for
     * @param value value to set for spreadsheet
     * @param span time span, end time of the span must be ignored
     */
    void setSpreadsheetValue(ISpreadsheet spreadsheet, Object value, ITimeSpan span);
}
