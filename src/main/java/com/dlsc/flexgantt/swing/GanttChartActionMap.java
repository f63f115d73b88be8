/*
 * Builds the table of keyboard actions for a gantt chart, keyed by the string IDs declared as
 * constants below. The constructor creates each action for the given chart, or for the chart's
 * dateline or timeline where the action works on those, and files it with put under one of six
 * category names read from Messages. Actions typed by T take the chart as that type, so the map's
 * generic parameter carries through to them. The three actions that need a DualGanttChart are
 * added last, and only after a runtime type check.
 */
package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.swing.action.dateline.ZoomInAction;
import com.dlsc.flexgantt.swing.action.dateline.ZoomOutAction;
import com.dlsc.flexgantt.swing.action.gantt.AddHighlightedTimelineObjectsAction;
import com.dlsc.flexgantt.swing.action.gantt.AlignEndTimesAction;
import com.dlsc.flexgantt.swing.action.gantt.AlignStartTimesAction;
import com.dlsc.flexgantt.swing.action.gantt.AllObjectsAction;
import com.dlsc.flexgantt.swing.action.gantt.ClearHighlightedTimelineObjectsAction;
import com.dlsc.flexgantt.swing.action.gantt.ClearPinnedPopupsAction;
import com.dlsc.flexgantt.swing.action.gantt.CollapseAllAction;
import com.dlsc.flexgantt.swing.action.gantt.CrosshairAction;
import com.dlsc.flexgantt.swing.action.gantt.DeleteNodeAction;
import com.dlsc.flexgantt.swing.action.gantt.DeleteTimelineObjectAction;
import com.dlsc.flexgantt.swing.action.gantt.EarliestObjectsAction;
import com.dlsc.flexgantt.swing.action.gantt.ExpandAllAction;
import com.dlsc.flexgantt.swing.action.gantt.GridAction;
import com.dlsc.flexgantt.swing.action.gantt.IndentNodeAction;
import com.dlsc.flexgantt.swing.action.gantt.InsertNodeAction;
import com.dlsc.flexgantt.swing.action.gantt.LatestObjectsAction;
import com.dlsc.flexgantt.swing.action.gantt.MoveFocusAction;
import com.dlsc.flexgantt.swing.action.gantt.OutdentNodeAction;
import com.dlsc.flexgantt.swing.action.gantt.PopupAction;
import com.dlsc.flexgantt.swing.action.gantt.PreviewGanttChartAction;
import com.dlsc.flexgantt.swing.action.gantt.PreviewSecondaryGanttChartAction;
import com.dlsc.flexgantt.swing.action.gantt.PrintGanttChartAction;
import com.dlsc.flexgantt.swing.action.gantt.PrintSecondaryGanttChartAction;
import com.dlsc.flexgantt.swing.action.gantt.RedoAction;
import com.dlsc.flexgantt.swing.action.gantt.RelationshipsAction;
import com.dlsc.flexgantt.swing.action.gantt.RemoveHighlightedTimelineObjectsAction;
import com.dlsc.flexgantt.swing.action.gantt.RemoveSortingAction;
import com.dlsc.flexgantt.swing.action.gantt.SelectRowsAction;
import com.dlsc.flexgantt.swing.action.gantt.SplitGanttChartAction;
import com.dlsc.flexgantt.swing.action.gantt.TimeNowAction;
import com.dlsc.flexgantt.swing.action.gantt.ToggleNodeAction;
import com.dlsc.flexgantt.swing.action.gantt.UndoAction;
import com.dlsc.flexgantt.swing.action.gantt.MoveFocusAction.Direction;
import com.dlsc.flexgantt.swing.action.timeline.EventlineAction;
import com.dlsc.flexgantt.swing.action.timeline.ScrollTimelineAction;
import com.dlsc.flexgantt.swing.action.timeline.ScrollTimelineAction.ScrollDirection;
import com.dlsc.flexgantt.util.Messages;

/**
 * The action map of a gantt chart. It holds the chart's keyboard actions,
 * sorted into the categories edit, navigation, tree table, timeline objects,
 * view and print. The IDs below are the keys shared with
 * {@link GanttChartInputMap}. A {@link DualGanttChart} gets the split and
 * the secondary print actions in addition.
 */
public class GanttChartActionMap<T extends AbstractGanttChart> extends AbstractGanttChartActionMap {

