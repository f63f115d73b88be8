package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.layer.DefaultCreateMultipleTimelineObjectsCommand;
import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.layer.IDragAndDropPolicy;
import com.dlsc.flexgantt.policy.layer.IEditTimelineObjectPolicy;
import com.dlsc.flexgantt.policy.layer.IGridPolicy;
import com.dlsc.flexgantt.policy.layer.ILinePolicy;
import com.dlsc.flexgantt.policy.layer.ISelectionPolicy;
import com.dlsc.flexgantt.swing.MessageTypeId;
import com.dlsc.flexgantt.swing.ObjectBounds;
import com.dlsc.flexgantt.swing.layer.ILayerContainerSelectionModel;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.timeline.ITimelineObjectSelectionModel;
import com.dlsc.flexgantt.swing.layer.timeline.TimelineObjectLayer;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;
import com.dlsc.flexgantt.swing.util.ColorUtil;
import com.dlsc.flexgantt.util.Messages;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreePath;

/**
 * Layer which is used to create a lasso or selection rectangle. If you drag the
 * mouse across the chart's surface a selection rectangle will be displayed and
 * you can perform some work with it, like selecting timeline objects if you
 * walk with it over an activity layer.
 */
public class LassoLayer extends AbstractSystemLayer implements MouseListener, MouseMotionListener, KeyEventDispatcher {

	/**
	 * The modes supported by the lasso.
	 */
	public static enum LassoMode {

		/**
		 * Mode to select timeline objects.
		 */
		SELECT_TIMELINE_OBJECTS,

		/**
		 * Mode to create timeline objects.
		 */
		CREATE_TIMELINE_OBJECTS,

		/**
		 * Mode to select time spans in the rows of the timeline objects.
		 */
		SELECT_TIME_SPANS;
	}

	/**
	 * By default we need to walk over the timeline objects to select them, but
	 * this can be configured in a way that we only use the bounds of the
	 * objects to find those which we want to select.
	 */
	public static enum SelectionBehaviour {
		/**
		 * Default behaviour: Objects whose bounds are intersecting with the
		 * lasso will be selected.
		 */
		INTERSECTION,

		/**
		 * Only objects which time spans are fully contained in the lasso will
		 * be selected. This behaviour does not consider something like the text
		 * bounds.
		 */
		TIME_SPAN_CONTAINMENT,

		/**
		 * Only objects which bounds are fully contained in the lasso will be
		 * selected.
		 */
		BOUNDS_CONTAINMENT;
	}

	// ***********************************************************************
	// ** instance members **
	// ***********************************************************************

	private static final Logger LOGGER = Logger.getLogger(LassoLayer.class.getName());

	/**
	 * The lasso mode.
	 */
	private LassoMode lassoMode = LassoMode.SELECT_TIMELINE_OBJECTS;

	/**
	 * In case the lasso mode is "temporarily" set to another mode we store it
	 * here.
	 */
	private LassoMode tempLassoMode;

	/**
	 * The behaviour which is used to select the timeline objects.
	 */
	private SelectionBehaviour selectionBehaviour = SelectionBehaviour.INTERSECTION;

	/**
	 * By default all modes are supported. The list is only consulted when deciding whether Alt may
	 * switch to temporary creation mode.
	 */
	private List<LassoMode> supportedLassoModes = Arrays.asList(LassoMode.values());

	/**
	 * Start of the selection rectangle.
	 */
	private Point selectionStart;

	/**
	 * End of the selection rectangle.
	 */
	private Point selectionEnd;

	/**
	 * The color used to fill the selection rectangle.
	 */
	private Color selectionColor = ColorUtil.getSelectionBackground();

	/**
	 * The initial object bounds at the current selection rectangle start point.
	 */
	private ObjectBounds selectionStartBounds;

	/**
	 * The initial object bounds at the current selection rectangle end point.
	 */
	private ObjectBounds selectionEndBounds;

	/**
	 * The object bounds at the selection rectangle's end point which were valid
	 * last time (in another lasso position). Used to make the repainting a bit
	 * easier.
	 */
	private ObjectBounds lastSelectionEndBounds;

	/**
	 * A map holding the cursor icons we display depending on the current lasso
	 * mode. So we do not have to create them all the time. The key holds the
	 * lasso mode and the value the cursor.
	 */
	private Map<LassoMode, Cursor> cursorMap;

	/**
	 * A map holding the cursor icons we display depending on the current lasso
	 * mode. The same as cursorMap but the cursors contain the multi-cursor
	 * information as well. The key holds the lasso mode and the value the
	 * cursor.
	 */
	private Map<LassoMode, Cursor> cursorMultiMap;

	/**
	 * The listener list.
	 */
	private EventListenerList listenerList = new EventListenerList();

	/**
	 * Whether the lasso creates timeline objects in a single row only.
	 */
	private boolean singleRowObjectCreation = true;

	/**
	 * The keyboard focus manager which we use to register the lasso layer as a
	 * key event dispatcher. We do this in order to change the mouse cursor when
	 * the user presses the shift key.
	 */
	private KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

