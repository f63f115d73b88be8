package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.IGridComponent;
import com.dlsc.flexgantt.swing.layer.LayerContainer;

import javax.swing.JComponent;

/**
 * A selector factory that is used to create selectors for Gantt charts
 * which work with time granularities.
 */
public class TimeGranularitySelectorFactory implements ISelectorFactory {

    /**
     * Created on the first call to getInstance and returned by every later call.
     */
    private static TimeGranularitySelectorFactory instance;

    /**
     * Protected so that subclasses can extend the factory, while other callers obtain it through
     * getInstance.
     */
    protected TimeGranularitySelectorFactory() {
    }

    /**
     * Instance accessor.
     *
     * @return the instance of this selection factory
     */
    public static TimeGranularitySelectorFactory getInstance() {
        if (instance == null) {
            instance = new TimeGranularitySelectorFactory();
        }
        return instance;
    }

    /**
     * Creates a new selector by factory method pattern.
     *
     * @param container the Gantt chart the selector will work on
     * @param parentComponent the parent component to which the selector will
     * be added
     * @param type the type of the selector
     * @return a selector of the encoded type with the specified parameters
     */
    public Selector createSelector(AbstractGanttChart container, JComponent parentComponent, SelectorID type) {
        // Switching on a null type throws a NullPointerException before any case is tried.
        switch (type) {
            case ACTIONS:
                return new ActionSelector(parentComponent, container);
            case COLUMNS:
                return new ColumnChooserSelector(parentComponent, container);
            case GRANULARITY:
                return new GranularitySelector(parentComponent, container.getDateline());
            case LAYERS:
                return new LayerSelector(parentComponent, container.getLayerContainers());
            case PAGES:
                return new PagingSelector(parentComponent, container);
            case GOTO:
                // Goto and horizon use the time-granularity variants; the other cases match the
                // simple-granularity factory.
                return new TimeGranularityGotoSelector(parentComponent, container);
            case HORIZON:
                return new TimeGranularityHorizonSelector(parentComponent, container.getDateline());
            case TIMEZONE:
                return new TimeZoneSelector(parentComponent, container);
            case OVERVIEW:
                return new OverviewSelector(parentComponent, container.getLayerContainers());
            // Only this factory offers the spreadsheet selector for a Gantt chart.
            case SPREADSHEET:
                return new SpreadsheetSelector(parentComponent, container);
            default:
                throw new IllegalArgumentException("unsupported selector type (id = " +type+") for Gantt charts");
        }
    }

    /**
     * Creates a new selector by factory method pattern.
     *
     * @param container the layer container the selector will work on
     * @param parentComponent the parent component to which the selector will
     * be added
     * @param type the type of the selector
     * @return a selector of the encoded type with the specified parameters
     */
    public Selector createSelector(LayerContainer container, JComponent parentComponent, SelectorID type) {
        // BOOKMARKS is the only type a layer container supports here. GRID on a layer container
        // ends in the default branch.
        switch (type) {
            case BOOKMARKS:
                return new BookmarksSelector(parentComponent, container);
            default:
                throw new IllegalArgumentException("unsupported selector type (id = " +type+") for layer containers");
        }
    }

    /**
     * Creates a new selector by factory method pattern.
     *
     * @param container the grid component the selector will work on
     * @param parentComponent the parent component to which the selector will
     * be added
     * @param type the type of the selector
     * @return a selector of the encoded type with the specified parameters
     */
    public Selector createSelector(IGridComponent container, JComponent parentComponent, SelectorID type) {
        // GRID is the only type supported for a grid component.
        switch (type) {
            case GRID:
                return new GridSelector(parentComponent, container);
            default:
                throw new IllegalArgumentException("unsupported selector type (id = " +type+") for the given grid component");
        }
    }
}
