/*
 * Draws eventline objects (events and activities) as a horizontal strip whose x positions come
 * from the Dateline's time-to-pixel mapping. Mouse handlers select, move, resize and create
 * objects, and the change itself is carried out through commands that the edit policy builds and
 * the gantt chart executes. Each paint rebuilds a map of object bounds, and all hit testing and
 * popup context read that map, so they reflect the last paint. mouseMoved sets the edit mode,
 * mousePressed starts a drag from it, mouseDragged updates the previewed dragSpan, and
 * mouseReleased turns that preview into a command. Drag-layer and lasso events set a separate span
 * that replaces the now and cursor markers with start and end markers.
 */
package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.eventline.DefaultCreateEventlineObjectCommand;
import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.GridLine;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.model.dateline.MarkerType;
import com.dlsc.flexgantt.model.eventline.DefaultEventlineModel;
import com.dlsc.flexgantt.model.eventline.DefaultEventlineSelectionModel;
import com.dlsc.flexgantt.model.eventline.EventlineModelEvent;
import com.dlsc.flexgantt.model.eventline.EventlineSelectionModelEvent;
import com.dlsc.flexgantt.model.eventline.IEventlineModel;
import com.dlsc.flexgantt.model.eventline.IEventlineModelListener;
import com.dlsc.flexgantt.model.eventline.IEventlineSelectionListener;
import com.dlsc.flexgantt.model.eventline.IEventlineSelectionModel;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.PolicyProvider;
import com.dlsc.flexgantt.policy.eventline.DefaultEditEventlineObjectPolicy;
import com.dlsc.flexgantt.policy.eventline.DefaultEventlineLabelPolicy;
import com.dlsc.flexgantt.policy.eventline.DefaultEventlineSelectionPolicy;
import com.dlsc.flexgantt.policy.eventline.IEditEventlineObjectPolicy;
import com.dlsc.flexgantt.policy.eventline.IEventlineLabelPolicy;
import com.dlsc.flexgantt.policy.eventline.IEventlineSelectionPolicy;
import com.dlsc.flexgantt.policy.layer.IGridPolicy;
import com.dlsc.flexgantt.policy.layer.TimeGranularityGridPolicy;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.ICommandInterceptor;
import com.dlsc.flexgantt.swing.IGridComponent;
import com.dlsc.flexgantt.swing.IGridComponentListener;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.system.DragLayerEvent;
import com.dlsc.flexgantt.swing.layer.system.IDragLayerListener;
import com.dlsc.flexgantt.swing.layer.system.ILassoLayerListener;
import com.dlsc.flexgantt.swing.layer.system.LassoLayer;
import com.dlsc.flexgantt.swing.layer.system.LassoLayerEvent;
import com.dlsc.flexgantt.swing.util.ColorUtil;
import com.dlsc.flexgantt.util.LabelType;
import com.dlsc.flexgantt.util.Messages;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The <code>Eventline</code> contains graphical representations of
 * eventline objects.
 */
