package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.IGridComponent;
import com.dlsc.flexgantt.swing.layer.LayerContainer;

import javax.swing.JComponent;

/**
 * A factory for the selectors (small popup windows) that the controls of a Gantt chart open. A
 * chart returns its factory from {@link AbstractGanttChart#getSelectorFactory()}, so charts that
 * work with different time models can offer different selectors for the same
 * {@link SelectorID}.
 */
public interface ISelectorFactory {

	/**
	 * Identifies the kind of selector to create.
	 */
	enum SelectorID {
		/** Lists the actions of the chart. */
		ACTIONS,
		/** Lists the bookmarks of a layer container. */
		BOOKMARKS,
		/** Adds and removes tree table columns. */
		COLUMNS,
		/** Scrolls the chart to a chosen time. */
		GOTO,
		/** Chooses the granularity of the dateline. */
		GRANULARITY,
		/** Chooses the grid of a grid component. */
		GRID,
		/** Edits the time span (horizon) of the dateline. */
		HORIZON,
		/** Shows and hides the layers. */
		LAYERS,
		/** Shows an overview of the layer containers. */
		OVERVIEW,
		/** Chooses a page of the paging model. */
		PAGES,
		/** Chooses the spreadsheet to show. */
		SPREADSHEET,
		/** Chooses the time zone of the dateline. */
		TIMEZONE
	}

	/**
	 * Creates a selector that works on a Gantt chart.
	 * 
	 * @param container
	 *            the Gantt chart the selector will work on
	 * @param parentComponent
	 *            the component the selector is shown next to
	 * @param type
	 *            the type of the selector
	 * @return the new selector
	 * @throws IllegalArgumentException
	 *             if the factory offers no such selector for Gantt charts
	 */
	Selector createSelector(AbstractGanttChart container, JComponent parentComponent, SelectorID type);

	/**
	 * Creates a selector that works on a layer container.
	 * 
	 * @param container
	 *            the layer container the selector will work on
	 * @param parentComponent
	 *            the component the selector is shown next to
	 * @param type
	 *            the type of the selector
	 * @return the new selector
	 * @throws IllegalArgumentException
	 *             if the factory offers no such selector for layer containers
	 */
	Selector createSelector(LayerContainer container, JComponent parentComponent, SelectorID type);

	/**
	 * Creates a selector that works on a grid component.
	 * 
	 * @param container
	 *            the grid component the selector will work on
	 * @param parentComponent
	 *            the component the selector is shown next to
	 * @param type
	 *            the type of the selector
	 * @return the new selector
	 * @throws IllegalArgumentException
	 *             if the factory offers no such selector for grid components
	 */
	Selector createSelector(IGridComponent container, JComponent parentComponent, SelectorID type);
}
