/*
 * Paints and drives the header strip above a tree table in a Gantt chart. Columns are laid out
 * left to right in the order of a ColumnModelIterator, which places the key column at the chart's
 * key column position; each header is stamped through a CellRendererPane by a renderer chosen from
 * the header value's class, and a filler column covers any width left over. Mouse handling uses
 * the current cursor as its mode: the last five pixels of a column switch to the resize cursor,
 * and a drag there changes that column's width. A plain click updates the ordered sortEntries list
 * and hands a copy of it to the chart's sortTables on a new thread. Listeners on the chart, the
 * column model and each column keep the header rebound, laid out and repainted.
 */
package com.dlsc.flexgantt.swing.treetable;

import com.dlsc.flexgantt.model.treetable.ColumnModelEvent;
import com.dlsc.flexgantt.model.treetable.ColumnModelIterator;
import com.dlsc.flexgantt.model.treetable.IColumnModel;
import com.dlsc.flexgantt.model.treetable.IColumnModelListener;
import com.dlsc.flexgantt.model.treetable.SortDirection;
import com.dlsc.flexgantt.model.treetable.TreeTableColumn;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.GanttChartControl;
import com.dlsc.flexgantt.swing.ISortingListener;
import com.dlsc.flexgantt.swing.SortingEvent;
import com.dlsc.flexgantt.swing.timeline.Timeline;
import com.dlsc.flexgantt.swing.util.ColorUtil;
import com.dlsc.flexgantt.swing.util.CustomizableLineBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.CellRendererPane;
import javax.swing.JPopupMenu;

