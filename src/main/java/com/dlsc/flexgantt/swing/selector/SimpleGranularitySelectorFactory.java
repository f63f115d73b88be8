package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.IGridComponent;
import com.dlsc.flexgantt.swing.layer.LayerContainer;

import javax.swing.JComponent;

/**
 * A selector factory that is used to create selectors for Gantt charts
 * which work with simple granularities.
 */
public class SimpleGranularitySelectorFactory implements ISelectorFactory {
    /**
     * Created on the first call to getInstance and returned by every later call.
     */
    private static SimpleGranularitySelectorFactory instance;

    /**
     * Protected so that subclasses can extend the factory, while other callers obtain it through
     * getInstance.
     */
    protected SimpleGranularitySelectorFactory() {
    }

    /**
     * Instance accessor.
     *
     * @return the instance of this selection factory
     */
    public static SimpleGranularitySelectorFactory getInstance() {
        if (instance == null) {
            instance = new SimpleGranularitySelectorFactory();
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
                // The granularity and horizon selectors receive only the dateline, and the layer
                // and overview selectors only the layer containers; the others get the whole
                // chart.
                return new GranularitySelector(parentComponent, container.getDateline());
            case LAYERS:
                return new LayerSelector(parentComponent, container.getLayerContainers());
            case PAGES:
                return new PagingSelector(parentComponent, container);
            case GOTO:
                // Goto and horizon use the simple-granularity variants. SPREADSHEET is not listed
                // here and falls to the default branch.
                return new SimpleGranularityGotoSelector(parentComponent, container);
            case HORIZON:
                return new SimpleGranularityHorizonSelector(parentComponent, container.getDateline());
            case TIMEZONE:
                return new TimeZoneSelector(parentComponent, container);
            case OVERVIEW:
                return new OverviewSelector(parentComponent, container.getLayerContainers());
            default:
                throw new IllegalArgumentException("unsupported selector type (id = " +type+") for Gantt charts");
        }
    }

    /**
     * Creates a new selector by factory method pattern.
     *
     * @param layerContainer the layer container the selector will work on
     * @param parentComponent the parent component to which the selector will
     * be added
     * @param type the type of the selector
     * @return a selector of the encoded type with the specified parameters
     */
    public Selector createSelector(LayerContainer layerContainer, JComponent parentComponent, SelectorID type) {
        switch (type) {
            case BOOKMARKS:
                return new BookmarksSelector(parentComponent, layerContainer);
            // This factory also offers a grid selector for a layer container; the time-granularity
            // factory does not.
            case GRID:
                return new GridSelector(parentComponent, layerContainer);
            default:
                throw new IllegalArgumentException("unsupported selector type (id = " +type+") for layer containers");
        }
    }

    /**
     * Creates a new selector by factory method pattern.
     *
     * @param gc the grid component the selector will work on
     * @param parentComponent the parent component to which the selector will
     * be added
     * @param type the type of the selector
     * @return a selector of the encoded type with the specified parameters
     */
    public Selector createSelector(IGridComponent gc, JComponent parentComponent, SelectorID type) {
        switch (type) {
            case GRID:
                return new GridSelector(parentComponent, gc);
            default:
                // GRID is the only type supported for a grid component.
                throw new IllegalArgumentException("unsupported selector type (id = " +type+") for the given grid component");
        }
    }

}
