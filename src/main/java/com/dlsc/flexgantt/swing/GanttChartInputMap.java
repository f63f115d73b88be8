/*
 * Fills an input map that ties a gantt chart's key strokes to the action ID strings of
 * GanttChartActionMap. All bindings are made once, in the constructor, through the private bind
 * helper. A key is often reused under several modifier masks for related actions. For example, Tab
 * alone moves the focus to the next cell, Shift+Tab to the previous one and Ctrl+Tab to the next
 * table. The chart argument is read only to decide whether three extra bindings for a
 * DualGanttChart are added.
 */
package com.dlsc.flexgantt.swing;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * The input map of a gantt chart. It binds the key strokes of the chart to
 * the IDs of the actions in {@link GanttChartActionMap}. Only key presses
 * are bound, so typed characters still reach the cell editors of the tree
 * table and the spreadsheet.
 */
public class GanttChartInputMap<T extends AbstractGanttChart> extends InputMap {

	/**
	 * The masks are bit flags, so they are combined with | to form one modifier value, e.g. CTRL |
	 * SHIFT for a two-modifier stroke.
	 */
	private static final int CTRL = InputEvent.CTRL_DOWN_MASK;

	private static final int SHIFT = InputEvent.SHIFT_DOWN_MASK;

	private static final int ALT = InputEvent.ALT_DOWN_MASK;