public class TreeTableHeader extends GanttChartControl implements
		PropertyChangeListener, MouseListener, MouseMotionListener,
		IColumnModelListener, ISortingListener {

	private static final Logger LOGGER = Logger.getLogger(TreeTableHeader.class
			.getName());

	private static final Cursor RESIZE_CURSOR = new Cursor(Cursor.E_RESIZE_CURSOR);
	private static final Cursor MOVE_CURSOR = new Cursor(Cursor.MOVE_CURSOR);
	private static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

	/**
	 * Not part of the model; it is painted after the last real column to cover the remaining
	 * width, and getColumnLocation accepts it as a special case.
	 */
	private TreeTableColumn fillerColumn = new TreeTableColumn("",
			Object.class, Integer.MAX_VALUE);
	/**
	 * Column whose resize handle was pressed; set in mousePressed and cleared in mouseReleased.
	 */
	private TreeTableColumn draggedColumn;
	private CellRendererPane rendererPane = new CellRendererPane();
	private int dragOffset;
	/**
	 * Written during a resize with the left edge of the dragged column, and otherwise only logged.
	 */
	private int dragCurrent;
	private IColumnModel model;
	private boolean showingFillerColumn = true;
	/**
	 * Ordered sort criteria: an entry's list position plus one is the sort priority shown by the
	 * renderers, and a column with no entry is unsorted.
	 */
	private List<SortEntry> sortEntries = new ArrayList<SortEntry>();
	/**
	 * Column under the mouse pointer; it is drawn highlighted only while focusEnabled is true.
	 */
	private TreeTableColumn focusedColumn;
	private Color gridColor;
	/**
	 * Explicit renderer registrations keyed by header value class; rendererCache memoizes every
	 * lookup, including superclass fallbacks, and is cleared whenever registrations change.
	 */
	private Map<Class, IColumnHeaderRenderer> rendererMap;
	private Map<Class, IColumnHeaderRenderer> rendererCache;
	private ITreeTableHeaderMenuProvider menuProvider = new DefaultTreeTableHeaderMenuProvider();
	private boolean doubleClickResizeEnabled = true;
	private boolean focusEnabled;

	public TreeTableHeader(AbstractGanttChart gc) {
		super(gc);
		gridColor = ColorUtil.getGridColor();
		setName("TreeTableHeader");
		setFocusable(false);
		add(rendererPane);
		addMouseListener(this);
		addMouseMotionListener(this);
		rendererMap = new HashMap<Class, IColumnHeaderRenderer>(10);
		rendererCache = new HashMap<Class, IColumnHeaderRenderer>(10);
		// Registering for Object lets any header value class resolve to a renderer through its
		// superclass chain, as long as the map keeps this entry.
		setColumnHeaderRenderer(Object.class, new DefaultColumnHeaderRenderer());
		setBorder(new CustomizableLineBorder(true, false, true, false));
		setOpaque(true);
		setModel(gc.getColumnModel());
		gc.addPropertyChangeListener(this);
		gc.addSortingListener(this);
		Timeline timeline = gc.getTimeline();
		// The preferred height includes the timeline's preferred height, so a timeline resize must
		// trigger a new layout of this header.
		timeline.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				revalidate();
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		paintColumnHeaders(g);
	}

	/**
	 * Each header is inset by one pixel on both sides and a grid line is drawn on the column's
	 * last pixel. Example: widths 100 and 80 give a header at x=1 with width 98 and a line at 99,
	 * then a header at x=101 with width 78 and a line at 179. The filler starts after the last
	 * column and is as wide as the component minus the total column width.
	 */
	protected void paintColumnHeaders(Graphics g) {
		int x = 0;
		AbstractGanttChart ganttChart = getGanttChart();
		ColumnModelIterator iter = new ColumnModelIterator(model, ganttChart
				.getKeyColumnPosition());
		while (iter.hasNext()) {
			TreeTableColumn column = iter.next();
			int width = column.getWidth();
			paintColumnHeader(g, column, x + 1, 0, width - 2, getHeight());
			x += width;
			g.setColor(gridColor);
			g.drawLine(x - 1, 0, x - 1, getHeight());
		}
		if (showingFillerColumn) {
			int width = getWidth() - model.getTotalColumnWidth();
			paintColumnHeader(g, fillerColumn, x, 0, width, getHeight());
		}
	}

	/**
	 * Falls back to the column name when there is no header value. The first sort entry with the
	 * same model index sets the arrow direction, and getSortPosition supplies the 1-based
	 * priority.
	 */
	protected void paintColumnHeader(Graphics g, TreeTableColumn column,
			int x, int y, int width, int height) {
		Object value = column.getHeaderValue();
		if (value == null) {
			value = column.getName();
		}
		IColumnHeaderRenderer renderer = getColumnHeaderRenderer(value
				.getClass());
		SortDirection sortDir = SortDirection.NONE;
		for (SortEntry se : sortEntries) {
			if (se.column.getModelIndex() != column.getModelIndex()) {
				continue;
			}
			if (se.ascending) {
				sortDir = SortDirection.ASCENDING;
			} else {
				sortDir = SortDirection.DESCENDING;
			}
			break;
		}
		boolean hasFocus = focusedColumn == column && focusEnabled;
		int sortPosition = getSortPosition(column.getModelIndex());
		Component comp = renderer.getColumnHeaderRendererComponent(this,
				column, false, hasFocus, sortDir, sortPosition);
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer(new StringBuilder("g = ").append(g).append(
					" column = ").append(column).append(" activeColumn = ")
					.append(draggedColumn).append(" dragCurrent = ").append(
							dragCurrent).append(" x = ").append(x).append(" y = ")
					.append(y).append(" width = ").append(width).append(
							" height = ").append(height).toString());
		}
		// The renderer component is only stamped onto this header; the final true validates it
		// first, so its layout matches the given bounds.
		rendererPane.paintComponent(g, comp, this, x, y, width, height, true);
	}

	/**
	 * Returns the 1-based position of the column's entry in sortEntries, or -1 when it is not
	 * sorted. Example: with entries for columns A then B, B's model index yields 2.
	 */
	public int getSortPosition(int modelIndex) {
		for (int i = 0; i < sortEntries.size(); i++) {
			SortEntry se = sortEntries.get(i);
			if (se.column.getModelIndex() == modelIndex) {
				return i + 1;
			}
		}
		return -1;
	}

	public int getSortCount() {
		return sortEntries.size();
	}

	public TreeTableColumn getDraggedColumn() {
		return draggedColumn;
	}

	/**
	 * The width is the total of the column widths. The height is the largest preferred height
	 * among the renderer components of the key column and every model column, and never less than
	 * the timeline's preferred height, so the two strips can line up.
	 */
	public Dimension getPreferredSize() {
		int width = model.getTotalColumnWidth();
		IColumnHeaderRenderer renderer = null;
		if (model.getKeyColumn() != null) {
			Object value = model.getKeyColumn().getHeaderValue();
			if (value == null) {
				value = model.getKeyColumn().getName();
			}
			renderer = getColumnHeaderRenderer(value.getClass());
		}
		int sortPosition = -1;
		if (model.getKeyColumn() != null) {
			sortPosition = getSortPosition(model.getKeyColumn().getModelIndex());
		}
		Component comp = null;
		if (renderer != null) {
			comp = renderer.getColumnHeaderRendererComponent(this, model
					.getKeyColumn(), false, false, SortDirection.NONE,
					sortPosition);
		}
		int height = 0;
		if (comp != null) {
			height = comp.getPreferredSize().height;
		}
		int count = model.getColumnCount();
		for (int i = 0; i < count; i++) {
			TreeTableColumn column = model.getColumn(i);
			if (column != null) {
				Object value = column.getHeaderValue();
				if (value == null) {
					value = column.getName();
				}
				renderer = getColumnHeaderRenderer(value.getClass());
				sortPosition = getSortPosition(column.getModelIndex());
				comp = renderer.getColumnHeaderRendererComponent(this, column,
						false, false, SortDirection.NONE, sortPosition);
				height = Math.max(height, comp.getPreferredSize().height);
			}
		}
		height = Math.max(height, getGanttChart().getTimeline()
				.getPreferredSize().height);
		return new Dimension(width, height);
	}

	/**
	 * Walks the columns in display order. It returns -1 for the key column, the count of non-key
	 * columns before the hit for any other column, and Integer.MIN_VALUE past the last column.
	 * Both ends of a range are inclusive, so a shared edge belongs to the left column. Example: a
	 * key column of width 100 followed by one of width 80 gives -1 for x=50 and x=100, 0 for
	 * x=150, and MIN_VALUE for x=300.
	 */
	public int getColumnIndexAt(int x) {
		if (x < 0) {
			throw new IllegalArgumentException("x must be > 0");
		}
		int p = 0;
		AbstractGanttChart ganttChart = getGanttChart();
		ColumnModelIterator iter = new ColumnModelIterator(model, ganttChart
				.getKeyColumnPosition());
		int counter = 0;
		while (iter.hasNext()) {
			TreeTableColumn column = iter.next();
			int width = column.getWidth();
			if (x >= p && x <= p + width) {
				if (column == model.getKeyColumn()) {
					return -1;
				}
				return counter;
			}
			if (!column.equals(model.getKeyColumn())) {
				counter++;
			}
			p += width;
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * The old model and its columns are detached before the new ones are attached, so columns of a
	 * replaced model no longer trigger repaints here.
	 */
	private void setModel(IColumnModel model) {
		if (model == null) {
			throw new IllegalArgumentException("model can not be NULL");
		}
		IColumnModel oldModel = this.model;
		if (oldModel != null) {
			oldModel.removeColumnModelListener(this);
			TreeTableColumn column = oldModel.getKeyColumn();
			if (column != null) {
				column.removePropertyChangeListener(this);
			}
			int count = oldModel.getColumnCount();
			for (int i = 0; i < count; i++) {
				column = oldModel.getColumn(i);
				column.removePropertyChangeListener(this);
			}
		}
		this.model = model;
		this.model.addColumnModelListener(this);
		int count = model.getColumnCount();
		TreeTableColumn column = model.getKeyColumn();
		if (column != null) {
			column.addPropertyChangeListener(this);
		}
		for (int i = 0; i < count; i++) {
			column = model.getColumn(i);
			column.addPropertyChangeListener(this);
		}
	}

	public IColumnModel getModel() {
		return model;
	}

	public void setFocusEnabled(boolean focusEnabled) {
		this.focusEnabled = focusEnabled;
	}

	public boolean isFocusEnabled() {
		return focusEnabled;
	}

	/**
	 * Keeps the per-column property listener in step with added, inserted and removed columns,
	 * then forces a relayout because widths or membership changed.
	 */
	public void columnModelChanged(ColumnModelEvent evt) {
		TreeTableColumn column = evt.getColumn();
		switch (evt.getId()) {
		case COLUMN_ADDED:
			column.addPropertyChangeListener(this);
			break;
		case COLUMN_REMOVED:
			column.removePropertyChangeListener(this);
			break;
		case COLUMN_INSERTED:
			column.addPropertyChangeListener(this);
			break;
		default:
			break;
		}
		invalidate();
		validate();
	}

	/**
	 * Returns the column whose resize zone contains x; the zone is [right edge - 5, right edge).
	 * Example: for a first column of width 100, x from 95 to 99 selects it, and x=100 does not.
	 */
	private TreeTableColumn checkColumnAt(int x) {
		int kp = getGanttChart().getKeyColumnPosition();
		ColumnModelIterator iter = new ColumnModelIterator(model, kp);
		int p = 0;
		while (iter.hasNext()) {
			TreeTableColumn column = iter.next();
			int width = column.getWidth();
			// the last five pixels of a column act as its resize handle
			if (x >= p + width - 5 && x < p + width) {
				return column;
			}
			p += width;
		}
		return null;
	}

	/**
	 * -1 selects the key column; any other index counts only non-key columns in display order. An
	 * index out of range, including Integer.MIN_VALUE, yields null.
	 */
	public TreeTableColumn getColumn(int index) {
		if (index == -1) {
			return model.getKeyColumn();
		}
		int kp = getGanttChart().getKeyColumnPosition();
		ColumnModelIterator iter = new ColumnModelIterator(model, kp);
		int count = 0;
		while (iter.hasNext()) {
			TreeTableColumn col = iter.next();
			if (col != model.getKeyColumn()) {
				if (index == count) {
					return col;
				}
				count++;
			}
		}
		return null;
	}

	public TreeTableColumn getColumnAt(int x) {
		int index = getColumnIndexAt(x);
		return getColumn(index);
	}

	/**
	 * A popup takes precedence, and only the primary button is handled further. Clicks past the
	 * last column are ignored. A double-click on a resize handle optimizes that column's width, or
	 * every column's width with Shift held. Any other click is handled only while the default
	 * cursor shows. Holding the menu shortcut key adds to the existing sort instead of replacing
	 * it.
	 */
	public void mouseClicked(MouseEvent e) {
		if (maybeShowPopup(e)) {
			return;
		}
		if (e.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		int index = getColumnIndexAt(e.getX());
		if (index == Integer.MIN_VALUE) {
			return;
		}
		TreeTableColumn col = model.getKeyColumn();
		if (index != -1) {
			col = model.getColumn(index);
		}
		if (e.getClickCount() == 2 && getCursor().equals(RESIZE_CURSOR)
				&& doubleClickResizeEnabled) {
			if (e.isShiftDown()) {
				getGanttChart().optimizeColumnWidth();
			} else {
				getGanttChart().optimizeColumnWidth(index);
			}
			return;
		}
		if (!getCursor().equals(DEFAULT_CURSOR)) {
			return;
		}
		boolean keepSortedColumns = (e.getModifiers() & Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()) != 0;
		sortColumn(col, keepSortedColumns);
	}

	/**
	 * Without keepSortedColumns, every other entry whose column supports NONE is dropped, so
	 * columns that cannot become unsorted stay. The clicked column then advances its state if it
	 * is already present, or else is appended as ascending when supported. With keepSortedColumns,
	 * the column advances if present or is appended. Example: entries [A ascending], plain click
	 * on B drops A and sorts by B ascending; a second click finds B and moves it to descending.
	 * Columns that are not sortable are ignored.
	 */
	public void sortColumn(TreeTableColumn col, boolean keepSortedColumns) {
		if (!col.isSortable()) {
			return;
		}
		int modelIndex = col.getModelIndex();
		boolean found = false;
		if (!keepSortedColumns) {
			// The loop runs backwards so removing an entry does not shift the indices still to
			// visit.
			for (int i = sortEntries.size() - 1; i >= 0; i--) {
				SortEntry se = sortEntries.get(i);
				if (se.column.getModelIndex() != modelIndex) {
					if (se.column.isSupported(SortDirection.NONE)) {
						sortEntries.remove(se);
					}
				} else {
					found = true;
				}
			}
			if (!found) {
				SortEntry se = new SortEntry();
				se.column = col;
				if (col.isSupported(SortDirection.ASCENDING)) {
					se.ascending = true;
				} else {
					se.ascending = false;
				}
				sortEntries.add(se);
			}
		} else {
			boolean found2 = false;
			for (int i = sortEntries.size() - 1; i >= 0; i--) {
				SortEntry se = sortEntries.get(i);
				if (se.column.getModelIndex() == modelIndex) {
					found2 = true;
					nextState(se);
				}
			}
			if (!found2) {
				SortEntry se = new SortEntry();
				se.column = col;
				if (col.isSupported(SortDirection.ASCENDING)) {
					se.ascending = true;
				} else {
					se.ascending = false;
				}
				sortEntries.add(se);
			}
		}
		if (found) {
			for (int i = sortEntries.size() - 1; i >= 0; i--) {
				SortEntry se = sortEntries.get(i);
				if (se.column.getModelIndex() == modelIndex) {
					nextState(se);
				}
			}
		}
		// The criteria are copied into arrays so the sorting thread never reads sortEntries while
		// the event thread changes it.
		int s = sortEntries.size();
		int[] modelIndices = new int[s];
		boolean[] ascending = new boolean[s];
		for (int i = 0; i < s; i++) {
			SortEntry se = sortEntries.get(i);
			modelIndices[i] = se.column.getModelIndex();
			ascending[i] = se.ascending;
		}
		Thread thread = new Thread() {
			public void run() {
				getGanttChart().sortTables(modelIndices, ascending);
			}
		};
		thread.setName("FlexGanttSortingThread");
		thread.start();
	}

	/**
	 * Cycles ascending, then descending, then unsorted, skipping directions the column does not
	 * support. Example: a column supporting only ASCENDING and NONE goes from ascending straight
	 * to removed. Removal changes sortEntries, which callers allow for by iterating backwards.
	 */
	private void nextState(SortEntry se) {
		if (se.ascending) {
			if (se.column.isSupported(SortDirection.DESCENDING)) {
				se.ascending = false;
			} else if (se.column.isSupported(SortDirection.NONE)) {
				sortEntries.remove(se);
			}
		} else if (se.column.isSupported(SortDirection.NONE)) {
			sortEntries.remove(se);
		} else if (se.column.isSupported(SortDirection.ASCENDING)) {
			se.ascending = true;
		}
	}

	/**
	 * Moves focus to the chart and starts resize mode only when the press lands on a resize
	 * handle.
	 */
	public void mousePressed(MouseEvent e) {
		getGanttChart().requestFocus();
		if (maybeShowPopup(e)) {
			return;
		}
		draggedColumn = checkColumnAt(e.getX());
		if (draggedColumn != null) {
			setCursor(RESIZE_CURSOR);
		} else {
			setCursor(DEFAULT_CURSOR);
		}
	}

	/**
	 * The popup is checked on release as well as on press, because the popup trigger can come with
	 * either event.
	 */
	public void mouseReleased(MouseEvent e) {
		draggedColumn = null;
		maybeShowPopup(e);
	}

	public void mouseEntered(MouseEvent e) {
		LOGGER.finest(e.toString());
	}

	/**
	 * Leaving the header clears the hover highlight.
	 */
	public void mouseExited(MouseEvent e) {
		LOGGER.finest(e.toString());
		focusedColumn = null;
		repaint();
	}

	/**
	 * During a resize, the new width is the mouse x minus the column's left edge, but never below
	 * the column's minimum width. Example: left edge 200, mouse at 260 and minimum 20 give 60. A
	 * width the column rejects with IllegalArgumentException leaves the old width.
	 */
	public void mouseDragged(MouseEvent e) {
		LOGGER.finest(e.toString());
		if (getCursor() == MOVE_CURSOR) {
			dragCurrent = e.getX() - dragOffset;
			repaint();
		} else if (getCursor() == RESIZE_CURSOR) {
			Rectangle rect = getColumnBounds(draggedColumn);
			if (rect != null) {
				dragCurrent = rect.x;
				int newWidth = Math.max(draggedColumn.getMinimumWidth(), e
						.getX()
						- rect.x);
				try {
					draggedColumn.setWidth(newWidth);
				} catch (IllegalArgumentException e1) {
					// width rejected by the column, keep the current one
				}
			}
		}
	}

	/**
	 * Updates the cursor for the resize zone and repaints only when the hovered column actually
	 * changes.
	 */
	public void mouseMoved(MouseEvent e) {
		LOGGER.finest(e.toString());
		if (checkColumnAt(e.getX()) != null) {
			setCursor(RESIZE_CURSOR);
		} else {
			setCursor(DEFAULT_CURSOR);
		}
		TreeTableColumn column = null;
		int index = getColumnIndexAt(e.getX());
		if (index != Integer.MIN_VALUE) {
			if (index == -1) {
				column = model.getKeyColumn();
			} else {
				column = model.getColumn(index);
			}
		}
		if (column != focusedColumn) {
			focusedColumn = column;
			repaint();
		}
	}

	/**
	 * Returns the sum of the widths of the columns shown before c. The filler column gets the
	 * total width of all columns, and any other column outside the model throws.
	 */
	public int getColumnLocation(TreeTableColumn c) {
		AbstractGanttChart ganttChart = getGanttChart();
		ColumnModelIterator iter = new ColumnModelIterator(model, ganttChart
				.getKeyColumnPosition());
		int x = 0;
		while (iter.hasNext()) {
			TreeTableColumn column = iter.next();
			if (column == c) {
				return x;
			}
			x += column.getWidth();
		}
		if (c == fillerColumn) {
			return x;
		}
		throw new IllegalArgumentException("column " + c.getName()
				+ " is not a member of this model");
	}

	public Rectangle getColumnBounds(TreeTableColumn c) {
		int x = getColumnLocation(c);
		int y = 0;
		int width = c.getWidth();
		int height = getHeight();
		return new Rectangle(x, y, width, height);
	}

	/**
	 * -1 selects the key column, and any other index goes directly to the model's getColumn.
	 */
	public Rectangle getColumnBounds(int index) {
		TreeTableColumn col = model.getKeyColumn();
		if (index != -1) {
			col = model.getColumn(index);
		}
		if (col != null) {
			return getColumnBounds(col);
		}
		return null;
	}

	public TreeTableColumn getFillerColumn() {
		return fillerColumn;
	}

	public boolean isShowingFillerColumn() {
		return showingFillerColumn;
	}

	public void setShowingFillerColumn(boolean show) {
		showingFillerColumn = show;
	}

	public Color getGridColor() {
		return gridColor;
	}

	public void setGridColor(Color color) {
		gridColor = color;
	}

	/**
	 * A replaced column model on the chart is rebound; a new key column position or any column
	 * property change only needs a repaint.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		if (evt.getSource().equals(getGanttChart())) {
			if (evt.getPropertyName().equals("columnModel")) {
				setModel(getGanttChart().getColumnModel());
			} else if (evt.getPropertyName().equals("keyColumnPosition")) {
				repaint();
			}
		} else if (evt.getSource() instanceof TreeTableColumn) {
			repaint();
		}
	}

	/**
	 * The cache is cleared because cached superclass fallbacks may now be shadowed by the new
	 * registration.
	 */
	public void setColumnHeaderRenderer(Class objectType,
			IColumnHeaderRenderer renderer) {
		if (objectType == null) {
			throw new IllegalArgumentException(
					"the header value object type can not be NULL");
		}
		if (renderer == null) {
			throw new IllegalArgumentException(
					"the column header renderer can not be NULL");
		}
		rendererCache.clear();
		rendererMap.put(objectType, renderer);
	}

	/**
	 * The lookup tries the cache, then an exact registration, then recurses on the superclass,
	 * caching the result for each class on the way. Example: for Integer with only Object
	 * registered, the lookup passes through Number to Object. A null class, the end of the chain,
	 * yields null.
	 */
	public IColumnHeaderRenderer getColumnHeaderRenderer(Class cl) {
		if (cl == null) {
			return null;
		}
		IColumnHeaderRenderer renderer = rendererCache.get(cl);
		if (renderer != null) {
			return renderer;
		}
		renderer = rendererMap.get(cl);
		if (renderer != null) {
			rendererCache.put(cl, renderer);
			return renderer;
		}
		// fall back to the renderer registered for the nearest superclass
		renderer = getColumnHeaderRenderer(cl.getSuperclass());
		rendererCache.put(cl, renderer);
		return renderer;
	}

	public ITreeTableHeaderMenuProvider getMenuProvider() {
		return menuProvider;
	}

	public void setMenuProvider(ITreeTableHeaderMenuProvider provider) {
		this.menuProvider = provider;
	}

	/**
	 * A menu provider gets the column under the mouse, which is null over empty space; without a
	 * provider, the component's own popup menu is used. The return value reports whether a popup
	 * was shown.
	 */
	private boolean maybeShowPopup(MouseEvent evt) {
		if (evt.isPopupTrigger() && !evt.isConsumed()) {
			JPopupMenu popup = null;
			if (menuProvider != null) {
				TreeTableColumn column = getColumnAt(evt.getX());
				popup = menuProvider.getPopupMenu(this, evt, column);
			} else {
				popup = getComponentPopupMenu();
			}
			if (popup != null) {
				popup.show(this, evt.getX(), evt.getY());
				return true;
			}
		}
		return false;
	}

	public Map<Class, IColumnHeaderRenderer> getRendererMap() {
		return rendererMap;
	}

	/**
	 * Replaces every registration, including the Object default, and drops cached lookups made
	 * against the old map.
	 */
	public void setRendererMap(Map<Class, IColumnHeaderRenderer> map) {
		rendererCache.clear();
		this.rendererMap = map;
	}

	public boolean isDoubleClickResizeEnabled() {
		return doubleClickResizeEnabled;
	}

	public void setDoubleClickResizeEnabled(boolean enabled) {
		this.doubleClickResizeEnabled = enabled;
	}

	/**
	 * Repaints so the sort arrows and positions reflect the new sort state.
	 */
	public void sorting(SortingEvent evt) {
		repaint();
	}

	/**
	 * One sort criterion: a column and its direction; its place in sortEntries gives its priority.
	 */
	class SortEntry {

		TreeTableColumn column;
		boolean ascending;

	}

}