	/**
	 * Layer constructor.
	 * 
	 * @param lc
	 *            the layer container which contains the layer.
	 */
	public LassoLayer(LayerContainer lc) {
		super("Lasso", lc);

		lc.addMouseListener(this);
		lc.addMouseMotionListener(this);

		// Cursors for every mode are built once in both variants, so key handling only needs a map
		// lookup.
		cursorMap = new HashMap<LassoMode, Cursor>(LassoMode.values().length);

		for (LassoMode mode : LassoMode.values()) {
			cursorMap.put(mode, createLassoCursor(mode, false));
		}

		cursorMultiMap = new HashMap<LassoMode, Cursor>(LassoMode.values().length);

		for (LassoMode mode : LassoMode.values()) {
			cursorMultiMap.put(mode, createLassoCursor(mode, true));
		}

		// The dispatcher is registered with the global focus manager and is removed again in
		// tearDown. Without tearDown, the manager keeps calling this layer.
		keyboardFocusManager.addKeyEventDispatcher(this);
	}

	/**
	 * Returns whether someone is currently dragging within the layer.
	 * 
	 * @return TRUE if dragging is taking place, FALSE if not.
	 */
	public boolean isSelecting() {
		// Both points are set together in mousePressed and cleared together in mouseReleased.
		if ((selectionStart != null) && (selectionEnd != null)) {
			return true;
		}
		return false;
	}

	@Override
	protected void paintLayer(Graphics g) {

		super.paintLayer(g);

		if (isSelecting()) {
			Rectangle bounds = getSelectedRectangle();

			paintLasso(g, bounds);
		}
	}

	/**
	 * Does the real painting of the lasso.
	 * 
	 * @param g
	 *            the graphics context used for the painting.
	 * @param bounds
	 *            the bounds to paint for.
	 */
	protected void paintLasso(Graphics g, Rectangle bounds) {
		Graphics2D g2d = (Graphics2D) g;

		Composite comp = g2d.getComposite();

		// The fill is drawn at half opacity, and the composite is restored before the outline so
		// that the border is opaque.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g2d.setColor(getSelectionColor());
		g2d.fillRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, 4, 4);
		g2d.setColor(getSelectionColor().darker());
		g2d.setComposite(comp);