	/**
	 * Creates the input map for the given gantt chart.
	 * 
	 * @param gc
	 *            the gantt chart
	 */
	public GanttChartInputMap(T gc) {
		bind(KeyEvent.VK_Z, CTRL, GanttChartActionMap.UNDO);
		bind(KeyEvent.VK_Y, CTRL, GanttChartActionMap.REDO);

		// Tab keys arrive here because the chart switches off focus traversal keys.
		bind(KeyEvent.VK_UP, 0, GanttChartActionMap.FOCUS_ABOVE);
		// Arrow keys change meaning with modifiers: alone they move the cell focus, with Shift up
		// and down select rows, with Ctrl left and right scroll, and with Alt+Shift they indent or
		// outdent nodes.
		bind(KeyEvent.VK_DOWN, 0, GanttChartActionMap.FOCUS_BELOW);
		bind(KeyEvent.VK_LEFT, 0, GanttChartActionMap.FOCUS_PREVIOUS);
		bind(KeyEvent.VK_TAB, SHIFT, GanttChartActionMap.FOCUS_PREVIOUS);
		bind(KeyEvent.VK_RIGHT, 0, GanttChartActionMap.FOCUS_NEXT);
		bind(KeyEvent.VK_TAB, 0, GanttChartActionMap.FOCUS_NEXT);
		bind(KeyEvent.VK_HOME, 0, GanttChartActionMap.FOCUS_FIRST);
		bind(KeyEvent.VK_END, 0, GanttChartActionMap.FOCUS_LAST);
		bind(KeyEvent.VK_PAGE_UP, 0, GanttChartActionMap.PAGE_UP);
		bind(KeyEvent.VK_PAGE_DOWN, 0, GanttChartActionMap.PAGE_DOWN);
		bind(KeyEvent.VK_TAB, CTRL, GanttChartActionMap.NEXT_TABLE);
		// Ctrl+Shift+Tab is a different stroke from Ctrl+Tab, so the next-table and previous-table
		// actions never collide.
		bind(KeyEvent.VK_TAB, CTRL | SHIFT, GanttChartActionMap.PREVIOUS_TABLE);
		bind(KeyEvent.VK_DOWN, SHIFT, GanttChartActionMap.SELECT_NEXT_ROW);
		bind(KeyEvent.VK_UP, SHIFT, GanttChartActionMap.SELECT_PREVIOUS_ROW);

		bind(KeyEvent.VK_ENTER, 0, GanttChartActionMap.TOGGLE_NODE);
		bind(KeyEvent.VK_E, CTRL, GanttChartActionMap.EXPAND_ALL);
		bind(KeyEvent.VK_E, CTRL | SHIFT, GanttChartActionMap.COLLAPSE_ALL);
		bind(KeyEvent.VK_INSERT, 0, GanttChartActionMap.INSERT_NODE);
		// Ctrl is required here because plain Delete is bound to deleting timeline objects further
		// down.
		bind(KeyEvent.VK_DELETE, CTRL, GanttChartActionMap.DELETE_NODE);
		bind(KeyEvent.VK_RIGHT, ALT | SHIFT, GanttChartActionMap.INDENT_NODE);
		bind(KeyEvent.VK_LEFT, ALT | SHIFT, GanttChartActionMap.OUTDENT_NODE);
		bind(KeyEvent.VK_S, CTRL | SHIFT, GanttChartActionMap.REMOVE_SORTING);

		bind(KeyEvent.VK_DELETE, 0, GanttChartActionMap.DELETE_TIMELINE_OBJECTS);
		bind(KeyEvent.VK_OPEN_BRACKET, CTRL, GanttChartActionMap.ALIGN_START_TIMES);
		bind(KeyEvent.VK_CLOSE_BRACKET, CTRL, GanttChartActionMap.ALIGN_END_TIMES);
		// H keys form a family: Ctrl adds highlighting, Ctrl+Shift removes it, and Ctrl+Alt clears
		// it.
		bind(KeyEvent.VK_H, CTRL, GanttChartActionMap.ADD_HIGHLIGHTED);
		bind(KeyEvent.VK_H, CTRL | SHIFT, GanttChartActionMap.REMOVE_HIGHLIGHTED);
		bind(KeyEvent.VK_H, CTRL | ALT, GanttChartActionMap.CLEAR_HIGHLIGHTED);
		bind(KeyEvent.VK_I, CTRL, GanttChartActionMap.POPUP);
		bind(KeyEvent.VK_I, CTRL | SHIFT, GanttChartActionMap.CLEAR_PINNED_POPUPS);

		bind(KeyEvent.VK_ADD, CTRL, GanttChartActionMap.ZOOM_IN);
		// Both the keypad add key and the main-keyboard plus key zoom in; the next two lines do
		// the same for zooming out.
		bind(KeyEvent.VK_PLUS, CTRL, GanttChartActionMap.ZOOM_IN);
		bind(KeyEvent.VK_SUBTRACT, CTRL, GanttChartActionMap.ZOOM_OUT);
		bind(KeyEvent.VK_MINUS, CTRL, GanttChartActionMap.ZOOM_OUT);
		bind(KeyEvent.VK_LEFT, CTRL, GanttChartActionMap.SCROLL_LEFT);
		bind(KeyEvent.VK_RIGHT, CTRL, GanttChartActionMap.SCROLL_RIGHT);
		bind(KeyEvent.VK_LEFT, CTRL | SHIFT, GanttChartActionMap.SCROLL_LEFT_FAST);
		bind(KeyEvent.VK_RIGHT, CTRL | SHIFT, GanttChartActionMap.SCROLL_RIGHT_FAST);
		bind(KeyEvent.VK_A, CTRL | SHIFT, GanttChartActionMap.ALL_OBJECTS);
		bind(KeyEvent.VK_HOME, CTRL, GanttChartActionMap.EARLIEST_OBJECTS);
		bind(KeyEvent.VK_END, CTRL, GanttChartActionMap.LATEST_OBJECTS);
		bind(KeyEvent.VK_T, CTRL, GanttChartActionMap.TIME_NOW);
		bind(KeyEvent.VK_G, CTRL, GanttChartActionMap.GRID);
		bind(KeyEvent.VK_C, CTRL | SHIFT, GanttChartActionMap.CROSSHAIR);
		bind(KeyEvent.VK_R, CTRL | SHIFT, GanttChartActionMap.RELATIONSHIPS);
		bind(KeyEvent.VK_L, CTRL, GanttChartActionMap.EVENTLINE);

		bind(KeyEvent.VK_P, CTRL, GanttChartActionMap.PRINT);
		bind(KeyEvent.VK_P, CTRL | SHIFT, GanttChartActionMap.PRINT_PREVIEW);

		// Bound only where the action map holds the matching actions.
		if (gc instanceof DualGanttChart) {
			// These strokes extend the P family used above (Ctrl prints, Ctrl+Shift previews) with
			// Alt for the secondary chart.
			bind(KeyEvent.VK_D, CTRL, GanttChartActionMap.SPLIT);
			bind(KeyEvent.VK_P, CTRL | ALT, GanttChartActionMap.PRINT_SECONDARY);
			bind(KeyEvent.VK_P, CTRL | ALT | SHIFT, GanttChartActionMap.PRINT_PREVIEW_SECONDARY);
		}
	}

	/**
	 * Builds a key-pressed stroke, since getKeyStroke(int, int) does not fire on release. An
	 * InputMap keeps one action ID per stroke, so binding the same stroke twice would replace the
	 * earlier ID.
	 */
	private void bind(int keyCode, int modifiers, String actionId) {
		put(KeyStroke.getKeyStroke(keyCode, modifiers), actionId);
	}
}
