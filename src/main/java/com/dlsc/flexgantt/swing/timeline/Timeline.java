package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.policy.layer.IGridPolicy;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.GanttChartControl;
import com.dlsc.flexgantt.swing.IComponentFactory;
import com.dlsc.flexgantt.swing.IGridComponent;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.util.CustomizableLineBorder;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class Timeline
	extends GanttChartControl
	implements MouseListener, MouseMotionListener
{
	/** defines the UNDEFINED cursor location */
	public static final Point UNDEF_CURSOR = new Point(-1, -1);
	/** the dateline */
	private Dateline dateline;
	/** the eventline */
	private Eventline eventline;
	/** current cursor location */
	private Point cursor = UNDEF_CURSOR;
	/** cached cursor granularity */
	private IGranularity cursorGranularity;
	/** cached cursor grid policy */
	private IGridPolicy cursorGridPolicy;

	public Timeline(AbstractGanttChart ganttChart)
	{
		super(ganttChart);

		setName("Timeline");
		setFocusable(false);
		setLayout(new BorderLayout(0, 0));

		setBorder(new CustomizableLineBorder(true, false, true, false));

		IComponentFactory compFactory = ganttChart.getComponentFactory();
		// The eventline is created with the dateline, so the dateline must exist first.
		dateline = compFactory.createDateline(this);
		eventline = compFactory.createEventline(this, dateline);

		// The timeline listens on both strips, so one cursor position is tracked across the
		// dateline and the eventline.
		dateline.addMouseListener(this);
		dateline.addMouseMotionListener(this);
		eventline.addMouseListener(this);
		eventline.addMouseMotionListener(this);

		add(BorderLayout.SOUTH, eventline);
		add(BorderLayout.NORTH, dateline);
	}

	/**
	 * Returns the dateline from the timeline.
	 * 
	 * @return the dateline from the timeline.
	 */
	public Dateline getDateline()
	{
		return dateline;
	}

	/**
	 * Returns the eventline from the timeline.
	 * 
	 * @return the eventline from the timeline.
	 */
	public Eventline getEventline()
	{
		return eventline;
	}

	/**
	 * Returns the cursor location. Returns UNDEF_CURSOR, if the current cursor
	 * location is undefined (outside of this timeline).
	 * 
	 * @return the cursor location. Returns UNDEF_CURSOR, if the current cursor
	 * location is undefined (outside of this timeline).
	 */
	public Point getCursorLocation()
	{
		return cursor;
	}

	/**
	 * Returns the granularity of the grid at the current cursor position.
	 * 
	 * @return the granularity of the grid at the current cursor position.
	 */
	public IGranularity getCursorGranularity()
	{
		return cursorGranularity;
	}

	/**
	 * Returns the grid policy of the grid at the current cursor position.
	 * 
	 * @return the grid policy of the grid at the current cursor position.
	 */
	public IGridPolicy getCursorGridPolicy()
	{
		return cursorGridPolicy;
	}

	///////////////////////
	// MouseListener code
	///////////////////////
	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}

	public void mouseClicked(MouseEvent e) {}

	public void mouseExited(MouseEvent e)
	{
		cursor = UNDEF_CURSOR;
		repaint();
	}

	public void mouseEntered(MouseEvent e)
	{
		// The cursor is kept in timeline coordinates. The eventline sits below the dateline, so
		// its y is shifted by the dateline height, e.g. y 5 in a 40-pixel-high dateline's
		// eventline becomes 45.
		cursor = e.getPoint();
		if (e.getSource() == eventline) {
			cursor.y += dateline.getHeight();
		}
		repaint();
	}

	////////////////////////////
	// MouseMotionListener code
	////////////////////////////
	public void mouseMoved(MouseEvent e)
	{
		cursor = e.getPoint();
		if (e.getSource() == eventline) {
			cursor.y += dateline.getHeight();
		} else if (e.getSource() instanceof LayerContainer) {
			cursor.y += getHeight();
		}

		// Unlike the other handlers, this one repaints only the source dateline and a visible
		// eventline, not the whole timeline.
		if (e.getSource() == dateline) {
			dateline.repaint();
		}
		if (eventline.isVisible()) {
			eventline.repaint();
		}
		// The cached policy and granularity change only for grid components. Other sources leave
		// the previous values. An automatic grid takes the dateline model's granularity.
		if (e.getSource() instanceof IGridComponent) {
			IGridComponent comp = (IGridComponent) e.getSource();

			cursorGridPolicy = comp.getGridPolicy();
			if (comp.isGridAutomatic()) {
				cursorGranularity = dateline.getModel().getGranularity();
			} else {
				cursorGranularity = comp.getGridGranularity();
			}
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		cursor = e.getPoint();
		if (e.getSource() == eventline) {
			cursor.y += dateline.getHeight();
		}
		repaint();
	}

	/**
	 * Returns the duration, on how much the gantt chart should scroll
	 * 
	 * @return the duration
	 */
	private long getScrollDuration(boolean fast)
	{
		IDatelineModel model = dateline.getModel();
		// One scroll step lasts as long as the model's time span at index 0. The fast flag chooses
		// which span is used.
		ITimeSpan span = model.getTimeSpanAt(0, fast);
		return span.getDuration();
	}

	/**
	 * Scrolls on position to the left along the time axis
	 */
	public void scrollLeft(boolean fast)
	{
		scroll(fast, true);
	}

	/**
	 * Scrolls on position to the right along the time axis
	 */
	public void scrollRight(boolean fast)
	{
		scroll(fast, false);
	}

	private void scroll(boolean fast, boolean left)
	{
		long d = getScrollDuration(fast);
		AbstractGanttChart gc = getGanttChart();
		ITimeSpan span = dateline.getVisibleTimeSpan();
		if (left) {
			span = span.move(-d);
		} else {
			span = span.move(d);
		}
		// Only the moved start time is passed on; the visible duration is left to showTime.
		gc.showTime(span.getStartTime(), false);
	}
}