		g2d.setColor(getSelectionColor().darker());
		g2d.setStroke(new BasicStroke(1));
		// Width and height are reduced by one because drawRoundRect covers width+1 by height+1
		// pixels, which keeps the outline within the filled area.
		g2d.drawRoundRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1, 4, 4);
	}

	public void mouseDragged(MouseEvent e) {

		DragLayer dragLayer = layerContainer.getSystemLayer(DragLayer.class);

		if (!dragLayer.isDragging()) {
			if (e.isConsumed()) {
				return;
			}
			if (isSelecting()) {
				Rectangle before = getSelectedRectangle();

				selectionEnd = e.getPoint();

				// The end is snapped before the new rectangle is read, so in creation mode the
				// repainted area matches the painted lasso.
				adjustSelection();

				Rectangle after = getSelectedRectangle();

				// The union of the old and new rectangles is repainted so the previous lasso is
				// erased when it shrinks. Object bounds are included whenever they are set.
				Rectangle toBeRepainted = before.union(after);

				if (selectionStartBounds != null) {
					toBeRepainted = toBeRepainted.union(selectionStartBounds);
				}

				if (selectionEndBounds != null) {
					toBeRepainted = toBeRepainted.union(selectionEndBounds);
				}

				if (lastSelectionEndBounds != null) {
					toBeRepainted = toBeRepainted.union(lastSelectionEndBounds);
				}

				// translate(-10,-10) followed by grow(20,20) widens the area by 30 pixels on the
				// left and top and by 10 on the right and bottom. For example, (100,50,40,20)
				// becomes (70,20,80,60).
				toBeRepainted.translate(-10, -10);
				toBeRepainted.grow(20, 20);

				repaint(toBeRepainted);

				fireLassoLayerEvent(LassoLayerEvent.ID.LASSO_ONGOING);

			}
		}
	}

	/**
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent e) {
		// Only the default cursor is set here. The mode-specific cursors are set solely by
		// dispatchKeyEvent.
		if (isLassoLocation(e)) {

			DragLayer dragLayer = layerContainer.getSystemLayer(DragLayer.class);

			if (!dragLayer.isDragging()) {
				// show default icon
				layerContainer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	/**
	 * Clear the current selection by clicking somewhere next to objects.
	 */
	public void mouseClicked(MouseEvent e) {

		// A click while holding the menu shortcut key keeps the existing time spans. A click
		// consumed by another layer also leaves them untouched.
		int mask = java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		if (((mask & e.getModifiers()) == 0) && (!e.isConsumed())) {
			LayerContainer lc = getLayerContainer();
			ILayerContainerSelectionModel sm = lc.getSelectionModel();

			sm.clearSelectedTimeSpans();
		}
	}

	/**
	 * Returns whether the lasso is allowed at the current mouse position.
	 * 
	 * @param bounds
	 *            the bounds describing the scope where we ask for a lasso. As
	 *            lasso overlay is something like "one below all the others" it
	 *            would block any other part which also wants to do something.
	 *            Therefore we only allow the lasso to start if we are not over
	 *            another drag allowing layer.
	 * @return TRUE if the lasso is allowed, FALSE if not.
	 */
	private boolean isAllowingLasso(Collection<ObjectBounds> bounds) {

		// Null or empty bounds allow the lasso. Any single object under the point that is
		// selectable, draggable, movable or resizable vetoes it, because those interactions take
		// precedence over the lasso.
		if ((bounds != null) && (bounds.size() > 0)) {

			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("bounds.size() = " + bounds.size());
			}

			IPolicyProvider pp = getLayerPolicyProvider();
			ISelectionPolicy sp = pp.getPolicy(ISelectionPolicy.class);
			IDragAndDropPolicy dnd = pp.getPolicy(IDragAndDropPolicy.class);
			IEditTimelineObjectPolicy ep = pp.getPolicy(IEditTimelineObjectPolicy.class);
			IGanttChartModel model = getModel();

			for (ObjectBounds b : bounds) {

				TimelineObjectPath tPath = b.getPath();
				Object timelineObject = b.getObject();
				Object node = b.getNode();

				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.finer("timelineObject = " + timelineObject);
					LOGGER.finer("node = " + node);
				}

				if (sp.isSelectable(tPath, model)) {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.fine("timeline object is selectable");
					}
					return false;
				}

				int dragActions = dnd.getDragActions(tPath, model);
				if (dragActions != DnDConstants.ACTION_NONE) {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.fine("timeline object is draggable");
					}
					return false;
				}

				if (ep.isStartTimeChangeable(tPath, model)) {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.fine("timeline object is moveable");
					}
					return false;
				}

				if (ep.isDurationChangeable(tPath, model)) {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.fine("timeline object is resizable");
					}
					return false;
				}
			}
		}

		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("timeline objects allow lasso");
		}

		return true;
	}

	/**
	 * Returns whether a given mouse event is occurring at a lasso location.
	 * 
	 * @param evt
	 *            the mouse event to test.
	 * @return TRUE if the location is a lasso location, FALSE if not.
	 */
	private boolean isLassoLocation(MouseEvent evt) {
		Collection<ObjectBounds> bounds = layerContainer.getAllObjectBoundsAt(evt.getX(), evt.getY());

		if (evt.isConsumed()) {
			LOGGER.fine("event is already consumed");
			// reject if event is consumed by some other layer
			return false;
		}

		if (evt.isPopupTrigger()) {
			LOGGER.fine("event is popup trigger");
			// cannot have lasso layer and
			// popup menu at the same time
			// popup menu has precedence
			return false;
		}

		// Holding Alt skips the object check, so a lasso can also start on top of interactive
		// objects.
		if (!evt.isAltDown()) {

			boolean aLas = isAllowingLasso(bounds);

			if (aLas == false) {
				return false;
			}
		}

		// accept in all other cases
		return true;
	}

	/**
	 * Returns whether a given mouse event is the start event for a lasso drag.
	 * 
	 * @param evt
	 *            the mouse event to test.
	 * @return TRUE if the event is a lasso start event, FALSE if not.
	 */
	private boolean isLassoStartEvent(MouseEvent evt) {
		if (isVisible()) {

			if (evt.isConsumed()) {
				return false;
			}

			// Link creation is checked before the lasso location, so a press on a link start point
			// never begins a lasso.
			LinkLayer linkLayer = layerContainer.getSystemLayer(LinkLayer.class);
			if (linkLayer.isLinkStartLocation(evt.getPoint())) {
				return false;
			}

			if (isLassoLocation(evt)) {
				if (SwingUtilities.isLeftMouseButton(evt)) {
					return true;
				}
			}
		}

		return false;
	}

	public void mousePressed(MouseEvent e) {
		if (isLassoStartEvent(e)) {
			// Start and end are the same point, so the first rectangle has zero size. From here on
			// isSelecting() is true.
			selectionStart = e.getPoint();
			selectionEnd = e.getPoint();

			if (!layerContainer.isIgnoringTreeTableSelection()) {
				getTreeTable().clearSelection();
			}

			// The points are snapped before the first repaint and the LASSO_STARTED event, so both
			// already see the adjusted rectangle.
			adjustSelection();
			repaint();

			fireLassoLayerEvent(LassoLayerEvent.ID.LASSO_STARTED);
		}
	}

	/**
	 * Adjust the selection rectangle in order to match different settings.
	 */
	private void adjustSelection() {
		// Only in creation mode, whether set permanently or held temporarily with Alt, the lasso
		// snaps vertically to whole rows. For a start row at y=40 with height 20, the lasso runs
		// from 40 to 59. If no row lies under the start point, the points stay unchanged.
		if (lassoMode.equals(LassoMode.CREATE_TIMELINE_OBJECTS)
				|| ((tempLassoMode != null) && (tempLassoMode.equals(LassoMode.CREATE_TIMELINE_OBJECTS)))) {
			TreeTable table = getTreeTable();
			TreeTableNode startNode = table.getTreeTableNodeAt(selectionStart.y);
			TreeTableNode endNode = table.getTreeTableNodeAt(selectionEnd.y);

			if (startNode != null) {
				// The points are adjusted in place. This relies on selectionStart and selectionEnd
				// being separate Point objects, which holds because each comes from its own
				// MouseEvent.getPoint() call.
				selectionStart.y = startNode.getY();

				// The end snaps to the start row when creation is single-row or when the end point
				// lies outside any row.
				if (!isSingleRowObjectCreation() && (endNode != null)) {
					// expand the height of the lasso to fill the last affected
					// node
					selectionEnd.y = endNode.getY() + endNode.getHeight() - 1;
				} else {
					// take only the height of the first node into account
					selectionEnd.y = startNode.getY() + startNode.getHeight() - 1;
				}
			}
		}
	}

	public void mouseReleased(MouseEvent e) {

		if (isVisible() && (!e.isConsumed()) && (selectionStart != null)) {

			LassoMode lm = lassoMode;

			if (tempLassoMode != null) {
				lm = tempLassoMode;
			}

			switch (lm) {

			case SELECT_TIMELINE_OBJECTS:
				selectObjects();
				break;

			case CREATE_TIMELINE_OBJECTS:
				createTimelineObjects();
				break;

			case SELECT_TIME_SPANS:
				selectTimeSpans();
				break;
			}

			// The points are cleared before LASSO_FINISHED is fired, so fireLassoLayerEvent must
			// not compute the rectangle, span or rows for that ID; getSelectedRectangle would fail
			// on the null points.
			selectionStart = null;
			selectionEnd = null;
			selectionStartBounds = null;
			selectionEndBounds = null;

			fireLassoLayerEvent(LassoLayerEvent.ID.LASSO_FINISHED);
		}

		// The repaint always runs, so a finished lasso is erased even if the release did nothing
		// else.
		repaint();
	}

	/**
	 * Creates some timeline objects.
	 */
	private void createTimelineObjects() {

		IPolicyProvider pp = getLayerPolicyProvider();
		IEditTimelineObjectPolicy top = pp.getPolicy(IEditTimelineObjectPolicy.class);

		// A start row of -1, meaning the lasso top is outside any row, creates nothing.
		int startRow = getSelectedStartRow();

		if (startRow != -1) {
			int endRow = getSelectedEndRow();

			if (singleRowObjectCreation) {
				endRow = startRow;
			}

			TreeTable table = getTreeTable();
			List<TreeTableNode> nodes = table.getTreeTableNodes();
			ITimeSpan span = getSelectedTimeSpan();
			IGanttChartModel model = getModel();

			DefaultCreateMultipleTimelineObjectsCommand comp = new DefaultCreateMultipleTimelineObjectsCommand();

			// select layer in which to create timeline object
			ILayer layer;
			try {
				layer = selectLayer();
			} catch (UnsupportedOperationException ex) {
				// no layer supports creation: the user is told, and the lasso still finishes
				ganttChart.showMessage(Messages.getString("LassoLayer.UNABLE_TO_CREATE_ACTIVITIES"), MessageTypeId.ERROR);
				return;
			}
			// A null layer means the user cancelled the dialog; nothing is created and no message
			// is shown.
			if (layer != null) {
				int lineIndex = getSelectedLineIndex();

				for (int i = startRow; i <= endRow; i++) {
					Object modelNode = nodes.get(i).getModelNode();

					if (top.isCreatable(modelNode, model, layer, span)) {

						IGranularity granularity = layerContainer.getGridGranularity();
						boolean autoGrid = layerContainer.isGridAutomatic();

						if ((granularity != null) || (autoGrid)) {
							IGridPolicy gp = layerContainer.getGridPolicy();

							// The span is reassigned here, so every following row starts from the
							// span as adjusted in earlier iterations.
							span = gp.getGridAdjustedTimeSpan(granularity, span, getDateline().getModel(), autoGrid);
						}

						ICommand cmd = top.getCreateCommand(modelNode, model, layer, span, lineIndex);

						if (cmd != null) {
							comp.addCommand(cmd);
						}
					}
				}

				// Only the commands returned by the policy are collected. If none were collected,
				// the user sees an error message instead of an empty command.
				if (comp.getCommandCount() > 0) {
					// present it as one command
					ganttChart.commandExecute(comp);
				} else {
					ganttChart.showMessage(Messages.getString("LassoLayer.UNABLE_TO_CREATE_ACTIVITIES"), MessageTypeId.ERROR);
				}
			}
		}
	}

	/**
	 * Selects the layer on which the timeline objects shall be created. The
	 * selection is done either automatically if only one layer supports the
	 * creation of timeline objects or by user interaction (via input dialog) if
	 * more than one layer supports the creation.
	 * 
	 * @return a layer supporting the creation of timeline objects or NULL if
	 *         the user has cancelled the dialog.
	 * @throws UnsupportedOperationException
	 *             if no layer supports the creation of timeline objects
	 */
	private ILayer selectLayer() {
		ArrayList<ILayer> result = new ArrayList<ILayer>();
		IGanttChartModel model = getModel();
		Iterator<ILayer> layers = model.getLayers();
		while (layers.hasNext()) {
			ILayer layer = layers.next();
			if (layer.isFeatureEnabled(ILayer.Feature.TIMELINE_OBJECT_CREATION)) {
				result.add(layer);
			}
		}
		int s = result.size();
		if (s == 0) {
			throw new UnsupportedOperationException("no layer supports the creation of timeline objects");
		} else if (s == 1) {
			return result.get(0);
		} else {
			ILayer[] selection = new ILayer[s];
			result.toArray(selection);
			// The dialog lists the layers in model order and preselects the first one. It returns
			// null on cancel.
			Object selectedLayer = JOptionPane.showInputDialog(ganttChart, Messages.getString("LassoLayer.CHOOSE_LAYER"),
					Messages.getString("LassoLayer.LAYER_SELECTION"), JOptionPane.PLAIN_MESSAGE, null, selection, selection[0]);
			return (ILayer) selectedLayer;
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
		// Leaving the container drops the temporary mode, so an Alt release outside the container
		// cannot leave creation mode active.
		tempLassoMode = null;
	}

	/**
	 * Returns the currently selected time span with grid correction applied.
	 * 
	 * @return the currently selected time span.
	 */
	private ITimeSpan getSelectedTimeSpan() {
		// The end time is taken at the right edge, x + width. The span is grid adjusted only in
		// grid-dependent modes.
		Rectangle rect = getSelectedRectangle();
		Dateline dateline = getDateline();
		long startTime = dateline.getTimeAt(rect.x);
		long endTime = dateline.getTimeAt(rect.x + rect.width);

		ITimeSpan selectionSpan = new TimeSpan(startTime, endTime);

		if (isGridDependentLassoMode()) {

			boolean autoGrid = layerContainer.isGridAutomatic();
			IGranularity granularity = layerContainer.getGridGranularity();
			IGridPolicy gp = layerContainer.getGridPolicy();

			selectionSpan = gp.getGridAdjustedTimeSpan(granularity, selectionSpan, getDateline().getModel(), autoGrid);
		}

		return selectionSpan;
	}

	/**
	 * Returns the current selection in a logical window. If the selection start
	 * point is greater than the end point mirror it. Apply grid correction if
	 * the current lasso mode works in relation to the grid.
	 * 
	 * @return a window describing the selection.
	 */
	private Rectangle getSelectedRectangle() {

		// The rectangle is normalised so that width and height are never negative, whatever the
		// drag direction. For start (120,30) and end (80,70) it is (80,30,40,40). Both points must
		// be non-null.
		int x1 = Math.min(selectionStart.x, selectionEnd.x);
		int x2 = Math.max(selectionStart.x, selectionEnd.x);
		int y1 = Math.min(selectionStart.y, selectionEnd.y);
		int y2 = Math.max(selectionStart.y, selectionEnd.y);

		// In grid modes the x range is converted to times, snapped by the grid policy and
		// converted back to pixels, so the painted lasso shows the snapped span.
		if (isGridDependentLassoMode()) {

			long st = getTimeAt(x1);
			long et = getTimeAt(x2);

			ITimeSpan selectionSpan = new TimeSpan(st, et);

			boolean autoGrid = layerContainer.isGridAutomatic();
			IGranularity granularity = layerContainer.getGridGranularity();
			IGridPolicy gp = layerContainer.getGridPolicy();

			selectionSpan = gp.getGridAdjustedTimeSpan(granularity, selectionSpan, getDateline().getModel(), autoGrid);

			if (x1 <= x2) {
				x1 = getTimeLocation(selectionSpan.getStartTime());
				x2 = getTimeLocation(selectionSpan.getEndTime());
			} else {
				x1 = getTimeLocation(selectionSpan.getEndTime());
				x2 = getTimeLocation(selectionSpan.getStartTime());
			}
		}

		Rectangle lasso = new Rectangle(x1, y1, x2 - x1, y2 - y1);
		return lasso;
	}

	/**
	 * Returns the start row of the current selection.
	 * 
	 * @return the current start row.
	 */
	private int getSelectedStartRow() {

		TreeTable table = getTreeTable();
		Rectangle lasso = getSelectedRectangle();

		int row = table.getRowAt(lasso.y);

		return row;
	}

	/**
	 * Returns the end row of the current selection.
	 * 
	 * @return the current end row.
	 */
	private int getSelectedEndRow() {

		TreeTable table = getTreeTable();
		Rectangle lasso = getSelectedRectangle();

		// The end row is taken from the bottom edge of the lasso. Below the last row it falls back
		// to the last row, for example 9 for 10 rows, or -1 for an empty table.
		int row = table.getRowAt(lasso.y + lasso.height);

		if (row == -1) {
			// start lasso in some empty space below
			// the existing rows
			return table.getRowCount() - 1;
		} else {
			return row;
		}
	}

	/**
	 * Returns the currently selected line index. It is calculated on the basis
	 * of the selection start point. The line index is only returned if single
	 * row object creation is enabled, as the meaning of a line index is unclear
	 * when covering multiple rows.
	 * 
	 * @return the currently selected index or -1 if single row object creation
	 *         is disabled or the selection start point does not fall into a row
	 *         with a valid line index.
	 */
	private int getSelectedLineIndex() {
		// A line index exists only for single-row creation. The lasso top is made relative to the
		// row, and line i matches when the top falls in [lineY, lineY + lineHeight). For a row at
		// 100, a lasso top at 112 and lines of height 10 starting at 0 and 10, the relative y of
		// 12 gives line 1.
		if (singleRowObjectCreation) {
			ILinePolicy lp = getLayerPolicyProvider().getPolicy(ILinePolicy.class);
			TreeTable table = getTreeTable();
			Rectangle lasso = getSelectedRectangle();

			int y = lasso.y;

			int row = table.getRowAt(y);

			if (row != -1) {
				TreeTableNode node = table.getTreeTableNodes().get(row);
				int rowY = node.getY();
				int rowHeight = node.getHeight();

				y -= rowY;

				Object modelNode = node.getModelNode();

				int count = lp.getLineCount(modelNode, getModel());

				for (int i = 0; i < count; i++) {
					int lineY = lp.getLineLocation(modelNode, getModel(), i, rowHeight);
					int lineHeight = lp.getLineHeight(modelNode, getModel(), i, rowHeight);

					if ((y >= lineY) && (y < lineY + lineHeight)) {
						return i;
					}
				}

				return -1;
			}
		}

		return -1;
	}

	/**
	 * Returns whether the the current lasso mode works in relation to the grid.
	 * 
	 * @return TRUE if it works in relation to the grid, FALSE if not.
	 */
	private boolean isGridDependentLassoMode() {

		// Creation and time span selection follow the grid, whether the mode is permanent or
		// temporary.
		if (lassoMode.equals(LassoMode.CREATE_TIMELINE_OBJECTS)
				|| ((tempLassoMode != null) && (tempLassoMode.equals(LassoMode.CREATE_TIMELINE_OBJECTS)))) {
			return true;
		} else if (lassoMode.equals(LassoMode.SELECT_TIME_SPANS)
				|| ((tempLassoMode != null) && (tempLassoMode.equals(LassoMode.SELECT_TIME_SPANS)))) {
			return true;
		}

		return false;
	}

	/**
	 * Perform a full object selection by walking through the affected rows.
	 */
	private void selectObjects() {
		TreeTable table = getTreeTable();
		ITimeSpan span = getSelectedTimeSpan();
		LayerContainer lc = getLayerContainer();
		IGanttChartModel model = getModel();

		Rectangle lasso = getSelectedRectangle();

		int startRow = getSelectedStartRow();

		if (startRow != -1) {
			int endRow = getSelectedEndRow();

			// Rows past the row count are skipped. The selection is only ever extended here and is
			// never cleared.
			for (int i = startRow; i <= endRow; i++) {
				if (i < table.getRowCount()) {
					TreeTableNode node = table.getTreeTableNodes().get(i);
					TreePath path = node.getPath();
					Object data = node.getModelNode();

					for (ILayer layer : lc.getVisibleLayers()) {
						TimelineObjectLayer layerUI = lc.getTimelineObjectLayer(layer);
						ITimelineObjectSelectionModel sm = layerContainer.getSelectionModel(layer);

						Iterator iter = model.getTimelineObjectsIterator(data, layer, span);

						IPolicyProvider pp = getLayerPolicyProvider();
						ISelectionPolicy sp = pp.getPolicy(ISelectionPolicy.class);

						Collection<TimelineObjectPath> selection = new ArrayList<TimelineObjectPath>();

						while (iter.hasNext()) {
							Object obj = iter.next();

							TimelineObjectPath top = new TimelineObjectPath(path, obj, layer);

							ObjectBounds bounds = layerUI.getObjectBounds(top);

							// The model iterator already limits the objects to the selected time
							// span. Bounds and policy then filter the objects further.
							if ((includeInSelection(bounds, lasso)) && (sp.isSelectable(top, model))) {

								TimelineObjectPath tlop = new TimelineObjectPath(path, obj, layer);

								selection.add(tlop);
							}
						}

						if (selection.size() > 0) {
							sm.addSelection(selection);
						}
					}
				}
			}
		}
	}

	/**
	 * Predicate which determines whether a given bounds shall be included in
	 * selection or not.
	 * 
	 * @param bounds
	 *            the bounds against which we want to test.
	 * @param lasso
	 *            the lasso describing the current scope.
	 * @return TRUE if the bounds shall be included, FALSE if not.
	 * @see SelectionBehaviour a list of modes with differing behaviour.
	 */
	private boolean includeInSelection(ObjectBounds bounds, Rectangle lasso) {
		// TIME_SPAN_CONTAINMENT needs full horizontal containment but accepts any vertical
		// overlap. Its three cases are the lasso top inside the bounds, the lasso bottom inside
		// the bounds, or the lasso spanning them.
		switch (selectionBehaviour) {
		case INTERSECTION:
			return lasso.intersects(bounds);

		case TIME_SPAN_CONTAINMENT:
			if (lasso.x <= bounds.x && lasso.x + lasso.width >= bounds.x + bounds.width) {

				if ((lasso.y >= bounds.y && lasso.y <= bounds.y + bounds.height)
						|| (lasso.y + lasso.height >= bounds.y && lasso.y + lasso.height <= bounds.y + bounds.height)
						|| (lasso.y <= bounds.y && lasso.y + lasso.height >= bounds.y + bounds.height)) {
					return true;
				}
			}

			return false;

		case BOUNDS_CONTAINMENT:
			return lasso.contains(bounds);

		default:
			return false;
		}
	}

	/**
	 * Perform a fast time span selection by walking through the affected rows
	 * and perform a selection for their whole model objects.
	 */
	private void selectTimeSpans() {
		TreeTable table = getTreeTable();

		int startRow = getSelectedStartRow();

		if (startRow != -1) {
			int endRow = getSelectedEndRow();
			ITimeSpan span = getSelectedTimeSpan();
			LayerContainer lc = getLayerContainer();
			ILayerContainerSelectionModel sm = lc.getSelectionModel();
			IPolicyProvider pp = lc.getPolicyProvider();
			ISelectionPolicy sp = pp.getPolicy(ISelectionPolicy.class);
			IGanttChartModel model = getModel();

			IGridPolicy gp = pp.getPolicy(IGridPolicy.class);
			IGranularity grid = layerContainer.getGridGranularity();
			IDatelineModel datelineModel = getDateline().getModel();
			boolean autoGrid = layerContainer.isGridAutomatic();

			if ((grid != null) || (autoGrid)) {
				span = gp.getGridAdjustedTimeSpan(grid, span, datelineModel, autoGrid);
			}

			List<TreeTableNode> nodes = table.getTreeTableNodes();

			// Every row in the range receives the same span, provided the policy allows it.
			if ((startRow >= 0) && (startRow < nodes.size())) {

				for (int i = startRow; i <= endRow; i++) {
					TreeTableNode node = nodes.get(i);
					Object data = node.getModelNode();

					if (sp.isSelectable(data, span, model)) {
						sm.addSelectedTimeSpan(data, span);
					}
				}
			}
		}

		repaint();
	}

	/**
	 * Gets the color used to fill the selection rectangle.
	 * 
	 * @return the color used to fill the lasso.
	 */
	public Color getSelectionColor() {
		return selectionColor;
	}

	/**
	 * Sets the color used to fill the selection rectangle.
	 * 
	 * @param color
	 *            the fill color to use for the lasso.
	 */
	public void setSelectionColor(Color color) {
		this.selectionColor = color;
	}

	/**
	 * Returns the lasso mode used to select or create timeline objects.
	 * 
	 * @return the current lasso mode.
	 */
	public LassoMode getLassoMode() {
		return lassoMode;
	}

	/**
	 * Set the lasso mode used to select or create timeline objects.
	 * 
	 * @param mode
	 *            the lasso mode to use.
	 */
	public void setLassoMode(LassoMode mode) {
		// Changing the mode does not update the cursor; that happens on the next key event.
		if (mode == null) {
			throw new IllegalArgumentException("lasso mode can not be NULL");
		}

		this.lassoMode = mode;
	}

	/**
	 * Flags which specifies if the lasso can only create timeline objects in a
	 * single row.
	 * 
	 * @return TRUE if creation of timeline objects is limited to one row (this
	 *         is the default behaviour), FALSE if the lasso can span multiple
	 *         rows and multiple timeline objects can be created at once.
	 */
	public boolean isSingleRowObjectCreation() {
		return singleRowObjectCreation;
	}

	/**
	 * Flags which specifies if the lasso can only create timeline objects in a
	 * single row.
	 * 
	 * @param single
	 *            TRUE if creation of timeline objects is limited to one row
	 *            (this is the default behaviour), FALSE if the lasso can span
	 *            multiple rows and multiple timeline objects can be created at
	 *            once.
	 */
	public void setSingleRowObjectCreation(boolean single) {
		this.singleRowObjectCreation = single;
	}

	/**
	 * Creates a custom cursor used by the lasso sublayer.
	 * 
	 * @param mode
	 *            the current lasso mode.
	 * @param multi
	 *            whether the multi-selection variant of the cursor is wanted.
	 * @return the cursor based on the current lasso mode and selection state.
	 */
	protected Cursor createLassoCursor(LassoMode mode, boolean multi) {
		IconId id = IconId.CURSOR_SELECT_TIMELINE_OBJECTS;

		switch (mode) {
		case SELECT_TIMELINE_OBJECTS:
			if (multi) {
				id = IconId.CURSOR_SELECT_TIMELINE_OBJECTS_MULTI;
			} else {
				id = IconId.CURSOR_SELECT_TIMELINE_OBJECTS;
			}
			break;

		// Creation mode has no multi variant, so both maps hold the same icon for it.
		case CREATE_TIMELINE_OBJECTS:
			id = IconId.CURSOR_CREATE_TIMELINE_OBJECTS;
			break;

		case SELECT_TIME_SPANS:
			if (multi) {
				id = IconId.CURSOR_SELECT_TIME_SPANS_MULTI;
			} else {
				id = IconId.CURSOR_SELECT_TIME_SPANS;
			}
			break;
		}

		// The registry must return an ImageIcon for these ids, or the cast fails.
		ImageIcon icon = (ImageIcon) IconRegistry.getIcon(id);

		// The hotspot is at (15,15) within the icon image.
		Cursor c = Toolkit.getDefaultToolkit().createCustomCursor(icon.getImage(), new Point(15, 15), "lasso_cursor");

		return c;
	}

	/**
	 * If the user presses the shift key to extend the current selection mode we
	 * change the mouse cursor.
	 */
	public boolean dispatchKeyEvent(KeyEvent e) {

		// This dispatcher sees every key event of the application, not only those of this
		// container. The temporary mode is dropped on every key event, so releasing Alt ends
		// temporary creation mode.
		tempLassoMode = null;

		DragLayer dragLayer = layerContainer.getSystemLayer(DragLayer.class);

		Point pos = layerContainer.getMousePosition();

		// getMousePosition is null when the pointer is outside the container, so key events are
		// ignored there and while a drag is running.
		if ((pos != null) && (!dragLayer.isDragging())) {
			ObjectBounds bounds = layerContainer.getObjectBoundsAt(pos.x, pos.y);

			// Over an object the cursor is left as it is unless Alt is held. The temporary mode
			// has already been cleared at this point.
			if (bounds != null) {

				if (!e.isAltDown()) {
					return false;
				}
			}

			Cursor newCursor = cursorMap.get(lassoMode);

			tempLassoMode = null;

			int mask = java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

			// Shift or the menu shortcut key gives the multi cursor of the permanent mode and
			// takes precedence over Alt. Alt switches to creation only when that mode is in the
			// supported list.
			if (e.isShiftDown() || ((e.getModifiers() & mask) != 0)) {
				newCursor = cursorMultiMap.get(lassoMode);
			} else if (e.isAltDown() && isSupportedLassoMode(LassoMode.CREATE_TIMELINE_OBJECTS)) {
				tempLassoMode = LassoMode.CREATE_TIMELINE_OBJECTS;

				newCursor = cursorMap.get(tempLassoMode);
			}

			// The cursors come from the prebuilt maps, so a reference comparison is enough to skip
			// redundant setCursor calls.
			if (newCursor != layerContainer.getCursor()) {
				layerContainer.setCursor(newCursor);
			}
		}

		// This always returns false, so the key event continues to normal dispatch.
		return false;
	}

	/**
	 * Returns the supported lasso modes. By default all of them are supported.
	 * 
	 * @return the supported lasso modes.
	 */
	public LassoMode[] getSupportedLassoModes() {
		// A new array is returned on each call, so callers cannot alter the supported list through
		// it.
		int s = supportedLassoModes.size();
		LassoMode[] modes = new LassoMode[s];

		supportedLassoModes.toArray(modes);

		return modes;
	}

	/**
	 * Sets the currently supported lasso modes.
	 * 
	 * @param modes
	 *            the lasso modes to support.
	 */
	public void setSupportedLassoModes(LassoMode... modes) {
		if (modes == null) {
			throw new IllegalArgumentException("lasso modes can not be NULL");
		}

		// Arrays.asList is backed by the given array, so later changes to the caller's array show
		// through here.
		supportedLassoModes = Arrays.asList(modes);
	}

	/**
	 * Checks if a given lasso mode is currently supported.
	 */
	public boolean isSupportedLassoMode(LassoMode mode) {

		if (mode == null) {
			throw new IllegalArgumentException("lasso mode can not be NULL");
		}

		return (supportedLassoModes.contains(mode));
	}

	/**
	 * Adds a lasso layer listener.
	 * 
	 * @param l
	 *            the listener.
	 */
	public void addLassoLayerListener(ILassoLayerListener l) {
		listenerList.add(ILassoLayerListener.class, l);
	}

	/**
	 * Removes a lasso layer listener.
	 * 
	 * @param l
	 *            the listener.
	 */
	public void removeLassoLayerListener(ILassoLayerListener l) {
		listenerList.remove(ILassoLayerListener.class, l);
	}

	/**
	 * Sends a new lasso event with the specified ID to all listeners.
	 * 
	 * @param id
	 *            the event type identifier.
	 */
	private void fireLassoLayerEvent(LassoLayerEvent.ID id) {

		ITimeSpan span = TimeSpan.UNDEFINED;
		int startRow = -1;
		int endRow = -1;

		// Only LASSO_FINISHED skips this, because by then mouseReleased has already cleared the
		// points; finished events carry TimeSpan.UNDEFINED and rows of -1.
		if (!id.equals(LassoLayerEvent.ID.LASSO_FINISHED)) {
			span = getSelectedTimeSpan();
			startRow = getSelectedStartRow();
			endRow = getSelectedEndRow();
		}

		LassoMode mode = getLassoMode();

		if (tempLassoMode != null) {
			mode = tempLassoMode;
		}

		LassoLayerEvent lassoEvent = new LassoLayerEvent(this, id, span, startRow, endRow, mode);

		fireLassoLayerEvent(lassoEvent);
	}

	/**
	 * Sends the specified lasso event into all listeners.
	 * 
	 * @param evt
	 *            the event object.
	 * @throws IllegalArgumentException
	 *             if the given event is NULL.
	 */
	protected void fireLassoLayerEvent(LassoLayerEvent evt) {
		if (evt == null) {
			throw new IllegalArgumentException("lasso layer event can not be NULL");
		}

		Object[] listeners = listenerList.getListenerList();

		// EventListenerList stores pairs of class and listener. Walking backwards in steps of two
		// notifies the most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {

			if (listeners[i] == ILassoLayerListener.class) {
				((ILassoLayerListener) listeners[i + 1]).lassoChanged(evt);
			}
		}
	}

	/**
	 * Returns the behaviour which is used to select the timeline objects.
	 * 
	 * @return the selection behaviour.
	 */
	public SelectionBehaviour getSelectionBehaviour() {
		return selectionBehaviour;
	}

	/**
	 * Sets the behaviour which is used to select the timeline objects.
	 * 
	 * @param behaviour
	 *            the selection behaviour.
	 */
	public void setSelectionBehaviour(SelectionBehaviour behaviour) {
		if (behaviour == null) {
			throw new IllegalArgumentException("behaviour can not be NULL");
		}

		this.selectionBehaviour = behaviour;
	}

	@Override
	public void tearDown() {
		super.tearDown();
		keyboardFocusManager.removeKeyEventDispatcher(this);
	}
}
