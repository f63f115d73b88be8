package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.calendar.CalendarModelEvent;
import com.dlsc.flexgantt.model.calendar.ICalendarModel;
import com.dlsc.flexgantt.model.calendar.ICalendarModelListener;
import com.dlsc.flexgantt.model.dateline.DatelineModelEvent;
import com.dlsc.flexgantt.model.dateline.DatelineModelException;
import com.dlsc.flexgantt.model.dateline.GridLine;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.IDatelineModelListener;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.PolicyProvider;
import com.dlsc.flexgantt.policy.dateline.IZoomPolicy;
import com.dlsc.flexgantt.policy.dateline.TimeGranularityZoomPolicy;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.MessageTypeId;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.util.ColorUtil;
import com.dlsc.flexgantt.util.Messages;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.CellRendererPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * A time line showing the current visible time span to the user.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class Dateline extends JPanel implements IDatelineModelListener,
		PropertyChangeListener, MouseListener, MouseWheelListener,
		MouseMotionListener, ICalendarModelListener {

	// CHANGE_VISIBLE_END_TIME keeps the visible start and moves only the end.
	// CHANGE_VISIBLE_START_AND_END_TIME moves both edges by equal amounts, keeping the centre.
	public static enum ZoomStrategy {
		CHANGE_VISIBLE_END_TIME, CHANGE_VISIBLE_START_AND_END_TIME
	};

	private static final Logger LOGGER = Logger
			.getLogger(Dateline.class.getName());

	public static final String PROPERTY_MODEL = "datelineModel";

	public static final String PROPERTY_SELECTION_FOREGROUND_COLOR = "selectionForegroundColor";

	public static final String PROPERTY_SELECTION_BACKGROUND_COLOR = "selectionBackground";

	public static final String PROPERTY_FOCUS_BACKGROUND_COLOR = "focusBackground";

	public static final String PROPERTY_POLICY_PROVIDER = "policyProvider";

	public static final String PROPERTY_FOCUSED_TIME_SPAN = "focusedTimeSpan";

	/**
	 * Zoom in cursor used.
	 */
	private static final Cursor ZOOM_CURSOR = Cursor
			.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

	/**
	 * Default cursor.
	 */
	private static final Cursor HAND_CURSOR = Cursor
			.getPredefinedCursor(Cursor.HAND_CURSOR);

	/**
	 * Time of span selection start.
	 */
	private long timeSpanStart = Long.MAX_VALUE;

	/**
	 * Time of span selection end.
	 */
	private long timeSpanEnd = Long.MIN_VALUE;

	/**
	 * Timeline this dateline belongs to.
	 */
	private Timeline timeline;

	/**
	 * Model used.
	 */
	private IDatelineModel model;

	/**
	 * Foreground color used for displaying selected text.
	 */
	private Color selectionForeground = ColorUtil.getSelectionForeground();

	/**
	 * Background color used for displaying selected text.
	 */
	private Color selectionBackground = ColorUtil.getSelectionBackground();

	/**
	 * Background color used to indicate the user's focus.
	 */
	private Color focusBackground = ColorUtil.getFocusBackground();

	/**
	 * Gantt chart this dateline belongs to.
	 */
	private AbstractGanttChart ganttChart;

	/**
	 * Map of registered renderers.
	 */
	private Map<Class<? extends IDatelineModel>, IDatelineRenderer> rendererMap;

	/**
	 * Policy provider used.
	 */
	private IPolicyProvider policyProvider = new PolicyProvider();

	/**
	 * Component used to paint component.
	 */
	private CellRendererPane rendererPane = new CellRendererPane();

	/**
	 * Current mouse location during mouse move events.
	 */
	private Point mouseLocation;

	/**
	 * Menu provider.
	 */
	private IDatelineMenuProvider menuProvider = new DefaultDatelineMenuProvider();

	/**
	 * Popup menu.
	 */
	private JPopupMenu popup;

	/**
	 * Zoom strategy.
	 */
	private ZoomStrategy zoomStrategy = ZoomStrategy.CHANGE_VISIBLE_END_TIME;

	/**
	 * Color of the grid lines. Highly recommended that this color is light enough not to attract attention. Therefore
	 * alpha support is highly recommended.
	 */
	private Color gridColor = ColorUtil.getGridColor();

	/**
	 * Point where a drag interaction started.
	 */
	private Point dragStartPoint;

	/**
	 * Time span that would get visible if the user clicks on it or zooms in/out on it.
	 */
	private ITimeSpan focusedTimeSpan;

	/**
	 * Flag indicates whether zooming rectangle should be drawn or not.
	 */
	private boolean drawZoomRectangle;

	/**
	 * Zoom color used during zoom.
	 */
	private Color manualZoomColor = Color.BLACK;

	/**
	 * Location of manual zoom.
	 */
	private Point manualZoomLocation;

	/**
	 * User can switch manual zoom on/off with this flag.
	 */
	private boolean manualZoomEnabled = true;

	/**
	 * Original width of the time span component used for manual zoom.
	 */
	private int originalSpanWidth;

	/**
	 * Rectangle drawn during manual zoom.
	 */
	private Rectangle zoomRectangle;

	/**
	 * If this flag is enabled animate the zooming and scrolling when they are performed on this Dateline.
	 */
	private boolean animatingZoom = true;

	/**
	 * Duration of the animation, in ms.
	 */
	private int animationDuration = 400;

	// Animator of the most recent animated request. It is kept so new requests can be refused
	// while it runs.
	private Animator animator;

	/**
	 * Flag is set if zooming will be in- or out-scale on this dateline when the user clicks on it.
	 */
	private boolean clickZoomEnabled = true;

	/**
	 * Update focus time span when moving or hovering the mouse over the dateline.
	 */
	private boolean focusTimeSpanEnabled = true;

	/**
	 * Number of clicks require to focus a time span or to zoom in/out.
	 */
	private int zoomClicks = 2;

	/**
	 * Creates a dateline.
	 * 
	 * @param timeline
	 *            timeline this dateline belongs to
	 * @throws IllegalArgumentException
	 *             if timline null
	 */
	public Dateline(Timeline timeline) {
		setName("Dateline");
		if (timeline == null) {
			throw new IllegalArgumentException("timeline can not be NULL");
		} else {
			this.timeline = timeline;
			this.ganttChart = timeline.getGanttChart();
			setLayout(null);
			setAutoscrolls(true);
			// The renderer pane must be a child so renderer components can be painted through it
			// in paintCell.
			add(rendererPane);
			try {
				setModel(new TimeGranularityDatelineModel(this));
			} catch (DatelineModelException e) {
				LOGGER.throwing(Dateline.class.getName(), "<init>", e);
			}
			setOpaque(false);
			setDoubleBuffered(true);
			setCursor(HAND_CURSOR);
			setFocusable(false);
			addPropertyChangeListener(this);
			timeline.addPropertyChangeListener(this);
			// Registered on the chart so propertyChange can follow replacement of its calendar
			// model.
			ganttChart.addPropertyChangeListener(this);
			ganttChart.getCalendarModel().addCalendarListener(this);
			addMouseListener(this);
			addMouseMotionListener(this);
			addMouseWheelListener(this);
			// The map is created here, so setDatelineRenderer and getDatelineRenderer can only be
			// used after this line.
			rendererMap = new HashMap<Class<? extends IDatelineModel>, IDatelineRenderer>(
					5);
			setDatelineRenderer(SimpleGranularityDatelineModel.class,
					new SimpleGranularityDatelineRenderer());
			setDatelineRenderer(TimeGranularityDatelineModel.class,
					new TimeGranularityDatelineRenderer());
			policyProvider.setPolicy(IZoomPolicy.class,
					new TimeGranularityZoomPolicy());
		}
	}

	/**
	 * Returns the policy provider of this dateline.
	 * 
	 * @return policy provider
	 */
	public IPolicyProvider getPolicyProvider() {
		return policyProvider;
	}

	/**
	 * Sets the policy provider.
	 * 
	 * @param provider
	 *            policy provider
	 */
	public void setPolicyProvider(IPolicyProvider provider) {
		IPolicyProvider oldProvider = policyProvider;
		policyProvider = provider;
		firePropertyChange(PROPERTY_POLICY_PROVIDER, oldProvider, provider);
	}

	/**
	 * Sets the dateline model. Fires an event of type {@link #PROPERTY_MODEL}.
	 * 
	 * @param model
	 *            dateline model
	 * @throws IllegalArgumentException
	 *             if model is NULL
	 */
	public void setModel(IDatelineModel model) {
		if (model == null) {
			throw new IllegalArgumentException("model can not be NULL");
		} else {
			IDatelineModel oldModel = this.model;
			if (oldModel != null) {
				// The listener moves from the old model to the new one, so only the current model
				// triggers repaints.
				oldModel.removeDatelineModelListener(this);
			}
			this.model = model;
			this.model.addDatelineModelListener(this);
			firePropertyChange(PROPERTY_MODEL, oldModel, model);
			repaint();
		}
	}

	/**
	 * Returns the dateline model.
	 * 
	 * @return dateline model, can not be NULL
	 */
	public IDatelineModel getModel() {
		return model;
	}

	/**
	 * Sets the renderer used to paint dateline on screen. Also see {@link #getDatelineRenderer(Class)
	 * getDatelineRenderer()}.
	 * 
	 * @param <T>
	 *            dateline model class
	 * @param modelClass
	 *            dateline model class
	 * @param renderer
	 *            renderer used to paint dateline
	 */
	public <T extends IDatelineModel> void setDatelineRenderer(
			Class<T> modelClass, IDatelineRenderer<T> renderer) {
		rendererMap.put(modelClass, renderer);
	}

	/**
	 * Returns the renderer registered for the passed model class. Also see {@link #setDatelineRenderer(Class, IDatelineRenderer) setDatelineRenderer()}.
	 * 
	 * @param <T>
	 *            dateline model class
	 * @param modelClass
	 *            dateline model class
	 * @return renderer registered for the passed model class, can be NULL
	 */
	public <T extends IDatelineModel> IDatelineRenderer<T> getDatelineRenderer(
			Class<T> modelClass) {
		// Walks up the superclass chain, so a subclass of a registered model class uses its
		// parent's renderer. Interfaces are not searched. After Object the argument is null, and
		// null is returned.
		if (modelClass == null) {
			return null;
		} else {
			IDatelineRenderer renderer = rendererMap.get(modelClass);
			if (renderer != null) {
				return renderer;
			} else {
				Class superClass = modelClass.getSuperclass();
				return getDatelineRenderer(superClass);
			}
		}
	}

	public Timeline getTimeline() {
		return timeline;
	}

	/**
	 * Returns the time zone of the dateline.
	 * 
	 * @return time zone
	 */
	public TimeZone getTimeZone() {
		return model.getTimeZone();
	}

	/**
	 * Changes the time zone of the dateline.
	 * 
	 * @param timeZone
	 *            new time zone
	 */
	public void setTimeZone(TimeZone timeZone) {
		try {
			model.setTimeZone(timeZone);
		} catch (DatelineModelException ex) {
			ganttChart.showMessage(
					Messages.getString("Dateline.UNABLE_TO_USE_REQUESTED_TIME_ZONE"),
					MessageTypeId.ERROR);
			LOGGER.throwing(Dateline.class.getName(), "setTimeZone", ex);
		}
	}

	/**
	 * Returns the dateline renderer used to paint this dateline.
	 * 
	 * @return dateline renderer, can be NULL
	 */
	public IDatelineRenderer getDatelineRenderer() {
		return getDatelineRenderer(model.getClass());
	}

	/**
	 * Zooms into the dateline.
	 */
	public void zoomIn() {
		zoom(true);
	}

	/**
	 * Zooms out of the dateline.
	 */
	public void zoomOut() {
		zoom(false);
	}

	/**
	 * Zoom dateline and adjust the visible time span accordingly.
	 * 
	 * @param zoomIn
	 *            if true, zoom in, else zoom out
	 */
	private void zoom(boolean zoomIn) {
		ITimeSpan span = null;
		ITimeSpan visible = getVisibleTimeSpan();
		ITimeSpan horizon = getTimeSpan();
		// Integer division, so the four zoom variants below move the edges by whole quarters of
		// the visible duration. For a visible span of 0 to 400 ms the quarter is 100: zooming in
		// gives 100 to 300 or 0 to 200, and zooming out gives -100 to 500 or 0 to 600 before
		// clamping. Durations under 4 ms give a quarter of 0, so zooming then changes nothing.
		long quarter = visible.getDuration() / 4L;
		if (zoomIn) {
			if (zoomStrategy
					.equals(ZoomStrategy.CHANGE_VISIBLE_START_AND_END_TIME)) {
				span = new TimeSpan(visible.getStartTime() + quarter,
						visible.getEndTime() - quarter);
			} else {
				span = new TimeSpan(visible.getStartTime(), visible
						.getEndTime()
						- (2L * quarter));
			}
		} else {
			if (zoomStrategy
					.equals(ZoomStrategy.CHANGE_VISIBLE_START_AND_END_TIME)) {
				span = new TimeSpan(visible.getStartTime() - quarter, visible
						.getEndTime()
						+ quarter);
			} else {
				// Zooming out with a fixed start grows the end by half the visible duration. Any
				// part that would run past the horizon end is moved to the start instead. With a
				// horizon end of 500 and a target of 600, the end becomes 500 and the start moves
				// back by 100.
				long targetEndTime = visible.getEndTime() + (2L * quarter);
				long newEndTime = Math.min(horizon.getEndTime(), targetEndTime);
				long unused = Math.max(0, targetEndTime - newEndTime);
				span = new TimeSpan(visible.getStartTime() - unused, newEndTime);
			}
		}
		// The result is always clamped to the current horizon. Zooming alone therefore never
		// widens the horizon in requestVisibleTimeSpan.
		span = new TimeSpan(Math.max(horizon.getStartTime(), span
				.getStartTime()), Math.min(horizon.getEndTime(),
				span.getEndTime()));
		requestVisibleTimeSpan(span);
	}

	/**
	 * Sets a selected time span in the dateline model. Executes immediately. Also sets the focused time span to the
	 * same value.
	 * 
	 * @param span
	 *            time span selected by the user. Can be NULL.
	 * 
	 */
	public void setSelectedTimeSpan(ITimeSpan span) {
		model.setSelectedTimeSpan(span);
		// Selecting also sets the focused span and fires its property change.
		setFocusedTimeSpan(span);
	}

	/**
	 * Returns the selected time span as defined by the model see {@link #setSelectedTimeSpan(ITimeSpan)
	 * setSelectedTimeSpan()}.
	 * 
	 * @return selected time span, can be NULL
	 */
	public ITimeSpan getSelectedTimeSpan() {
		return model.getSelectedTimeSpan();
	}

	/**
	 * Creates a selection time span from current record time start and end values.
	 * 
	 * @return minimum time span containing record time start and end time, or NULL if no selection is in progress
	 */
	private ITimeSpan createTimeSelectionSpan() {
		// MAX_VALUE and MIN_VALUE are the "no selection in progress" markers; mouseReleased
		// restores them. The endpoints are ordered, so dragging to the left also yields a valid
		// span.
		if (timeSpanStart == Long.MAX_VALUE || timeSpanEnd == Long.MIN_VALUE) {
			return null;
		} else {
			return new TimeSpan(Math.min(timeSpanStart, timeSpanEnd), Math.max(
					timeSpanStart, timeSpanEnd));
		}
	}

	/**
	 * Returns the pixel location for the passed time in UTC.
	 * 
	 * @param time
	 *            in milliseconds
	 * @return pixel location for the passed time at the corresponding zoom level
	 */
	public int getTimeLocation(long time) {
		return model.getTimeLocation(time);
	}

	/**
	 * Returns the time span of the dateline model.
	 * 
	 * @return time span
	 */
	public ITimeSpan getTimeSpan() {
		return model.getTimeSpan();
	}

	/**
	 * Sets the passed granularity as the new granularity.
	 * 
	 * @param granularity
	 *            granularity
	 */
	public void setGranularity(IGranularity granularity) {
		try {
			model.setGranularity(granularity);
		} catch (DatelineModelException ex) {
			ganttChart.showMessage(
					Messages.getString("Dateline.UNABLE_TO_USE_REQUESTED_GRANULARITY"),
					MessageTypeId.ERROR);
			LOGGER.throwing(getClass().getName(), "setGranularity(", ex);
		}
	}

	/**
	 * Returns the granularity.
	 * 
	 * @return granularity
	 */
	public IGranularity getGranularity() {
		return model.getGranularity();
	}

	/**
	 * Sets the new time span.
	 * 
	 * @param span
	 *            time span
	 */
	public void setTimeSpan(ITimeSpan span) {
		try {
			model.setTimeSpan(span);
		} catch (DatelineModelException ex) {
			ganttChart.showMessage(
					Messages.getString("Dateline.UNABLE_TO_USE_REQUESTED_HORIZON"),
					MessageTypeId.ERROR);
			LOGGER.throwing(Dateline.class.getName(), "setTimeSpan", ex);
		}
	}

	/**
	 * Returns the time in UTC at which the passed x-coordinate corresponds.
	 * 
	 * @param x
	 *            x-coordinate
	 * @return time at which the passed x-coordinate corresponds
	 */
	public long getTimeAt(int x) {
		return model.getTimeAt(x);
	}

	/**
	 * Returns the time span corresponding to the passed point's x-coordinate.
	 * 
	 * @param p
	 *            point
	 * @return time span corresponding to the passed point's x-coordinate
	 */
	public ITimeSpan getTimeSpanAt(Point p) {
		// The top half of the component maps to the major row and the bottom half to the minor
		// row.
		boolean major = p.getY() < getHeight() / 2;
		return getTimeSpanAt(p.x, major);
	}

	/**
	 * Returns the time span for the corresponding pixel location at the current zoom level.
	 * 
	 * @param x
	 *            pixel location
	 * @param major
	 *            if major top row is used, else bottom one
	 * @return time span at the corresponding pixel location
	 */
	public ITimeSpan getTimeSpanAt(int x, boolean major) {
		return model.getTimeSpanAt(x, major);
	}

	/**
	 * Returns the currently visible time span.
	 * 
	 * @return visible time span
	 */
	public ITimeSpan getVisibleTimeSpan() {
		Rectangle rect = getVisibleRect();
		long s = getTimeAt(rect.x);
		// Uses the last visible pixel, not the one past it, and never a negative x. The end is
		// never before the start, even for an empty visible rectangle.
		long e = Math.max(s, getTimeAt(Math.max(0, rect.x + rect.width - 1)));
		return new TimeSpan(s, e);
	}

	/**
	 * Scrolls the "now" time into the view.
	 */
	public void showTimeNow(boolean center) {
		Timeline timeline = getTimeline();
		AbstractGanttChart gc = timeline.getGanttChart();
		gc.showTimeNow(center);
	}

	/**
	 * Scrolls the passed time into the visible area of the Gantt chart.
	 * 
	 * @param time
	 *            time
	 * @param center
	 *            if set the passed time is scrolled to the center of the visible area
	 */
	public void showTime(long time, boolean center) {
		Timeline timeline = getTimeline();
		AbstractGanttChart gc = timeline.getGanttChart();
		gc.showTime(time, center);
	}

	/**
	 * Requests the passed time span to become visible. The time span of the dateline is extended to include it. Does
	 * nothing while a zoom animation is running.
	 * 
	 * @param span
	 *            time span
	 */
	public synchronized void requestVisibleTimeSpan(ITimeSpan span) {
		// Requests made while an animation runs are dropped, not queued.
		if (animator != null && animator.isRunning()) {
			return;
		}
		// The horizon is widened to include the span before the span is requested, so the model
		// can accept a span that lies partly outside it.
		ITimeSpan horizon = model.getTimeSpan();
		setTimeSpan(horizon.union(span));

		if (animatingZoom) {
			ITimeSpan visible = getVisibleTimeSpan();
			AnimateZoomTarget target = new AnimateZoomTarget(visible, span);
			animator = new Animator(animationDuration, target);
			animator.start();
		} else {
			try {
				model.requestVisibleTimeSpan(span);
			} catch (DatelineModelException e) {
				ganttChart.showMessage(
						Messages.getString("Dateline.UNABLE_TO_USE_REQUESTED_TIME_SPAN"),
						MessageTypeId.ERROR);
				LOGGER.throwing(Dateline.class.getName(),
						"requestVisibleTimeSpan()", e);
			}
		}
	}

	/**
	 * Moves the visible time span step by step from its current value to the requested one.
	 */
	class AnimateZoomTarget extends TimingTargetAdapter {

		private ITimeSpan visibleSpan;

		private ITimeSpan requestedSpan;

		private long deltaStart;

		private long deltaEnd;

		/**
		 * Both deltas are fixed at construction from the span visible when the animation starts.
		 * Each frame interpolates from that snapshot, not from the previous frame.
		 */
		public AnimateZoomTarget(ITimeSpan visibleSpan, ITimeSpan requestedSpan) {
			this.visibleSpan = visibleSpan;
			this.requestedSpan = requestedSpan;
			deltaStart = requestedSpan.getStartTime()
					- visibleSpan.getStartTime();
			deltaEnd = requestedSpan.getEndTime() - visibleSpan.getEndTime();
		}

		@Override
		public void begin() {
			// Clears the hover highlight so no stale cell stays focused while the view moves.
			setFocusedTimeSpan(null);
		}

		@Override
		public void timingEvent(float fraction) {
			// The fraction is a float, so a large delta is rounded before it is truncated to a
			// long. Intermediate frames may miss the exact target.
			long newStart = visibleSpan.getStartTime()
					+ (long) (fraction * deltaStart);
			long newEnd = visibleSpan.getEndTime()
					+ (long) (fraction * deltaEnd);
			try {
				model.requestVisibleTimeSpan(new TimeSpan(newStart, newEnd));
			} catch (DatelineModelException ex) {
				LOGGER.throwing(Dateline.AnimateZoomTarget.class.getName(),
						"timingEvent()", ex);
			}
		}

		@Override
		public void end() {
			try {
				// The final step sets the requested span itself, so rounding in the frames never
				// leaves the view slightly off target.
				model.requestVisibleTimeSpan(requestedSpan);
			} catch (DatelineModelException ex) {
				LOGGER.throwing(Dateline.AnimateZoomTarget.class.getName(),
						"timingEvent()", ex);
			}
		}
	}

	/**
	 * Returns TRUE if the animation thread is currently running, else FALSE.
	 * 
	 * @return TRUE if the animation thread is currently running, else FALSE
	 */
	public boolean isAnimationThreadRunning() {
		// False also when no animation has ever been started.
		if (animator == null) {
			return false;
		}
		if (!animator.isRunning()) {
			return false;
		}
		return true;
	}

	@Override
	public Dimension getPreferredSize() {
		int w = model.getDatelineWidth();
		// Fixed height, split evenly between the major and minor rows.
		int h = 40;
		return new Dimension(w, h);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		paintGrid(g);
		if (drawZoomRectangle) {
			paintZoomRectangle(g, zoomRectangle);
		}
	}

	/**
	 * Paints the dateline grid.
	 * 
	 * @param g
	 *            graphics context
	 */
	protected void paintGrid(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		int w = getWidth();
		int h = getHeight();
		Rectangle clip = g2d.getClipBounds();
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine(new StringBuilder("dateline width/height = ").append(w)
					.append("/").append(h).toString());
			LOGGER.fine(new StringBuilder("g2d.getClipBounds() = ").append(
					clip).toString());
		}
		int x2 = clip.x + clip.width;
		List<GridLine> majorGrid = model.getGrid(clip.x, x2, true);
		List<GridLine> minorGrid = model.getGrid(clip.x, x2, false);
		// The top half holds the major row and the bottom half the minor row. For an odd height
		// such as 41, the rows are 20 and 21 pixels high. getTimeSpanAt, mouseMoved, mouseClicked
		// and maybeShowPopup use the same split.
		int m = h / 2;
		g2d.setColor(gridColor);
		paintGrid(g2d, 0, m, majorGrid, true);
		paintGrid(g2d, m, h - m, minorGrid, false);
		g2d.drawLine(clip.x, m, clip.x + clip.width, m);
		// The selection is painted last so it lies over the cells.
		paintSelectedTimeSpan(g);
	}

	/**
	 * Paints the selected time span on screen.
	 * 
	 * @param g
	 *            graphics context
	 */
	protected void paintSelectedTimeSpan(Graphics g) {
		ITimeSpan span = model.getSelectedTimeSpan();
		if (span != null) {
			Graphics2D g2d = (Graphics2D) g;
			Composite comp = g2d.getComposite();
			// The fill is half transparent. The old composite is restored before the edges are
			// drawn, so the edge lines are opaque.
			g2d.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.5f));
			g2d.setColor(focusBackground);
			int x1 = getTimeLocation(span.getStartTime());
			int x2 = getTimeLocation(span.getEndTime());
			int h = getHeight();
			g2d.fillRect(x1, 0, x2 - x1, h);
			g2d.setComposite(comp);
			g2d.setColor(getForeground());
			g2d.drawLine(x1, 0, x1, h);
			g2d.drawLine(x2, 0, x2, h);
		}
	}

	/**
	 * Paints a grid with the passed grid lines for the passed time and granularity.
	 * 
	 * @param g
	 *            graphics context
	 * @param y
	 *            start y-coordinate in pixel
	 * @param height
	 *            height of one grid row in pixel
	 * @param grid
	 *            grid
	 * @param major
	 *            if TRUE the major grid, else the minor grid
	 */
	protected void paintGrid(Graphics g, int y, int height,
			List<GridLine> grid, boolean major) {
		if (grid != null) {
			int s = grid.size();
			// A cell lies between two consecutive grid lines, so at least two lines are needed to
			// paint anything.
			if (s > 1) {
				boolean handleFocus = false;
				if (mouseLocation != null) {
					// A cell is highlighted only in the row under the mouse, and only while
					// nothing is selected, no animation runs and a focused span exists.
					handleFocus = ((major && mouseLocation.y < getHeight() / 2) || (!major && mouseLocation.y >= getHeight() / 2))
							&& getSelectedTimeSpan() == null
							&& !isAnimationThreadRunning()
							&& focusedTimeSpan != null;
				}
				Graphics2D g2d = (Graphics2D) g;
				for (int i = 0; i < s - 1; i++) {
					int x1 = grid.get(i).getLocation();
					int x2 = grid.get(i + 1).getLocation();
					g2d.drawLine(x1, y, x1, y + height - 1);
					// Times are kept non-negative and the end never precedes the start, so the
					// TimeSpan is always ordered.
					long t1 = Math.max(0, grid.get(i).getTime());
					long t2 = Math.max(t1, grid.get(i + 1).getTime());
					ITimeSpan span = new TimeSpan(t1, t2);
					boolean focus = false;
					if (mouseLocation != null) {
						focus = x1 < mouseLocation.x && mouseLocation.x < x2
								&& handleFocus;
					}
					// The cell starts one pixel right of its grid line, so the renderer does not
					// paint over the line.
					paintCell(g2d, span, x1 + 1, y, x2 - x1 - 1, height, major,
							focus);
				}
			}
		}
	}

	/**
	 * Paint the passed time span as a cell using the passed coordinates (expected in pixel).
	 * 
	 * @param g
	 *            graphics context
	 * @param span
	 *            time span rendered
	 * @param x
	 *            x-coordinate of the cell
	 * @param y
	 *            y-coordinate of the cell
	 * @param width
	 *            width of the cell
	 * @param height
	 *            height of the cell
	 * @param major
	 *            if TRUE we paint the major dateline, else the minor
	 * @param focus
	 *            if TRUE the passed cell is focused
	 */
	protected void paintCell(Graphics g, ITimeSpan span, int x, int y,
			int width, int height, boolean major, boolean focus) {
		// The renderer is looked up again for every cell. Without one, each cell logs a severe
		// message and nothing is painted.
		IDatelineRenderer renderer = getDatelineRenderer(model.getClass());
		if (renderer == null) {
			LOGGER.severe(new StringBuilder(
					"no renderer registered for dateline model of type ")
					.append(model.getClass()).toString());
		} else {
			Component comp = renderer.getDatelineRendererComponent(this, model,
					span, major, focus);
			rendererPane.paintComponent(g, comp, this, x, y, width, height,
					true);
		}
	}

	/**
	 * Paints the rectangle for manual zoom.
	 * 
	 * @param g
	 *            graphics context
	 * @param rect
	 *            rectangle to paint
	 */
	protected void paintZoomRectangle(Graphics g, Rectangle rect) {
		Graphics2D g2d = (Graphics2D) g;
		Stroke stroke = g2d.getStroke();
		g2d.setStroke(new BasicStroke(2));
		g2d.setColor(manualZoomColor);
		// The rectangle is inset one pixel at top and bottom so the 2 px stroke stays inside the
		// component.
		g2d.drawRect(rect.x, rect.y + 1, rect.width, rect.height - 2);
		g2d.setStroke(stroke);
	}

	public Color getSelectionForegroundColor() {
		return selectionForeground;
	}

	public void setSelectionForegroundColor(Color color) {
		if (color == null) {
			throw new IllegalArgumentException(
					"selection foreground color can not be NULL");
		} else {
			Color oldColor = selectionForeground;
			selectionForeground = color;
			firePropertyChange(PROPERTY_SELECTION_FOREGROUND_COLOR, oldColor,
					color);
		}
	}

	public Color getSelectionBackground() {
		return selectionBackground;
	}

	public void setSelectionBackground(Color color) {
		if (color == null) {
			throw new IllegalArgumentException(
					"selection background color can not be NULL");
		} else {
			Color oldColor = selectionBackground;
			selectionBackground = color;
			firePropertyChange(PROPERTY_SELECTION_BACKGROUND_COLOR, oldColor,
					color);
		}
	}

	public Color getFocusBackground() {
		return focusBackground;
	}

	public void setFocusBackground(Color color) {
		if (color == null) {
			throw new IllegalArgumentException(
					"focus background color can not be NULL");
		} else {
			Color oldColor = focusBackground;
			focusBackground = color;
			firePropertyChange(PROPERTY_FOCUS_BACKGROUND_COLOR, oldColor, color);
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Events from the model only trigger a repaint.
		if (evt.getSource().equals(model)) {
			repaint();
		} else if (evt.getSource().equals(ganttChart)
				&& evt.getPropertyName().equals("calendarModel")) {
			// When the chart replaces its calendar model, the calendar listener is moved to the
			// new model.
			ICalendarModel oldModel = (ICalendarModel) evt.getOldValue();
			ICalendarModel newModel = (ICalendarModel) evt.getNewValue();
			if (oldModel != null) {
				oldModel.removeCalendarListener(this);
			}
			if (newModel != null) {
				newModel.addCalendarListener(this);
			}
		}
	}

	public void datelineModelWillChange(DatelineModelEvent evt) {
		// Do nothing
	}

	public void datelineModelChanged(DatelineModelEvent e) {
		repaint();
	}

	public ZoomStrategy getZoomStrategy() {
		return zoomStrategy;
	}

	public void setZoomStrategy(ZoomStrategy strategy) {
		if (strategy == null) {
			throw new IllegalArgumentException("zoom strategy can not be NULL");
		} else {
			zoomStrategy = strategy;
		}
	}

	public void setClickZoomEnabled(boolean enabled) {
		clickZoomEnabled = enabled;
	}

	public boolean isClickZoomEnabled() {
		return clickZoomEnabled;
	}

	public void mouseClicked(MouseEvent e) {
		// A click that opened a popup does no zooming.
		if (maybeShowPopup(e)) {
			// do nothing
		} else if (SwingUtilities.isLeftMouseButton(e) && clickZoomEnabled
				&& e.getClickCount() == zoomClicks) {
			// With the hand cursor, the configured number of clicks makes the clicked cell of the
			// clicked row visible. With the zoom cursor, it resets the zoom to 1.
			if (getCursor().equals(HAND_CURSOR)) {
				Rectangle rect = getVisibleRect();
				int x1 = rect.x;
				int x2 = x1 + rect.width;
				List<GridLine> grid = null;
				if (e.getY() < getHeight() / 2) {
					// click on major line
					grid = model.getGrid(x1, x2, true);
				} else {
					// click on minor line
					grid = model.getGrid(x1, x2, false);
				}
				int s = grid.size();
				ITimeSpan span = null;
				if (s > 1) {
					for (int i = 0; i < s - 1; i++) {
						if (e.getX() >= grid.get(i).getLocation()
								&& e.getX() <= grid.get(i + 1).getLocation()) {
							// Cell times are clamped to be non-negative, as in paintGrid.
							long t1 = Math
									.max(0, grid.get(i).getTime());
							long t2 = Math.max(0, grid.get(i + 1).getTime());
							span = new TimeSpan(t1, t2);
							break;
						}
					}
				}
				if (span != null) {
					requestVisibleTimeSpan(span);
				}
			} else if (getCursor().equals(ZOOM_CURSOR)
					&& e.getClickCount() == zoomClicks) {
				try {
					getModel().setZoom(1d);
				} catch (DatelineModelException ex) {
					ganttChart.showMessage(
							Messages.getString("Dateline.UNABLE_TO_PERFORM_ZOOM"),
							MessageTypeId.ERROR);
					LOGGER.throwing(Dateline.class.getName(),
							"requestVisibleTimeSpan()", ex);
				}
			}
		}
	}

	public void mousePressed(MouseEvent e) {
		ganttChart.requestFocus();
		maybeShowPopup(e);
		if (!e.isPopupTrigger() && SwingUtilities.isLeftMouseButton(e)) {
			if (e.isShiftDown()) {
				// mouse down marks selection start
				timeSpanStart = getTimeAt(e.getX());
				// The end is one millisecond past the start, so both sentinels are replaced at
				// once. The selection is then a non-empty span instead of null.
				timeSpanEnd = timeSpanStart + 1;
				setSelectedTimeSpan(createTimeSelectionSpan());
			} else {
				dragStartPoint = e.getPoint();
				manualZoomLocation = e.getPoint();
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
		if (getCursor().equals(ZOOM_CURSOR) && manualZoomLocation != null) {
			// The new zoom scales the current zoom by the ratio of the dragged cell width to its
			// width when hovered. A 100 px cell dragged 50 px to the right gives 1.5 times the
			// current zoom. The factor is never set below 1.
			int newWidth = originalSpanWidth
					+ (manualZoomLocation.x - dragStartPoint.x);
			double zoom = ((double) newWidth / (double) originalSpanWidth)
					* model.getZoom();
			LOGGER.fine(new StringBuilder("new span width = ").append(newWidth)
					.toString());
			LOGGER.fine(new StringBuilder("new zoom factor = ").append(zoom)
					.toString());
			try {
				getModel().setZoom(Math.max(1d, zoom));
			} catch (DatelineModelException ex) {
				ganttChart.showMessage(
						Messages.getString("Dateline.UNABLE_TO_PERFORM_ZOOM"),
						MessageTypeId.ERROR);
				LOGGER.throwing(Dateline.class.getName(),
						"requestVisibleTimeSpan()", ex);
			}
			// After zooming, the middle of the focused cell is centred, so the cell the user
			// dragged stays in view.
			if (focusedTimeSpan != null) {
				long time = focusedTimeSpan.getStartTime()
						+ (focusedTimeSpan.getDuration() / 2L);
				ganttChart.showTime(time, true);
			}
		} else if (!e.isPopupTrigger() && SwingUtilities.isLeftMouseButton(e)) {
			// Releasing a shift-drag selection turns it into the visible span and then clears it.
			if (getSelectedTimeSpan() != null) {
				requestVisibleTimeSpan(getSelectedTimeSpan());
				setSelectedTimeSpan(null);
			}
			timeSpanStart = Long.MAX_VALUE;
			timeSpanEnd = Long.MIN_VALUE;
		}
		drawZoomRectangle = false;
		manualZoomLocation = null;
		repaint();
	}

	public void setFocusTimeSpanEnabled(boolean enabled) {
		this.focusTimeSpanEnabled = enabled;
	}

	public boolean isFocusTimeSpanEnabled() {
		return focusTimeSpanEnabled;
	}

	public void mouseMoved(MouseEvent e) {
		if (focusTimeSpanEnabled) {
			mouseLocation = e.getPoint();
			boolean major = e.getY() < getHeight() / 2;
			ITimeSpan span = model.getTimeSpanAt(e.getX(), major);
			int spanX1 = getTimeLocation(span.getStartTime());
			int spanX2 = getTimeLocation(span.getEndTime());
			// Only the top row has a zoom handle. Within 3 px of a cell's right edge the cursor
			// becomes the zoom cursor, and that cell's width and bounds are recorded. The cursor
			// then decides how later clicks, drags and releases behave.
			if (manualZoomEnabled && major && Math.abs(e.getX() - spanX2) <= 3) {
				setCursor(ZOOM_CURSOR);
				originalSpanWidth = spanX2 - spanX1;
				zoomRectangle = new Rectangle(spanX1, 0, originalSpanWidth,
						getHeight());
				LOGGER.fine(new StringBuilder("span width = ").append(
						spanX2 - spanX1).toString());
				LOGGER.fine(new StringBuilder("zoom factor = ").append(
						model.getZoom()).toString());
				LOGGER.fine(new StringBuilder("original span width = ").append(
						originalSpanWidth).toString());
			} else {
				setCursor(HAND_CURSOR);
			}
			setFocusedTimeSpan(span);
			repaint();
		}
	}

	public void mouseEntered(MouseEvent e) {
		repaint();
	}

	public void mouseExited(MouseEvent e) {
		// Forgetting the mouse location stops any cell from being highlighted.
		mouseLocation = null;
		setFocusedTimeSpan(null);
		repaint();
	}

	public void mouseDragged(MouseEvent e) {
		drawZoomRectangle = false;
		if (SwingUtilities.isLeftMouseButton(e)) {
			if (getCursor().equals(HAND_CURSOR)) {
				if (e.isShiftDown()) {
					if (!getVisibleRect().contains(new Point(e.getX(), 0))) {
						// if user drags mouse outside the visible area, scroll
						// timeline into the view
						Container parent = getParent();
						// The dateline must sit somewhere inside a JScrollPane whose view is a
						// LayerContainer. This loop stops only when it finds a JScrollPane.
						while (!(parent instanceof JScrollPane)) {
							parent = parent.getParent();
						}
						JScrollPane sp = (JScrollPane) parent;
						LayerContainer lc = (LayerContainer) sp.getViewport()
								.getView();
						Point loc = lc.getLocation();
						lc.scrollRectToVisible(new Rectangle(e.getX(), loc.y,
								1, 1));
					}
					timeSpanEnd = getTimeAt(e.getX());
					ITimeSpan span = createTimeSelectionSpan();
					setSelectedTimeSpan(span);
				} else {
					if (!ganttChart.isTimeNowScrolling()) {
						Point p = e.getPoint();
						// The drag offset is measured from the press point. The resulting view
						// position is kept between 0 and the last position that still fills the
						// viewport.
						int dx = dragStartPoint.x - p.x;
						Container con = getParent();
						while (!(con instanceof JScrollPane)) {
							con = con.getParent();
						}
						JScrollPane pane = (JScrollPane) con;
						JViewport port = pane.getViewport();
						Point pos = port.getViewPosition();
						pos.x = Math.min(getWidth()
								- getVisibleRect().width, Math
								.max(0, pos.x + dx));
						pane.getViewport().setViewPosition(pos);
					}
				}
			} else {
				// manual zoom
				manualZoomLocation = e.getPoint();
				drawZoomRectangle = true;
				// The rectangle follows the mouse but never becomes narrower than the width this
				// cell would have at zoom 1. For a 200 px cell at zoom 2 that minimum is 100 px,
				// which matches the lower bound of 1 applied on release.
				zoomRectangle.width = manualZoomLocation.x
						- zoomRectangle.x;
				zoomRectangle.width = Math.max(zoomRectangle.width,
						(int) (originalSpanWidth / (double) model.getZoom()));
				repaint();
			}
		}
	}

	public void mouseWheelMoved(MouseWheelEvent evt) {
		if (!evt.isConsumed()) {
			// Without the menu shortcut modifier the wheel scrolls. Each notch moves by the
			// duration of the bottom-row cell at the left edge, so 2 notches over one-day cells
			// move 2 days. With the modifier a negative rotation zooms in and a positive one zooms
			// out, and the event is consumed.
			if ((evt.getModifiers() & Toolkit.getDefaultToolkit()
					.getMenuShortcutKeyMask()) == 0) {
				// Scrolling happens only when the wheel is over this component or shift is held.
				if (!evt.getSource().equals(this) && !evt.isShiftDown()) {
					// accept only shift or mouse-over
					return;
				}
				if (ganttChart.isTimeNowScrolling()) {
					return;
				}
				int rotation = evt.getWheelRotation();
				Rectangle rect = getVisibleRect();
				ITimeSpan span = model.getTimeSpanAt(rect.x, false);
				long duration = span.getDuration();
				long delta = rotation * duration;
				long time = getTimeAt(rect.x) + delta;
				ganttChart.showTime(time, false);
				setFocusedTimeSpan(null);
			} else {
				int rotation = evt.getWheelRotation();
				if (rotation < 0) {
					zoomIn();
				} else {
					zoomOut();
				}
				evt.consume();
			}
		}
	}

	private boolean maybeShowPopup(MouseEvent evt) {
		if (evt.isPopupTrigger()) {
			popup = null;
			// A menu provider takes precedence. The component's own popup menu is used only when
			// no provider is set. Returns true only if a menu was shown.
			if (menuProvider != null) {
				long time = getTimeAt(evt.getX());
				boolean major = evt.getY() < getHeight() / 2;
				ITimeSpan span = getTimeSpanAt(evt.getX(), major);
				popup = menuProvider.getPopupMenu(this, evt, major, time, span);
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

	public IDatelineMenuProvider getMenuProvider() {
		return menuProvider;
	}

	public void setMenuProvider(IDatelineMenuProvider provider) {
		menuProvider = provider;
	}

	public Color getGridColor() {
		return gridColor;
	}

	public void setGridColor(Color color) {
		gridColor = color;
	}

	public void setFocusedTimeSpan(ITimeSpan span) {
		ITimeSpan oldValue = focusedTimeSpan;
		focusedTimeSpan = span;
		firePropertyChange(PROPERTY_FOCUSED_TIME_SPAN, oldValue,
				focusedTimeSpan);
		repaint();
	}

	public ITimeSpan getFocusedTimeSpan() {
		return focusedTimeSpan;
	}

	public void calendarChanged(CalendarModelEvent evt) {
		repaint();
	}

	public Map<Class<? extends IDatelineModel>, IDatelineRenderer> getRendererMap() {
		return rendererMap;
	}

	public void setRendererMap(
			Map<Class<? extends IDatelineModel>, IDatelineRenderer> map) {
		if (map == null) {
			throw new IllegalArgumentException("renderer map can not be NULL");
		} else {
			rendererMap = map;
		}
	}

	public void setZoomClicks(int zoomClicks) {
		// The click count must be at least 1.
		if (zoomClicks < 1) {
			throw new IllegalArgumentException(
					"click count must be larger than 0");
		} else {
			this.zoomClicks = zoomClicks;
		}
	}

	public int getZoomClicks() {
		return zoomClicks;
	}

	public Color getManualZoomColor() {
		return manualZoomColor;
	}

	public void setManualZoomColor(Color color) {
		if (color == null) {
			throw new IllegalArgumentException("color can not be NULL");
		} else {
			manualZoomColor = color;
		}
	}

	public boolean isManualZoomEnabled() {
		return manualZoomEnabled;
	}

	public void setManualZoomEnabled(boolean enabled) {
		manualZoomEnabled = enabled;
	}

	public boolean isAnimatingZoom() {
		return animatingZoom;
	}

	public void setAnimatingZoom(boolean animate) {
		this.animatingZoom = animate;
	}

	public int getAnimationDuration() {
		return animationDuration;
	}

	public void setAnimationDuration(int duration) {
		if (duration < 0) {
			throw new IllegalArgumentException(
					"animation duration can not be negative");
		} else {
			animationDuration = duration;
		}
	}

}