	/**
	 * Action IDs used as map keys; each constant is passed to exactly one put call in the
	 * constructor, and the split and secondary print IDs reach that call only when the chart is a
	 * DualGanttChart.
	 */
	public static final String UNDO = "undo"; //$NON-NLS-1$
	public static final String REDO = "redo"; //$NON-NLS-1$

	/**
	 * Ten of these navigation IDs map to the same MoveFocusAction class with different directions;
	 * the last two map to SelectRowsAction instead.
	 */
	public static final String FOCUS_ABOVE = "focusAbove"; //$NON-NLS-1$
	public static final String FOCUS_BELOW = "focusBelow"; //$NON-NLS-1$
	public static final String FOCUS_PREVIOUS = "focusPrevious"; //$NON-NLS-1$
	public static final String FOCUS_NEXT = "focusNext"; //$NON-NLS-1$
	public static final String FOCUS_FIRST = "focusFirst"; //$NON-NLS-1$
	public static final String FOCUS_LAST = "focusLast"; //$NON-NLS-1$
	public static final String PAGE_UP = "pageUp"; //$NON-NLS-1$
	public static final String PAGE_DOWN = "pageDown"; //$NON-NLS-1$
	public static final String NEXT_TABLE = "nextTable"; //$NON-NLS-1$
	public static final String PREVIOUS_TABLE = "previousTable"; //$NON-NLS-1$
	public static final String SELECT_NEXT_ROW = "selectNextRow"; //$NON-NLS-1$
	public static final String SELECT_PREVIOUS_ROW = "selectPreviousRow"; //$NON-NLS-1$

	/**
	 * Tree table IDs; every action registered under them is built from the chart alone.
	 */
	public static final String TOGGLE_NODE = "toggleNode"; //$NON-NLS-1$
	public static final String EXPAND_ALL = "expandAll"; //$NON-NLS-1$
	public static final String COLLAPSE_ALL = "collapseAll"; //$NON-NLS-1$
	public static final String INSERT_NODE = "insertNode"; //$NON-NLS-1$
	public static final String DELETE_NODE = "deleteNode"; //$NON-NLS-1$
	public static final String INDENT_NODE = "indentNode"; //$NON-NLS-1$
	public static final String OUTDENT_NODE = "outdentNode"; //$NON-NLS-1$
	public static final String REMOVE_SORTING = "removeSorting"; //$NON-NLS-1$

	/**
	 * Timeline object IDs, registered under their own category, separate from the view IDs.
	 */
	public static final String DELETE_TIMELINE_OBJECTS = "deleteTimelineObjects"; //$NON-NLS-1$
	public static final String ALIGN_START_TIMES = "alignStartTimes"; //$NON-NLS-1$
	public static final String ALIGN_END_TIMES = "alignEndTimes"; //$NON-NLS-1$
	public static final String ADD_HIGHLIGHTED = "addHighlighted"; //$NON-NLS-1$
	public static final String REMOVE_HIGHLIGHTED = "removeHighlighted"; //$NON-NLS-1$
	public static final String CLEAR_HIGHLIGHTED = "clearHighlighted"; //$NON-NLS-1$
	public static final String POPUP = "popup"; //$NON-NLS-1$
	public static final String CLEAR_PINNED_POPUPS = "clearPinnedPopups"; //$NON-NLS-1$

	/**
	 * View IDs come from three sources: zoom actions use the dateline, scroll and eventline
	 * actions use the timeline, and the rest use the chart; SPLIT sits here but is registered only
	 * for a DualGanttChart.
	 */
	public static final String ZOOM_IN = "zoomIn"; //$NON-NLS-1$
	public static final String ZOOM_OUT = "zoomOut"; //$NON-NLS-1$
	public static final String SCROLL_LEFT = "scrollLeft"; //$NON-NLS-1$
	public static final String SCROLL_RIGHT = "scrollRight"; //$NON-NLS-1$
	public static final String SCROLL_LEFT_FAST = "scrollLeftFast"; //$NON-NLS-1$
	public static final String SCROLL_RIGHT_FAST = "scrollRightFast"; //$NON-NLS-1$
	public static final String ALL_OBJECTS = "allObjects"; //$NON-NLS-1$
	public static final String EARLIEST_OBJECTS = "earliestObjects"; //$NON-NLS-1$
	public static final String LATEST_OBJECTS = "latestObjects"; //$NON-NLS-1$
	public static final String TIME_NOW = "timeNow"; //$NON-NLS-1$
	public static final String GRID = "grid"; //$NON-NLS-1$
	public static final String CROSSHAIR = "crosshair"; //$NON-NLS-1$
	public static final String RELATIONSHIPS = "relationships"; //$NON-NLS-1$
	public static final String EVENTLINE = "eventline"; //$NON-NLS-1$
	public static final String SPLIT = "split"; //$NON-NLS-1$