public class Eventline
        extends JPanel
        implements IEventlineModelListener,
        IEventlineSelectionListener,
        MouseListener,
        MouseMotionListener,
        PropertyChangeListener,
        IGridComponent,
        IDragLayerListener,
        ILassoLayerListener,
        KeyEventDispatcher {

    private static final Logger LOGGER = Logger.getLogger(Eventline.class.getName());
    /**
     * Property names passed to firePropertyChange by the setters below; of these, only
     * PROPERTY_TIME_NOW makes this component's own propertyChange repaint.
     */
    public static final String PROPERTY_TIME_NOW = "timeNow"; //$NON-NLS-1$
    public static final String PROPERTY_EVENTLINE_MODEL = "eventlineModel"; //$NON-NLS-1$
    public static final String PROPERTY_EVENTLINE_SELECTION_MODEL = "eventlineSelectionModel"; //$NON-NLS-1$
    public static final String PROPERTY_POLICY_PROVIDER = "policyProvider"; //$NON-NLS-1$
    public static final String PROPERTY_CREATE_EVENTLNE_OBJECTS_ENABLED = "createEventlineObjectsEnabled"; //$NON-NLS-1$
    private Dateline dateline;
    private Timeline timeline;
    /**
     * Read by paintComponent; its setter does not repaint, so a change shows on the next paint.
     */
    private boolean timeNowVisible = true;
    /**
     * Set in the constructor to the current instant; the calendar's time zone does not change the
     * millisecond value.
     */
    private long timeNow;
    private IEventlineModel model;
    private IEventlineSelectionModel selectionModel;
    /**
     * Stamps renderer components onto this panel at given bounds without keeping them as visible
     * children.
     */
    private CellRendererPane rendererPane = new CellRendererPane();
    private IPolicyProvider policyProvider = new PolicyProvider();
    // helper variables for dragging objects
    private Object activeEventlineObject;
    // the time in milliseconds when the drag has been started
    private long dragStartTime;
    /**
     * Span previewed during a drag: the moved or resized span of the active object, or the span of
     * an object being created; null when no drag is in progress, and paintMarker draws nothing
     * while it is non-null.
     */
    private ITimeSpan dragSpan;
    /**
     * Screen rectangles of the objects drawn by the last paintEventlineObjects call, keyed by
     * object; cleared at the start of each paint, so hit tests and popup context only know what
     * was last painted.
     */
    private Map<Object, ObjectBounds> boundsMap = new HashMap<Object, ObjectBounds>();
    /**
     * Supplies popup menus; when set to null, maybeShowPopup falls back to the component popup
     * menu.
     */
    private IEventlineMenuProvider menuProvider = new DefaultEventlineMenuProvider();
    private JPopupMenu popup;
    /**
     * Renderers registered per class; lookups walk superclasses when a class has no entry of its
     * own.
     */
    private Map<Class, IEventlineObjectRenderer> rendererMap;
    /**
     * Resolved lookups per concrete class, including ones inherited from a superclass; cleared
     * whenever the registrations change so stale inherited results are not reused.
     */
    private Map<Class, IEventlineObjectRenderer> rendererCache;
    private Color gridColor = ColorUtil.getGridColor();
    /**
     * Granularity handed to the grid policy when snapping drags; drags use raw times only when
     * this is null and gridAutomatic is false.
     */
    private IGranularity gridGranularity;
    private boolean createEventlineObjectsEnabled = true;
    private Color markerFillColor1 = new Color(255, 255, 235);
    private Color markerFillColor2 = new Color(255, 255, 155);
    private boolean gridAutomatic = true;
    /**
     * Span reported by the drag layer or a create-objects lasso; while non-null the now and cursor
     * markers are hidden and start/end markers are painted instead.
     */
    private ITimeSpan dragLayerSpan;
    private Color selectionColor = ColorUtil.getSelectionBackground();
    private boolean gridControlVisible = true;
    /**
     * When true, the mirrored mouse cursor marker is snapped through the timeline's cursor grid
     * policy before painting.
     */
    private boolean gridAdjustedMouseCursorTime;
    /**
     * One cursor per edit mode, built once in the constructor and switched by mouseMoved and
     * dispatchKeyEvent.
     */
    private Map<EventlineEditMode, Cursor> cursorMap;
    /**
     * Recomputed on every mouseMoved; mousePressed, mouseDragged and mouseReleased read it but do
     * not recompute it, so a drag keeps the mode set at the last move.
     */
    private EventlineEditMode editMode = EventlineEditMode.NONE;
    /**
     * Pixel width of the grab zone at each end of an activity used by getEditMode.
     */
    private int resizeHandleSize = 10;
    private boolean timeNowOnTop = true;
    /**
     * The dispatcher registered with this manager in the constructor stays active until tearDown
     * removes it.
     */
    private KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    private boolean showingDSTMarkers = true;
    /**
     * Extra pixels beyond the visible area that are included when collecting objects and DST grid
     * lines, so items just off screen are ready when scrolling.
     */
    private int lookAheadSize = 100;

    /**
     * Both collaborators must be non-null; the dateline model's time zone is read below, so the
     * dateline must already have a model.
     */
    public Eventline(Timeline timeline, Dateline dateline) {
        if (timeline == null) {
            throw new IllegalArgumentException("timeline can not be NULL"); //$NON-NLS-1$
        }
        if (dateline == null) {
            throw new IllegalArgumentException("dateline can not be NULL"); //$NON-NLS-1$
        }
        setName("Eventline"); //$NON-NLS-1$

        cursorMap = new HashMap<EventlineEditMode, Cursor>();
        // Every enum value gets a cursor; createEditModeCursor throws if a required icon is not an
        // ImageIcon, which would abort construction.
        for (EventlineEditMode mode : EventlineEditMode.values()) {
            Cursor cursor = createEditModeCursor(mode);
            cursorMap.put(mode, cursor);
        }

        rendererMap = new HashMap<Class, IEventlineObjectRenderer>(10);
        rendererCache = new HashMap<Class, IEventlineObjectRenderer>(10);
        // Registering Object.class means the superclass walk in getEventlineObjectRenderer ends at
        // this renderer for any object class that has no closer registration.
        setEventlineObjectRenderer(Object.class, new DefaultEventlineObjectRenderer());
        policyProvider.setPolicy(IEventlineLabelPolicy.class,
                new DefaultEventlineLabelPolicy());
        policyProvider.setPolicy(IEditEventlineObjectPolicy.class,
                new DefaultEditEventlineObjectPolicy());
        policyProvider.setPolicy(IGridPolicy.class, new TimeGranularityGridPolicy());
        policyProvider.setPolicy(IEventlineSelectionPolicy.class, new DefaultEventlineSelectionPolicy());
        this.timeline = timeline;
        this.dateline = dateline;
        timeNow = Calendar.getInstance(dateline.getModel().getTimeZone()).getTimeInMillis();
        // Called after timeline and dateline are assigned; the first call has a null old model, so
        // no listener is removed.
        setModel(new DefaultEventlineModel());
        setSelectionModel(new DefaultEventlineSelectionModel());
        setOpaque(false);
        // No layout manager: the only child is the renderer pane, and it paints with explicit
        // bounds.
        setLayout(null);
        setAutoscrolls(true);
        // Not focusable; mousePressed instead passes focus to the gantt chart.
        setFocusable(false);
        add(rendererPane);
        // Any dateline property change can move objects on screen, so every one triggers a
        // repaint.
        dateline.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                LOGGER.fine("repainting due to property change event from dateline: " + e); //$NON-NLS-1$
                repaint();
            }
        });
        // register listeners
        addMouseWheelListener(dateline);
        addMouseListener(this);
        addMouseMotionListener(this);
        addPropertyChangeListener(this);

        // Application-wide dispatcher used to swap the cursor when Alt is pressed or released; it
        // is never removed automatically.
        keyboardFocusManager.addKeyEventDispatcher(this);

        // create command interceptor for creating eventline objects
        AbstractGanttChart gc = timeline.getGanttChart();
        // interceptor for creating objects
        gc.setCommandInterceptor(DefaultCreateEventlineObjectCommand.class, new ICommandInterceptor() {

            // Shows a modal dialog prefilled with the command's span; returning false cancels the
            // creation, and true lets it proceed with the span and name the user entered.
            public boolean intercept(AbstractGanttChart gc, ICommand cmd) {
                DefaultCreateEventlineObjectCommand createCmd = (DefaultCreateEventlineObjectCommand) cmd;
                ITimeSpan span = createCmd.getTimeSpan();
                EventlineObjectPanel panel = new EventlineObjectPanel(Eventline.this);
                // The type box is selected for activities, meaning spans that are not events.
                panel.getTypeBox().setSelected(!span.isEvent());
                panel.setTimeSpan(span);
                // A dialog is built only when the window ancestor is a Frame or Dialog; otherwise
                // none is shown and the outcome rests on the panel's initial cancelled state.
                Window window = SwingUtilities.getWindowAncestor(gc);
                JDialog dialog = null;
                if (window instanceof Frame) {
                    dialog = new JDialog((Frame) window, Messages.getString("Eventline.EDIT_DIALOG_TITLE")); //$NON-NLS-1$
                } else if (window instanceof Dialog) {
                    dialog = new JDialog((Dialog) window, Messages.getString("Eventline.EDIT_DIALOG_TITLE")); //$NON-NLS-1$
                }
                if (dialog != null) {
                    dialog.setLocationRelativeTo(gc);
                    dialog.setResizable(false);
                    dialog.add(BorderLayout.CENTER, panel);
                    dialog.setModal(true);
                    dialog.pack();
                    // setVisible blocks until the modal dialog closes, so the panel values read
                    // below are the user's final input.
                    dialog.setVisible(true);
                    dialog.dispose();
                }
                if (panel.isCancelled()) {
                    return false;
                }
                createCmd.setTimeSpan(panel.getTimeSpan());
                createCmd.setEventlineObjectName(panel.getLabelField().getText());
                return true;
            }
        });
    }

    public IGranularity getGridGranularity() {
        return gridGranularity;
    }

    public String getGridComponentName() {
        return Messages.getString("Eventline.GRID_COMPONENT_NAME"); //$NON-NLS-1$
    }

    /**
     * Grid listeners are notified, but the stored granularity only takes effect on the next drag
     * event.
     */
    public void setGridGranularity(IGranularity granularity) {
        this.gridGranularity = granularity;
        fireGridChanged();
    }

    public void setGridAutomatic(boolean auto) {
        this.gridAutomatic = auto;
        fireGridChanged();
    }

    public boolean isGridAutomatic() {
        return gridAutomatic;
    }

    public void setGridControlVisible(boolean b) {
        this.gridControlVisible = b;
        fireGridChanged();
    }

    public boolean isGridControlVisible() {
        return gridControlVisible;
    }

    public IGridPolicy getGridPolicy() {
        return policyProvider.getPolicy(IGridPolicy.class);
    }

    public IPolicyProvider getPolicyProvider() {
        return policyProvider;
    }

    /**
     * Policies are looked up on every use, so a new provider takes effect immediately; the
     * defaults installed by the constructor stay on the old provider and are not copied.
     */
    public void setPolicyProvider(IPolicyProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("policy provider can not be NULL"); //$NON-NLS-1$
        }
        IPolicyProvider oldProvider = policyProvider;
        policyProvider = provider;
        firePropertyChange(PROPERTY_POLICY_PROVIDER, oldProvider, provider);
    }

    /**
     * Hit test against the bounds of the last paint; matching objects come back sorted ascending
     * by their ITimeSpan order, and an empty array means nothing was hit.
     */
    public Object[] getEventlineObjectsAt(int x, int y) {
        List<Object> list = new ArrayList<Object>();
        for (ObjectBounds ob : boundsMap.values()) {
            if (ob.contains(x, y)) {
                list.add(ob.eventlineObject);
                Collections.sort(list, new Comparator<Object>() {

                    public int compare(Object o1, Object o2) {
                        ITimeSpan span1 = model.getTimeSpan(o1);
                        ITimeSpan span2 = model.getTimeSpan(o2);
                        return span1.compareTo(span2);
                    }
                });
            }
        }
        return list.toArray();
    }

    /**
     * Picks the last element of the sorted hit list, the greatest span by ITimeSpan order; null
     * when nothing is under the point.
     */
    public Object getTopMostEventlineObjectAt(int x, int y) {
        Object[] obj = getEventlineObjectsAt(x, y);
        if (obj != null && obj.length > 0) {
            return obj[obj.length - 1];
        }
        return null;
    }

    /**
     * Height is font height plus 4 px (for example 16 + 4 = 20); width 0 leaves the width to the
     * enclosing layout.
     */
    @Override
    public Dimension getPreferredSize() {
        Font font = getFont();
        FontMetrics fm = getFontMetrics(font);
        return new Dimension(0, fm.getHeight() + 4);
    }

    public IEventlineModel getModel() {
        return model;
    }

    /**
     * Moves this listener from the old model to the new one so model events keep triggering
     * repaints.
     */
    public void setModel(IEventlineModel model) {
        if (model == null) {
            throw new IllegalArgumentException("eventline model can not be NULL"); //$NON-NLS-1$
        }
        IEventlineModel oldModel = this.model;
        if (oldModel != null) {
            oldModel.removeEventlineModelListener(this);
        }
        this.model = model;
        this.model.addEventlineModelListener(this);
        firePropertyChange(PROPERTY_EVENTLINE_MODEL, oldModel, model);
    }

    public IEventlineSelectionModel getSelectionModel() {
        return selectionModel;
    }

    /**
     * Same hand-over as setModel: selection events from the new model repaint this component.
     */
    public void setSelectionModel(IEventlineSelectionModel model) {
        if (model == null) {
            throw new IllegalArgumentException("eventline selection model can not be NULL"); //$NON-NLS-1$
        }
        IEventlineSelectionModel oldModel = selectionModel;
        if (oldModel != null) {
            oldModel.removeEventlineSelectionListener(this);
        }
        selectionModel = model;
        selectionModel.addEventlineSelectionListener(this);
        firePropertyChange(PROPERTY_EVENTLINE_SELECTION_MODEL, oldModel, model);
    }

    public Timeline getTimeline() {
        return timeline;
    }

    public Dateline getDateline() {
        return dateline;
    }

    public void setTimeNowVisible(boolean visible) {
        this.timeNowVisible = visible;
    }

    public boolean isTimeNowVisible() {
        return timeNowVisible;
    }

    /**
     * The property event this fires is caught by propertyChange below and turned into a repaint.
     */
    public void setTimeNow(long time) {
        long oldTime = timeNow;
        timeNow = time;
        firePropertyChange(PROPERTY_TIME_NOW, oldTime, time);
    }

    public long getTimeNow() {
        return timeNow;
    }

    public Color getGridColor() {
        return gridColor;
    }

    public void setGridColor(Color color) {
        gridColor = color;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        IDatelineModel model = dateline.getModel();
        // FIXME: use a special method here which returns the current part in
        // the viewport of this component
        Rectangle clip = getVisibleRect();
        // The grid range is widened by lookAheadSize on the left and twice that past the right
        // edge; for clip x=200, width=500 and lookahead 100 it covers 100..900.
        if (showingDSTMarkers && model.getGranularity().isDisplayingMarkerType(MarkerType.DAYLIGHT_SAVINGS_TIME)) {
            List<GridLine> minorGrid = model.getGrid(clip.x - lookAheadSize, clip.x + clip.width + 2 * lookAheadSize,
                    false);
            for (GridLine gl : minorGrid) {
                if (!gl.getDstChangeType().equals(GridLine.DstChangeType.NO_CHANGE)) {
                    paintDSTMarker(g, gl);
                }
            }
        }

        // paint time now
        if (dragLayerSpan == null && timeNowVisible && !timeNowOnTop) {
            // This placement keeps the now marker beneath the objects; the on-top variant is at
            // the end of this method.
            String label = model.getTimeString(timeNow);
            int nowX = dateline.getTimeLocation(timeNow);
            paintMarker(g, nowX, label, true);
        }
        // paint all current time spans of objects
        paintEventlineObjects(g);
        // otherwise, draw cursor time mark
        Point cursor = timeline.getCursorLocation();
        // Mirrors the timeline's cursor only when the pointer is not over this component, no
        // object is active, no drag-layer span is shown and the dateline is not animating.
        if (dragLayerSpan == null && cursor != Timeline.UNDEF_CURSOR && activeEventlineObject == null && getMousePosition() == null
                && !dateline.isAnimationThreadRunning()) {
            long cursorTime = dateline.getTimeAt(cursor.x);
            // Snaps the time to the timeline's cursor grid and converts it back to x, so the
            // marker sits at the snapped time rather than at the raw pointer position.
            if (gridAdjustedMouseCursorTime) {
                IGranularity granularity = timeline.getCursorGranularity();
                IGridPolicy gridPolicy = timeline.getCursorGridPolicy();
                if (granularity != null && gridPolicy != null) {
                    cursorTime = gridPolicy.getGridAdjustedStartTime(granularity, cursorTime, model, false);
                    cursor.x = dateline.getTimeLocation(cursorTime);
                }
            }
            String label = model.getTimeString(cursorTime);
            paintMarker(g, cursor.x, label, true);
        }
        // draw the drag span
        if (dragSpan != null && activeEventlineObject == null) {
            // During creation (no active object) the span being dragged is filled over the full
            // height in the selection color.
            int x1 = dateline.getTimeLocation(dragSpan.getStartTime());
            int x2 = dateline.getTimeLocation(dragSpan.getEndTime());
            g.setColor(selectionColor);
            g.fillRect(x1, 0, x2 - x1, getHeight());
        }
        // draw the drag layer span
        if (dragLayerSpan != null) {
            // The start marker is right-aligned, so its label extends left; the end marker is
            // drawn only when x2 > x1, so a zero-length span shows a single marker.
            int x1 = dateline.getTimeLocation(dragLayerSpan.getStartTime());
            int x2 = dateline.getTimeLocation(dragLayerSpan.getEndTime());
            String label1 = model.getTimeString(dragLayerSpan.getStartTime());
            String label2 = model.getTimeString(dragLayerSpan.getEndTime());
            paintMarker(g, x1, label1, false);
            if (x2 > x1) {
                paintMarker(g, x2, label2, true);
            }
        }
        if (dragLayerSpan == null && timeNowVisible && timeNowOnTop) {
            String label = model.getTimeString(timeNow);
            int nowX = dateline.getTimeLocation(timeNow);
            paintMarker(g, nowX, label, true);
        }
        // draw the upper line
        g.setColor(gridColor);
        // Border along the top edge across the visible width, drawn last so nothing covers it.
        g.drawLine(clip.x, 0, clip.x + clip.width, 0);
    }

    /**
     * Draws a flag with its tip at (x, 1) and a label box beside it; nothing is drawn while
     * dragSpan is non-null or when x equals Integer.MAX_VALUE. For x=100, gap 6 and a 40 px label,
     * strWidth is 46: left-aligned spans 94..146 with text at 100, right-aligned spans 54..106
     * with text at 60.
     */
    protected void paintMarker(Graphics g, int x, String label, boolean leftAligned) {
        if (dragSpan == null) {
            if (x < Integer.MAX_VALUE) {
                int h = getHeight();
                int my = 4; // marker Y
                int gap = 6;
                FontMetrics fm = g.getFontMetrics();
                int strWidth = fm.stringWidth(label) + gap;
                int[] xx = null;
                int[] yy = null;
                if (leftAligned) {
                    int[] xxLeft = { x - gap, x - 3, x, x + 3, x + strWidth, x + strWidth, x - gap, x - gap };
                    int[] yyLeft = { my, my, 1, my, my, h, h, my };
                    xx = xxLeft;
                    yy = yyLeft;
                } else {
                    int[] xxRight = { x - strWidth, x - 3, x, x + 3, x + gap, x + gap, x - strWidth, x - strWidth };
                    int[] yyRight = { my, my, 1, my, my, h, h, my };
                    xx = xxRight;
                    yy = yyRight;
                }
                Graphics2D g2d = (Graphics2D) g;
                // Vertical gradient from fill color 1 at the top to fill color 2 at the bottom
                // edge.
                g2d.setPaint(new GradientPaint(0, 0, markerFillColor1, 0, h, markerFillColor2));
                g2d.fillPolygon(xx, yy, xx.length);
                g2d.setColor(gridColor);
                g2d.drawPolygon(xx, yy, xx.length);
                g2d.setColor(timeline.getForeground());
                // Text starts gap pixels inside the box's left edge, with its baseline 2 px above
                // the bottom.
                g2d.drawString(label, xx[0] + gap, h - 2);
            }
        }
    }

    /**
     * Draws a full-height line at the grid line's x, then an icon centred vertically and a text
     * label 2 px to the right of it.
     */
    protected void paintDSTMarker(Graphics g, GridLine gl) {
        g.setColor(gridColor);
        int h = getHeight();
        int x = gl.getLocation();
        g.drawLine(x, 0, x, h);
        x += 2;
        g.setColor(getForeground());
        Icon icon = null;
        String text = "";
        if (gl.getDstChangeType().equals(GridLine.DstChangeType.SUMMER_TIME_TO_WINTER_TIME)) {
            icon = IconRegistry.getIcon(IconId.DAYLIGHT_SAVINGS_TIME_BEGIN);
            text = Messages.getString("Eventline.DAYLIGHT_SAVINGS_TIME_START"); //$NON-NLS-1$
        } else if (gl.getDstChangeType().equals(GridLine.DstChangeType.WINTER_TIME_TO_SUMMER_TIME)) {
            icon = IconRegistry.getIcon(IconId.DAYLIGHT_SAVINGS_TIME_END);
            text = Messages.getString("Eventline.DAYLIGHT_SAVINGS_TIME_END"); //$NON-NLS-1$
        }
        if (icon != null) {
            icon.paintIcon(this, g, x, (h - icon.getIconHeight()) / 2 + 1);
        }
        FontMetrics fm = g.getFontMetrics();
        int ascent = fm.getAscent();
        // The baseline h/2 + ascent/2 - 1 roughly centres the text vertically; the x offset skips
        // past the icon.
        g.drawString(text, x + icon.getIconWidth() + 2, h / 2 + ascent / 2 - 1);
    }

    /**
     * Clears and rebuilds boundsMap, then paints every object that the model returns for the
     * visible time range plus lookahead, and finally the drag preview.
     */
    protected void paintEventlineObjects(Graphics g) {
        boundsMap.clear();

        Rectangle visible = dateline.getVisibleRect();
        // The range starts lookAheadSize px left of the visible area, clamped at 0, and its width
        // is capped at the component width; visible x=50, width 400, lookahead 100 gives x=0 and
        // width min(W, 600).
        visible.x = Math.max(0, visible.x - lookAheadSize);
        visible.width = Math.min(getWidth(), visible.width + 2 * lookAheadSize);
        long t1 = dateline.getTimeAt(visible.x);
        long t2 = dateline.getTimeAt(visible.x + visible.width);
        // A negative time at either edge stops painting entirely, which leaves boundsMap empty and
        // disables hit testing until the next paint.
        if (t1 < 0 || t2 < 0) {
            return;
        }
        ITimeSpan span = new TimeSpan(t1, t2);
        Iterator iterator = model.getEventlineObjectsIterator(span);
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            ITimeSpan objSpan = model.getTimeSpan(obj);
            paintEventlineObject(g, obj, objSpan);
        }
        Graphics2D g2d = (Graphics2D) g;
        Composite comp = g2d.getComposite();
        // The active object is drawn again at its dragged span at 50% opacity, over its unchanged
        // original, and the previous composite is restored afterwards.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        // paint object during drag if any
        if (activeEventlineObject != null) {
            if (dragSpan != null) {
                paintEventlineObject(g, activeEventlineObject, dragSpan);
            }
        }
        g2d.setComposite(comp);
    }

    /**
     * The renderer is chosen by the object's runtime class and told whether the object is selected
     * and whether it is the active (hovered or dragged) one.
     */
    protected void paintEventlineObject(Graphics g, Object obj, ITimeSpan objSpan) {
        Class cl = obj.getClass();
        IEventlineObjectRenderer renderer = getEventlineObjectRenderer(cl);
        Component comp = renderer.getEventlineRendererComponent(this,
                obj,
                selectionModel.isSelected(obj),
                obj.equals(activeEventlineObject));
        Insets insets = renderer.getEventlineRendererInsets();
        // Bounds run from the start time's x to the end time's x, shrunk by the renderer insets;
        // x1=100, x2=160 and insets of 2 give x=102 and width 56, while y starts one pixel lower
        // to clear the top border line.
        int x1 = dateline.getTimeLocation(objSpan.getStartTime());
        int x2 = dateline.getTimeLocation(objSpan.getEndTime());

        Rectangle bounds = new Rectangle();
        bounds.x = x1 + insets.left;
        bounds.y = insets.top + 1;
        bounds.width = x2 - x1 - insets.left - insets.right;
        bounds.height = getHeight() - insets.top - insets.bottom - 1;
        rendererPane.paintComponent(g, comp, this, bounds.x, bounds.y, bounds.width, bounds.height, true);
        // paint name behind event
        if (objSpan.isEvent()) {
            IEventlineLabelPolicy lp = policyProvider.getPolicy(IEventlineLabelPolicy.class);
            String label = lp.getLabel(obj, model, LabelType.NAME);
            if (label != null) {
                g.setColor(getForeground());
                FontMetrics fm = g.getFontMetrics();
                int ascent = fm.getAscent();
                int fontY = getHeight() / 2 + ascent / 2;
                g.drawString(label, bounds.x + bounds.width + 4, fontY);
            }
        }
        // add the bounds to the map so that we may use them appropriately
        // during mouse operations
        ObjectBounds ob = new ObjectBounds(obj);
        // Only the renderer rectangle is recorded, so clicking an event's label text does not hit
        // the event.
        boundsMap.put(obj, ob);
        ob.x = bounds.x;
        ob.y = bounds.y;
        ob.width = bounds.width;
        ob.height = bounds.height;
    }

    public IEventlineMenuProvider getMenuProvider() {
        return menuProvider;
    }

    public void setMenuProvider(IEventlineMenuProvider provider) {
        menuProvider = provider;
    }

    // === insert, update, delete ===

    public void eventlineChanged(EventlineModelEvent evt) {
        // Any insert, update or delete repaints, which also refreshes the bounds used for hit
        // testing.
        repaint();
    }

    public void mouseClicked(MouseEvent e) {
        // do nothing
    }

    /**
     * A plain click clears the selection first, while shift or control keep it and toggle the
     * clicked object. Starting from {A,B}: a plain click on A leaves nothing selected (A was in
     * the snapshot, so it is not re-added), a plain click on C gives {C}, and ctrl-click on A
     * gives {B}.
     */
    private void selectObjects(MouseEvent e) {
        // Taken before clearing so the code below can tell whether the object was selected before
        // this click.
        Object[] currentSelection = selectionModel.getSelection();
        if (!e.isShiftDown() && !e.isControlDown() && !e.isPopupTrigger()) {
            selectionModel.clearSelection();
        }
        Object topObject = getTopMostEventlineObjectAt(e.getX(), e.getY());
        if (topObject != null) {
            IEventlineSelectionPolicy sp = policyProvider.getPolicy(IEventlineSelectionPolicy.class);
            // An unselectable object ends processing here, after a plain click has already cleared
            // the selection.
            if (!sp.isSelectable(topObject, model)) {
                return;
            }
            // A popup trigger never deselects: the clicked object stays selected (or is added) so
            // the menu applies to it.
            if (selectionModel.isSelected(topObject) && !e.isPopupTrigger()) {
                selectionModel.removeSelection(topObject);
            } else {
                boolean previouslySelected = false;
                if (currentSelection != null) {
                    for (Object o : currentSelection) {
                        if (o.equals(topObject)) {
                            previouslySelected = true;
                            break;
                        }
                    }
                }
                if (!previouslySelected) {
                    selectionModel.addSelection(topObject);
                }
            }
        }

    }

    public void mouseEntered(MouseEvent e) {
        // do nothing
    }

    public void mouseExited(MouseEvent e) {
        // While a drag is running the active object must survive the pointer leaving, so the hover
        // state is cleared only when no drag is in progress.
        if (dragSpan == null) {
            activeEventlineObject = null;
            repaint();
        }
    }

    /**
     * Popup handling takes precedence; for the left button the press selects, then starts a drag
     * according to the edit mode computed by the last mouseMoved.
     */
    public void mousePressed(MouseEvent e) {
        // make sure that focus is on gantt chart when using this component
        timeline.getGanttChart().requestFocus();
        // maybe show popup?
        if (maybeShowPopup(e)) {
            return;
        }
        if (SwingUtilities.isLeftMouseButton(e)) {
            selectObjects(e);
            switch (editMode) {
                case CHANGE_END_TIME:
                case CHANGE_START_TIME:
                case CHANGE_TIME_SPAN:
                    // maybe drag started
                    Object topObject = getTopMostEventlineObjectAt(e.getX(), e.getY());
                    if (topObject != null) {
                        // dragStartTime is the reference for the time offset in mouseDragged;
                        // dragSpan starts as the model span, so a release without movement
                        // produces no command.
                        dragStartTime = dateline.getTimeAt(e.getX());
                        dragSpan = model.getTimeSpan(topObject);
                        activeEventlineObject = topObject;
                    }
                    break;
                case CREATE_EVENTLINE_OBJECT:
                    dragStartTime = dateline.getTimeAt(e.getX());
                    // Creation starts as an event at the press time; with no active object,
                    // painting shows the fill and mouseDragged takes the create branch.
                    dragSpan = new TimeSpan(dragStartTime);
                    activeEventlineObject = null;
                    break;
                case NONE:
                    ;
            }
        }
    }

    /**
     * Builds at most one command from the edit policy: a change only when the dragged span differs
     * from the model span, and a creation only if enabled and the policy allows that span.
     */
    public void mouseReleased(MouseEvent e) {

        IEditEventlineObjectPolicy ep = policyProvider.getPolicy(IEditEventlineObjectPolicy.class);
        ICommand cmd = null;
        if (!maybeShowPopup(e)) {
            switch (editMode) {
                case CHANGE_END_TIME:
                case CHANGE_START_TIME:
                case CHANGE_TIME_SPAN:
                    // end of drag
                    if (activeEventlineObject != null) {
                        ITimeSpan currentSpan = model.getTimeSpan(activeEventlineObject);
                        if (!currentSpan.equals(dragSpan)) {
                            cmd = ep.getChangeTimeSpanCommand(activeEventlineObject, model,
                                    dragSpan);
                        }
                    }
                    break;
                case CREATE_EVENTLINE_OBJECT:
                    // check if a new eventline object should be created
                    if (createEventlineObjectsEnabled) {
                        if (ep.isCreatable(model, dragSpan)) {
                            cmd = ep.getCreateCommand(model, dragSpan);
                        }
                    }
                    break;
                case NONE:
                    ;
            }
            // Drag state is cleared before execution, which also drops the hover highlight until
            // the next mouse move.
            activeEventlineObject = null;
            dragSpan = null;
            if (cmd != null) {
                // Executed through the gantt chart, where the constructor's interceptor shows the
                // dialog for create commands.
                timeline.getGanttChart().commandExecute(cmd);
                repaint();
            }
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent e) {
        IGridPolicy gp = policyProvider.getPolicy(IGridPolicy.class);
        long time = dateline.getTimeAt(e.getX());
        // The offset is measured from the press time and applied to the model's span, not to the
        // previous preview. For a span of 10:00–11:00 pressed at 10:30 with the pointer now at
        // 10:45, the 15 min offset moves it to 10:15–11:15.
        long diff = time - dragStartTime;
        // get the model
        IDatelineModel datelineModel = dateline.getModel();
        // Autoscrolls when the pointer leaves the visible area horizontally by walking up to the
        // enclosing JScrollPane and asking its LayerContainer view to show a 1x1 rectangle at the
        // pointer x, keeping the view's y.
        if (!getVisibleRect().contains(new Point(e.getX(), 0))) {
            Container parent = getParent();
            while (!(parent instanceof JScrollPane)) {
                parent = parent.getParent();
            }
            JScrollPane sp = (JScrollPane) parent;
            LayerContainer lc = (LayerContainer) sp.getViewport().getView();
            Point loc = lc.getLocation();
            lc.scrollRectToVisible(new Rectangle(e.getX(), loc.y, 1, 1));
        }
        // evaluate current drag mode
        if (activeEventlineObject != null) {
            // get current time span
            ITimeSpan span = model.getTimeSpan(activeEventlineObject);

            // In each mode, raw times are used only when there is no granularity and automatic
            // grid is off; otherwise the grid policy snaps the candidate span.
            switch (editMode) {
                case CHANGE_END_TIME:
                    // adjust the end time
                    if (gridGranularity == null && !gridAutomatic) {
                        dragSpan = new TimeSpan(span.getStartTime(), span.getEndTime() + diff);
                    } else {
                        dragSpan = gp.getGridAdjustedTimeSpan(gridGranularity, new TimeSpan(span.getStartTime(), span.getEndTime()
                                + diff),
                                datelineModel, gridAutomatic);
                    }
                    break;
                case CHANGE_START_TIME:
                    // adjust the start time
                    if (gridGranularity == null && !gridAutomatic) {
                        dragSpan = new TimeSpan(span.getStartTime() + diff, span.getEndTime());
                    } else {
                        dragSpan = gp.getGridAdjustedTimeSpan(gridGranularity, new TimeSpan(span.getStartTime() + diff,
                                span.getEndTime()),
                                datelineModel, gridAutomatic);
                    }
                    break;
                case CHANGE_TIME_SPAN:
                    if (gridGranularity == null && !gridAutomatic) {
                        dragSpan = span.move(diff);
                    } else {
                        // adjust both start and end time (move)
                        dragSpan = gp.getGridAdjustedTimeSpan(gridGranularity, span.move(diff), datelineModel,
                                gridAutomatic);
                    }
                    break;
                case NONE:
                    // FIXME: show "no change possible" cursor here
                    ;
            }
            // we may not calculate the end time for events...
            if (span.isEvent() && dragSpan != null) {
                // Events keep zero duration: whatever the mode produced collapses to its start
                // time.
                dragSpan = new TimeSpan(dragSpan.getStartTime());
            }
            repaint();
        } else {
            // check if a new object should be created
            if (createEventlineObjectsEnabled && e.isAltDown()) {
                // create a new time line object at the given location
                long st = Math.min(dragStartTime, time);
                // Ordering the two times lets the user drag leftwards; pressing at 14:00 and
                // dragging to 12:00 gives 12:00–14:00. Alt must be held during the drag as well.
                long et = Math.max(dragStartTime, time);
                if (gridGranularity == null && !gridAutomatic) {
                    dragSpan = new TimeSpan(st, et);
                } else {
                    dragSpan = gp.getGridAdjustedTimeSpan(gridGranularity, new TimeSpan(st, et), datelineModel, gridAutomatic);
                }
                repaint();
            }
        }
    }

    public void mouseMoved(MouseEvent e) {
        Object oldObject = activeEventlineObject;
        // Hover tracking: a repaint happens only when the object under the pointer changes
        // (appears, disappears or is a different object).
        activeEventlineObject = getTopMostEventlineObjectAt(e.getX(), e.getY());
        if ((oldObject != null && activeEventlineObject == null) || (oldObject == null && activeEventlineObject != null)
                || (oldObject != null && activeEventlineObject != null && !activeEventlineObject.equals(oldObject))) {
            repaint();
        }
        // FIXME: move only if eventline object is selected
        //  check for edit mode
        editMode = getEditMode(activeEventlineObject, e);
        // Mode and cursor are refreshed on every move, and mousePressed relies on the mode set
        // here.
        setCursor(cursorMap.get(editMode));
    }

    /**
     * Returns the current edit mode, depending on the active object and the
     * position of the mouse.
     */
    protected EventlineEditMode getEditMode(Object eventlineObject, MouseEvent e) {
        // check for creation of eventline objects
        if (e.isAltDown() && createEventlineObjectsEnabled) {
            // Alt-with-creation takes precedence over any object under the pointer.
            return EventlineEditMode.CREATE_EVENTLINE_OBJECT;
        }
        if (eventlineObject != null) {
            ITimeSpan span = model.getTimeSpan(activeEventlineObject);
            int x = e.getX();
            // The left grab zone is x1..x1+resizeHandleSize and the right one
            // x2-resizeHandleSize..x2, both inclusive and tested in that order, so the left zone
            // wins where they overlap: with 10 px zones, an activity at 100..115 and x=108 gives
            // CHANGE_START_TIME. Events never get a resize mode and move only if their start time
            // is changeable.
            int x1 = dateline.getTimeLocation(span.getStartTime());
            int x2 = dateline.getTimeLocation(span.getEndTime());
            // check which action is to be performed
            IEditEventlineObjectPolicy ep = policyProvider.getPolicy(IEditEventlineObjectPolicy.class);
            // check if we are on the right (or left) side
            if (x >= x1 && x <= x1 + resizeHandleSize && span.isActivity()
                    && ep.isStartTimeChangeable(activeEventlineObject, model)
                    && ep.isDurationChangeable(activeEventlineObject, model)) {
                // left side resize mode
                return EventlineEditMode.CHANGE_START_TIME;
            } else if (x <= x2 && x >= x2 - resizeHandleSize && span.isActivity()
                    && ep.isDurationChangeable(activeEventlineObject, model)) {
                // right side resize mode
                return EventlineEditMode.CHANGE_END_TIME;
            } else if (ep.isStartTimeChangeable(activeEventlineObject, model)) {
                // move mode, only for objects that change their start time
                return EventlineEditMode.CHANGE_TIME_SPAN;
            }
        }
        // nothing!
        return EventlineEditMode.NONE;
    }

    /**
     * If the given event is a popup trigger, the menu provider (or, if there
     * is none, the component popup menu) supplies the popup menu to be displayed.
     */
    private boolean maybeShowPopup(MouseEvent evt) {
        // ask the menu provider for the current menu, if any
        if (evt.isPopupTrigger()) {
            // check if we need to display a popup menu
            popup = null;
            // The menu provider is asked first; the component popup menu is used only when no
            // provider is set.
            if (menuProvider != null) {
                // retrieve menu from menu manager
                popup = retrievePopupFromManager(evt);
            } else {
                popup = getComponentPopupMenu();
            }
            // A null popup returns false, so the event is handled as a normal press or release;
            // otherwise the selection is adjusted first so menu actions apply to the clicked
            // object.
            if (popup != null) {
                // adjust selection
                selectObjects(evt);
                popup.show(this, evt.getX(), evt.getY());
                // Any drag preview is dropped while the menu is open.
                dragSpan = null;
                return true;
            }
        }
        return false;
    }

    private JPopupMenu retrievePopupFromManager(MouseEvent evt) {
        // calculate event context
        List<Object> result = new ArrayList<Object>();
        if (menuProvider != null) {
            for (ObjectBounds b : boundsMap.values()) {
                // The context is every object from the last paint, not only those under the
                // pointer, together with the time at the click x.
                result.add(b.getEventlineObject());
            }
            long time = dateline.getTimeAt(evt.getX());
            return menuProvider.getPopupMenu(this, evt, time, result.toArray());
        } else {
            return null;
        }
    }

    public Object[] getSelection() {
        return selectionModel.getSelection();
    }

    public void selectionChanged(EventlineSelectionModelEvent evt) {
        repaint();
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Reacts only to events from this component; other sources and property names are ignored.
        if (evt.getSource().equals(this)) {
            if (evt.getPropertyName().equals(PROPERTY_TIME_NOW)) {
                repaint();
            }
        }
    }

    public void setEventlineObjectRenderer(Class objectType, IEventlineObjectRenderer renderer) {
        if (objectType == null) {
            throw new IllegalArgumentException("the eventline object type can not be NULL"); //$NON-NLS-1$
        }
        if (renderer == null) {
            throw new IllegalArgumentException("the eventline object renderer can not be NULL"); //$NON-NLS-1$
        }
        // The cache is cleared because a new registration can change the inherited result for
        // cached subclasses.
        rendererCache.clear();
        rendererMap.put(objectType, renderer);
    }

    /**
     * Checks the cache, then the exact registration, then recurses into the superclass and caches
     * the result for this class. With only Object registered, a lookup for String misses and
     * recurses to Object, and the renderer is then cached for both. A null class, reached above
     * Object, returns null.
     */
    public IEventlineObjectRenderer getEventlineObjectRenderer(Class cl) {
        if (cl == null) {
            return null;
        }
        IEventlineObjectRenderer renderer = rendererCache.get(cl);
        if (renderer != null) {
            return renderer;
        }
        renderer = rendererMap.get(cl);
        if (renderer != null) {
            rendererCache.put(cl, renderer);
            return renderer;
        }
        renderer = getEventlineObjectRenderer(cl.getSuperclass());
        rendererCache.put(cl, renderer);
        return renderer;
    }

    /**
     * FIXME: not nice
     * Returns the renderer map used in this eventline.
     */
    public Map<Class, IEventlineObjectRenderer> getRendererMap() {
        // This is the live map, so direct edits to it skip the cache clearing done by the setters.
        return rendererMap;
    }

    /**
     * FIXME: not nice
     * Sets the renderer map to be used for resolving the renderer for a given
     * eventline object model.
     */
    public void setRendererMap(Map<Class, IEventlineObjectRenderer> map) {
        // The map is used by reference, and the cache is reset so earlier resolutions are not
        // reused.
        if (map == null) {
            throw new IllegalArgumentException("renderer map can not be NULL"); //$NON-NLS-1$
        }
        rendererCache.clear();
        rendererMap = map;
    }

    public boolean isCreateEventlineObjectsEnabled() {
        return createEventlineObjectsEnabled;
    }

    public void setCreateEventlineObjectsEnabled(boolean enabled) {
        boolean oldValue = createEventlineObjectsEnabled;
        createEventlineObjectsEnabled = enabled;
        // Affects getEditMode on the next move and the create branches of the drag and release
        // handlers.
        firePropertyChange(PROPERTY_CREATE_EVENTLNE_OBJECTS_ENABLED, oldValue, createEventlineObjectsEnabled);
    }

    public void addGridComponentListener(IGridComponentListener l) {
        // Stored in the JComponent listener list, keyed by the listener interface class.
        listenerList.add(IGridComponentListener.class, l);
    }

    public void removeGridComponentListener(IGridComponentListener l) {
        listenerList.remove(IGridComponentListener.class, l);
    }

    protected void fireGridChanged() {
        Object[] listeners = listenerList.getListenerList();
        // The list holds (class, listener) pairs, so the loop steps by two from the last pair and
        // notifies listeners in reverse order of registration.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == IGridComponentListener.class) {
                ((IGridComponentListener) listeners[i + 1]).gridComponentChanged();
            }
        }
    }

    /**
     * Start and ongoing events copy the span; the finish event clears it, which brings back the
     * now and cursor markers.
     */
    public void dragging(DragLayerEvent evt) {
        switch (evt.getId()) {
            case DRAG_STARTED:
                dragLayerSpan = evt.getTimeSpan();
                break;
            case DRAG_FINISHED:
                dragLayerSpan = null;
                break;
            case DRAG_ONGOING:
                dragLayerSpan = evt.getTimeSpan();
                break;
        }
        repaint();
    }

    public void lassoChanged(LassoLayerEvent evt) {
        // only repaint on lasso mode "CREATE_TIMELINE_OBJECTS"
        if (evt.getLassoMode().equals(LassoLayer.LassoMode.CREATE_TIMELINE_OBJECTS)) {
            switch (evt.getId()) {
                case LASSO_STARTED:
                    dragLayerSpan = evt.getTimeSpan();
                    break;
                case LASSO_FINISHED:
                    dragLayerSpan = null;
                    break;
                case LASSO_ONGOING:
                    dragLayerSpan = evt.getTimeSpan();
                    break;
            }
            repaint();
        }
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionColor(Color color) {
        if (color == null) {
            throw new IllegalArgumentException("color can not be NULL"); //$NON-NLS-1$
        }
        selectionColor = color;
    }

    public void selectAllEventlineObjects() {
        // Adds every object that the model returns for the dateline's full time span; the existing
        // selection is kept.
        ITimeSpan span = dateline.getTimeSpan();
        Iterator iter = model.getEventlineObjectsIterator(span);
        while (iter.hasNext()) {
            selectionModel.addSelection(iter.next());
        }
    }

    public void deleteSelectedEventlineObjects() {
        Object[] selection = selectionModel.getSelection();
        // Only deletable objects are collected, and a single delete command covers all of them;
        // nothing runs when none qualify.
        if (selection != null && selection.length > 0) {
            IEventlineModel model = getModel();
            IPolicyProvider pp = getPolicyProvider();
            IEditEventlineObjectPolicy ep = pp.getPolicy(IEditEventlineObjectPolicy.class);
            Collection<Object> deletedObjects = new LinkedList<Object>();
            for (Object eventlineObject : selection) {
                // remove only deletable objects
                if (ep.isDeletable(eventlineObject, model)) {
                    deletedObjects.add(eventlineObject);
                }
            }
            if (deletedObjects.size() > 0) {
                // delete objects
                ICommand cmd = ep.getDeleteCommand(deletedObjects, model);
                Timeline timeline = getTimeline();
                AbstractGanttChart gc = timeline.getGanttChart();
                gc.commandExecute(cmd);
            }
        }
    }

    public boolean isGridAdjustedMouseCursorTime() {
        return gridAdjustedMouseCursorTime;
    }

    public void setGridAdjustedMouseCursorTime(boolean adjusted) {
        gridAdjustedMouseCursorTime = adjusted;
    }

    /**
     * NONE gets the platform default cursor; every other mode uses an icon from the registry,
     * which must be an ImageIcon, with a hotspot at (16, 16) and the mode name as the cursor name.
     */
    protected Cursor createEditModeCursor(EventlineEditMode mode) {
        IconId id = null;
        Point hotSpot = new Point(16, 16);
        switch (mode) {
            case CHANGE_END_TIME:
                id = IconId.CURSOR_CHANGE_END_TIME;
                break;
            case CHANGE_START_TIME:
                id = IconId.CURSOR_CHANGE_START_TIME;
                break;
            case CHANGE_TIME_SPAN:
                id = IconId.CURSOR_MOVE_HORIZONTAL;
                break;
            case CREATE_EVENTLINE_OBJECT:
                id = IconId.CURSOR_CREATE_EVENTLINE_OBJECTS;
                break;
            default:
                return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        }
        Icon icon = IconRegistry.getIcon(id);
        if (!(icon instanceof ImageIcon)) {
            throw new IllegalArgumentException("the icons used for creating cursors have to be of type ImageIcon"); //$NON-NLS-1$
        }
        ImageIcon imageIcon = (ImageIcon) IconRegistry.getIcon(id);
        return Toolkit.getDefaultToolkit().createCustomCursor(imageIcon.getImage(), hotSpot, mode.toString());
    }

    public int getResizeHandleSize() {
        return resizeHandleSize;
    }

    public void setResizeHandleSize(int size) {
        // Takes effect at the next mouseMoved, when the edit mode is recomputed.
        resizeHandleSize = size;
    }

    public Color getMarkerFillColor1() {
        return markerFillColor1;
    }

    public void setMarkerFillColor1(Color color) {
        markerFillColor1 = color;
    }

    public Color getMarkerFillColor2() {
        return markerFillColor2;
    }

    public void setMarkerFillColor2(Color color) {
        markerFillColor2 = color;
    }

    public EventlineEditMode getEditMode() {
        // The mode computed at the last mouse move, which may be stale if the pointer has left.
        return editMode;
    }

    /* (non-Javadoc)
     * @see java.awt.KeyEventDispatcher#dispatchKeyEvent(java.awt.event.KeyEvent)
     */
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Acts only while the pointer is over this component; returning false lets the key event
        // continue through normal dispatch. Releasing Alt shows the NONE cursor even over an
        // object until the next move.
        if (getMousePosition() != null) {
            if (e.isAltDown()) {
                setCursor(cursorMap.get(EventlineEditMode.CREATE_EVENTLINE_OBJECT));
            } else {
                setCursor(cursorMap.get(EventlineEditMode.NONE));
            }
        }
        return false;
    }

    public boolean isTimeNowOnTop() {
        return timeNowOnTop;
    }

    public void setTimeNowOnTop(boolean onTop) {
        // Chooses whether the now marker is painted after the objects and drag markers or before
        // the objects.
        timeNowOnTop = onTop;
    }

    public boolean isShowingDSTMarkers() {
        return showingDSTMarkers;
    }

    public void setShowingDSTMarkers(boolean show) {
        showingDSTMarkers = show;
    }

    public int getLookAheadSize() {
        return lookAheadSize;
    }

    /**
     * Zero is allowed and limits painting to exactly the visible area; negative values are
     * rejected.
     */
    public void setLookAheadSize(int lookAheadSize) {
        if (lookAheadSize < 0) {
            throw new IllegalArgumentException("look ahead size can not be negative"); //$NON-NLS-1$
        }
        this.lookAheadSize = lookAheadSize;
    }

    public void tearDown() {
        // Removes only the key dispatcher; the other listeners and the command interceptor
        // registered in the constructor stay in place.
        keyboardFocusManager.removeKeyEventDispatcher(this);
    }

    /**
     * A Rectangle that also carries its object; its coordinates are filled in after construction
     * by paintEventlineObject.
     */
    class ObjectBounds extends Rectangle {

        private Object eventlineObject;

        public ObjectBounds(Object obj) {
            this.eventlineObject = obj;
        }

        public Object getEventlineObject() {
            return eventlineObject;
        }
    }

    /**
     * Set by getEditMode on each mouse move; NONE means a press starts no drag.
     */
    public static enum EventlineEditMode {

        NONE, CHANGE_END_TIME, CHANGE_START_TIME, CHANGE_TIME_SPAN, CREATE_EVENTLINE_OBJECT
    }
}
