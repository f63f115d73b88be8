package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;

import java.util.Iterator;

/**
 * The model for a {@code GanttChart} component. In fact, a {@code GanttChart}
 * component wraps a {@code TreeTable} instance. The {@code GanttChart} is 
 * aligned with the {@code TreeTable}. Therefore, all fundamental parameters
 * for a tree table are typical for a gantt chart as well. That's why the model
 * of a gantt chart extends the model of a tree table.<br><br>
 * The goal of the model of a gantt chart is to provide all the necessary data
 * that the gantt chart itself needs in order to be displayed correctly.
 * <ul>
 * <li>the visible tree leaves</li>
 * <li>the total duration of the activities</li>
 * <li>the capacities used over time</li>
 * </ul>
 * Whenever the model is changed, it should inform all appropriate listeners.
 * 
 * @see IGanttChartModelListener
 * @see GanttChartModelEvent
 */
public interface IGanttChartModel<T, S> extends ITreeTableModel<T> {
    /**
     * Returns an iterator for all the layers in this model.
     * @return iterator over all layers, if there are none iterator has no
     * elements
     */
    Iterator<ILayer> getLayers();
        
    /**
     * Returns an iterator over the timelien objects for one row over a given 
     * time span.
     * 
     * @param node node to get objects for, must not be <CODE>null</CODE>
     * @param layer to iterate over
     * @param span time range to iterate over, must not be <CODE>null</CODE>
     * @return the iterator, iterator has no elements if there are no 
     * timeline objects in that time span
     */
    Iterator<S> getTimelineObjectsIterator(T node, ILayer layer, ITimeSpan span);

    /**
     * Returns the time span for the timeline object.
     * 
     * @param object time line object to get time span for
     * @return the time span for one timeline object
     */
    ITimeSpan getTimeSpan(S object);
    
    /**
     * Returns an iterator over all relationships.
     * 
     * @return an iterator over all relationships, if there are no relationships
     * the iterator has no elements
     */
    Iterator<IRelationship<S>> getRelationships();
    
    /**
     * Returns the relationships for the specified timeline object.
     * 
     * @param timelineObject timeline object to get relationships for
     * @return relationships for the timeline object, iterator has no elements
     * if there are no relationships
     */
    Iterator<IRelationship<S>> getRelationships(S timelineObject);
    
    /**
     * Returns true, if the timeline object is a parent timeline object.
     * 
     * @param timelineObject timeline object to check if parent or not
     * @return true if the timeline object is a parent, otherwise false
     */
    boolean isParentTimelineObject(S timelineObject);

    /**
     * For a parent timeline object (subproject, projectgroup) all the
     * children timeline objects can be viewed using this method.
     * 
     * @param parent parent timeline object to get children for
     * @return iterator over children timeline objects, if the parent object
     * does not have any child objects, the iterator has no elements
     */
    Iterator<S> getChildrenTimelineObjects(S parent);
    
    /**
     * Returns an iterator over all defined spreadsheets.
     * 
     * @return iterator over all defined spreadsheets, if there are no
     * spreadsheets defined the iterator has no elements
     */
    Iterator<ISpreadsheet> getSpreadsheets();
    
    /**
     * Returns the spreadsheet value for the specified spreadsheet and a given 
     * start time position.
     * 
     * @param spreadsheet spreadsheet to get value for
     * @param node the node to get the values for
     * @param span time span
     * @return spreadsheet value, never <CODE>null</CODE>
     */
    Object getSpreadsheetValue(ISpreadsheet spreadsheet, T node, ITimeSpan span);
    
    /**
     * Call this method to find out the value type of the spreadsheet 
     * value for the specified time span.
     * 
     * @param spreadsheet spreadsheet to get value type for
     * @param node the node to get the values for
     * @param span time span
     * @return the value type of the spreadsheet value
     */
    Class getSpreadsheetValueType(ISpreadsheet spreadsheet, T node, ITimeSpan span);

    /**
     * Adds a gantt chart model listener to this model in order to listen for changes.
     * 
     * @param listener to add to model
     */
    void addGanttChartModelListener(IGanttChartModelListener listener);

    /**
     * Removes a gantt chart model listener from this model in order to stop listening for changes.
     * 
     * @param listener to remove
     */
    void removeGanttChartModelListener(IGanttChartModelListener listener);
}