	/**
	 * The two secondary print IDs are registered only for a DualGanttChart, under the same print
	 * category as PRINT.
	 */
	public static final String PRINT = "print"; //$NON-NLS-1$
	public static final String PRINT_PREVIEW = "printPreview"; //$NON-NLS-1$
	public static final String PRINT_SECONDARY = "printSecondary"; //$NON-NLS-1$
	public static final String PRINT_PREVIEW_SECONDARY = "printPreviewSecondary"; //$NON-NLS-1$

	/**
	 * Creates the action map with the actions of the given gantt chart.
	 * 
	 * @param gc
	 *            the gantt chart
	 */
	public GanttChartActionMap(T gc) {
		// Each category name is looked up once and kept in a local, so all actions of a category
		// are filed under one string; the view and print locals are reused in the dual block at
		// the end.
		String edit = Messages.getString("GanttChartActionMap.CATEGORY_EDIT"); //$NON-NLS-1$
		put(edit, UNDO, new UndoAction<T>(gc));
		put(edit, REDO, new RedoAction<T>(gc));

		String navigation = Messages.getString("GanttChartActionMap.CATEGORY_NAVIGATION"); //$NON-NLS-1$
		// The ID to direction pairing is set here, not by matching names: FOCUS_FIRST uses HOME
		// and FOCUS_LAST uses BOTTOM.
		put(navigation, FOCUS_ABOVE, new MoveFocusAction<T>(gc, Direction.ABOVE));
		put(navigation, FOCUS_BELOW, new MoveFocusAction<T>(gc, Direction.BELOW));
		put(navigation, FOCUS_PREVIOUS, new MoveFocusAction<T>(gc, Direction.PREVIOUS));
		put(navigation, FOCUS_NEXT, new MoveFocusAction<T>(gc, Direction.NEXT));
		put(navigation, FOCUS_FIRST, new MoveFocusAction<T>(gc, Direction.HOME));
		put(navigation, FOCUS_LAST, new MoveFocusAction<T>(gc, Direction.BOTTOM));
		put(navigation, PAGE_UP, new MoveFocusAction<T>(gc, Direction.PAGE_UP));
		put(navigation, PAGE_DOWN, new MoveFocusAction<T>(gc, Direction.PAGE_DOWN));
		put(navigation, NEXT_TABLE, new MoveFocusAction<T>(gc, Direction.NEXT_TABLE));
		put(navigation, PREVIOUS_TABLE, new MoveFocusAction<T>(gc, Direction.PREVIOUS_TABLE));
		// The boolean picks the direction of row selection: true for SELECT_NEXT_ROW, false for
		// SELECT_PREVIOUS_ROW.
		put(navigation, SELECT_NEXT_ROW, new SelectRowsAction<T>(gc, true));
		put(navigation, SELECT_PREVIOUS_ROW, new SelectRowsAction<T>(gc, false));

		String treeTable = Messages.getString("GanttChartActionMap.CATEGORY_TREE_TABLE"); //$NON-NLS-1$
		// Each of these actions is typed by T and receives the chart itself.
		put(treeTable, TOGGLE_NODE, new ToggleNodeAction<T>(gc));
		put(treeTable, EXPAND_ALL, new ExpandAllAction<T>(gc));
		put(treeTable, COLLAPSE_ALL, new CollapseAllAction<T>(gc));
		put(treeTable, INSERT_NODE, new InsertNodeAction<T>(gc));
		put(treeTable, DELETE_NODE, new DeleteNodeAction<T>(gc));
		put(treeTable, INDENT_NODE, new IndentNodeAction<T>(gc));
		put(treeTable, OUTDENT_NODE, new OutdentNodeAction<T>(gc));
		put(treeTable, REMOVE_SORTING, new RemoveSortingAction<T>(gc));

		String objects = Messages.getString("GanttChartActionMap.CATEGORY_TIMELINE_OBJECTS"); //$NON-NLS-1$
		// The timeline object actions, like the tree table ones, all take only the chart.
		put(objects, DELETE_TIMELINE_OBJECTS, new DeleteTimelineObjectAction<T>(gc));
		put(objects, ALIGN_START_TIMES, new AlignStartTimesAction<T>(gc));
		put(objects, ALIGN_END_TIMES, new AlignEndTimesAction<T>(gc));
		put(objects, ADD_HIGHLIGHTED, new AddHighlightedTimelineObjectsAction<T>(gc));
		put(objects, REMOVE_HIGHLIGHTED, new RemoveHighlightedTimelineObjectsAction<T>(gc));
		put(objects, CLEAR_HIGHLIGHTED, new ClearHighlightedTimelineObjectsAction<T>(gc));
		put(objects, POPUP, new PopupAction<T>(gc));
		put(objects, CLEAR_PINNED_POPUPS, new ClearPinnedPopupsAction<T>(gc));

		String view = Messages.getString("GanttChartActionMap.CATEGORY_VIEW"); //$NON-NLS-1$
		// These zoom actions are untyped because they take the dateline, not the chart;
		// getDateline is called here, so each action holds the dateline the chart returns while
		// the map is built.
		put(view, ZOOM_IN, new ZoomInAction(gc.getDateline()));
		put(view, ZOOM_OUT, new ZoomOutAction(gc.getDateline()));
		// The four scroll IDs combine a direction with the fast flag, e.g. SCROLL_RIGHT_FAST is
		// RIGHT with true and SCROLL_LEFT is LEFT with false.
		put(view, SCROLL_LEFT, new ScrollTimelineAction(gc.getTimeline(), ScrollDirection.LEFT, false));
		put(view, SCROLL_RIGHT, new ScrollTimelineAction(gc.getTimeline(), ScrollDirection.RIGHT, false));
		put(view, SCROLL_LEFT_FAST, new ScrollTimelineAction(gc.getTimeline(), ScrollDirection.LEFT, true));
		put(view, SCROLL_RIGHT_FAST, new ScrollTimelineAction(gc.getTimeline(), ScrollDirection.RIGHT, true));
		put(view, ALL_OBJECTS, new AllObjectsAction<T>(gc));
		put(view, EARLIEST_OBJECTS, new EarliestObjectsAction<T>(gc));
		put(view, LATEST_OBJECTS, new LatestObjectsAction<T>(gc));
		put(view, TIME_NOW, new TimeNowAction<T>(gc));
		put(view, GRID, new GridAction<T>(gc));
		put(view, CROSSHAIR, new CrosshairAction<T>(gc));
		put(view, RELATIONSHIPS, new RelationshipsAction<T>(gc));
		// The eventline action is built on the timeline too, yet it is filed under the view
		// category like the chart-based view actions.
		put(view, EVENTLINE, new EventlineAction(gc.getTimeline()));

		String print = Messages.getString("GanttChartActionMap.CATEGORY_PRINT"); //$NON-NLS-1$
		// PRINT and PRINT_PREVIEW are registered for every chart type, before the type check
		// below.
		put(print, PRINT, new PrintGanttChartAction<T>(gc));
		put(print, PRINT_PREVIEW, new PreviewGanttChartAction<T>(gc));

		// As in the tool bar, the split and secondary print actions only exist for dual charts.
		if (gc instanceof DualGanttChart) {
			// The instanceof test above guarantees that this cast succeeds; the cast is still
			// needed because T is only known to extend AbstractGanttChart, while the three actions
			// below are typed for DualGanttChart.
			DualGanttChart dgc = (DualGanttChart) gc;
			// SPLIT joins the view category and the two secondary print actions join the print
			// category, through the same category strings used earlier.
			put(view, SPLIT, new SplitGanttChartAction<DualGanttChart>(dgc));
			put(print, PRINT_SECONDARY, new PrintSecondaryGanttChartAction<DualGanttChart>(dgc));
			put(print, PRINT_PREVIEW_SECONDARY, new PreviewSecondaryGanttChartAction<DualGanttChart>(dgc));
		}
	}
}
