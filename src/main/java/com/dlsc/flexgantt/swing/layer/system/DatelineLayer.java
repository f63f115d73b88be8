package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.calendar.CalendarModelEvent;
import com.dlsc.flexgantt.model.calendar.ICalendarModel;
import com.dlsc.flexgantt.model.calendar.ICalendarModelListener;
import com.dlsc.flexgantt.model.dateline.GridLine;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.policy.layer.IGridLinePolicy;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;
import com.dlsc.flexgantt.swing.util.ColorUtil;
import com.dlsc.flexgantt.util.GridLineMode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Paints what the dateline contributes to the chart area behind the timeline objects: the
 * calendar entries (for example weekends and holidays) of the chart's calendar model as shaded
 * areas in the rows, the time span focused in the dateline as a highlighted column, the vertical
 * grid lines as decided by the grid line policy for the chart's grid line mode, and the limits of
 * the dateline's time span (the horizon).
 *
 * @see AbstractGanttChart#setCalendarVisible(boolean)
 * @see AbstractGanttChart#setGridLineMode(GridLineMode)
 * @see IGridLinePolicy
 */
public class DatelineLayer extends AbstractSystemLayer implements PropertyChangeListener, ICalendarModelListener {

    /** the alpha value of the shading of calendar entries, focused time and the area beyond the horizon */
    private static final int SHADING_ALPHA = 40;

    private boolean focusedTimeVisible = true;

    private boolean horizonLimitsVisible = true;

    /**
     * Creates the dateline layer for the given layer container.
     *
     * @param lc the layer container
     */
    public DatelineLayer(LayerContainer lc) {
        super("Dateline", lc);
        ganttChart.addPropertyChangeListener(AbstractGanttChart.PROPERTY_CALENDAR_MODEL, this);
        ganttChart.getCalendarModel().addCalendarListener(this);
        ganttChart.getDateline().addPropertyChangeListener(Dateline.PROPERTY_FOCUSED_TIME_SPAN, this);
        repaintOnChartPropertyChange(AbstractGanttChart.PROPERTY_CALENDAR_VISIBLE,
            AbstractGanttChart.PROPERTY_GRID_LINE_MODE);
    }

    @Override
    protected void paintLayer(Graphics g) {
        super.paintLayer(g);

        Rectangle clip = g.getClipBounds();
        IDatelineModel datelineModel = getDateline().getModel();

        if (ganttChart.isCalendarVisible()) {
            paintCalendar(g, clip, datelineModel);
        }

        if (focusedTimeVisible) {
            ITimeSpan focusedSpan = getDateline().getFocusedTimeSpan();
            if (focusedSpan != null) {
                g.setColor(ColorUtil.makeTransparent(ColorUtil.getFocusBackground(), SHADING_ALPHA));
                int x1 = getTimeLocation(focusedSpan.getStartTime());
                int x2 = getTimeLocation(focusedSpan.getEndTime());
                g.fillRect(x1, clip.y, x2 - x1, clip.height);
            }
        }

        IGridLinePolicy glp = getLayerPolicyProvider().getPolicy(IGridLinePolicy.class);
        GridLineMode mode = ganttChart.getGridLineMode();
        Color gridColor = ColorUtil.getGridColor();
        // minor lines first, so the major lines are drawn over them where they meet
        if (glp.isMinorGridLinesVisible(datelineModel, mode)) {
            paintGridLines(g, clip, datelineModel.getGrid(clip.x, clip.x + clip.width, false), gridColor);
        }
        if (glp.isMajorGridLinesVisible(datelineModel, mode)) {
            paintGridLines(g, clip, datelineModel.getGrid(clip.x, clip.x + clip.width, true), gridColor.darker());
        }

        if (horizonLimitsVisible) {
            paintHorizonLimits(g, clip, datelineModel.getTimeSpan(), gridColor.darker());
        }
    }

    /**
     * Shades the calendar entries of each shown row. A row uses the entries the calendar model
     * returns for its node, or the entries for the whole chart if there are none for the node.
     */
    @SuppressWarnings("unchecked")
    private void paintCalendar(Graphics g, Rectangle clip, IDatelineModel datelineModel) {
        ICalendarModel calendarModel = ganttChart.getCalendarModel();
        ITimeSpan span = new TimeSpan(getTimeAt(clip.x), getTimeAt(clip.x + clip.width));

        // the chart-wide entries are the same for every row, so they are read at most once
        List<ITimeSpan> chartEntries = null;

        g.setColor(ColorUtil.makeTransparent(ColorUtil.getGridColor(), SHADING_ALPHA));
        for (TreeTableNode node : layerContainer.getClipNodes()) {
            List<ITimeSpan> entries = getEntrySpans(calendarModel,
                calendarModel.getCalendarEntries(datelineModel, node.getModelNode(), span));
            if (entries.isEmpty()) {
                if (chartEntries == null) {
                    chartEntries = getEntrySpans(calendarModel, calendarModel.getCalendarEntries(datelineModel, span));
                }
                entries = chartEntries;
            }

            for (ITimeSpan entrySpan : entries) {
                int x1 = getTimeLocation(entrySpan.getStartTime());
                int x2 = getTimeLocation(entrySpan.getEndTime());
                g.fillRect(x1, node.getY(), x2 - x1, node.getHeight());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private List<ITimeSpan> getEntrySpans(ICalendarModel calendarModel, Iterator entries) {
        List<ITimeSpan> spans = new ArrayList<ITimeSpan>();
        while (entries.hasNext()) {
            spans.add(calendarModel.getCalendarEntryTimeSpan(entries.next()));
        }
        return spans;
    }

    private void paintGridLines(Graphics g, Rectangle clip, List<GridLine> grid, Color color) {
        g.setColor(color);
        for (GridLine line : grid) {
            int x = line.getLocation();
            g.drawLine(x, clip.y, x, clip.y + clip.height);
        }
    }

    /**
     * Shades the area before the start and after the end of the given horizon and draws a line
     * at each of the two limits.
     */
    private void paintHorizonLimits(Graphics g, Rectangle clip, ITimeSpan horizon, Color lineColor) {
        int x1 = getTimeLocation(horizon.getStartTime());
        int x2 = getTimeLocation(horizon.getEndTime());

        g.setColor(ColorUtil.makeTransparent(Color.GRAY, SHADING_ALPHA));
        if (clip.x < x1) {
            g.fillRect(clip.x, clip.y, x1 - clip.x, clip.height);
        }
        if (clip.x + clip.width > x2) {
            g.fillRect(x2, clip.y, clip.x + clip.width - x2, clip.height);
        }

        g.setColor(lineColor);
        g.drawLine(x1, clip.y, x1, clip.y + clip.height);
        g.drawLine(x2, clip.y, x2, clip.y + clip.height);
    }

    /**
     * Sets whether the time span focused in the dateline is highlighted in the chart.
     *
     * @param visible true to highlight the focused time span
     */
    public void setFocusedTimeVisible(boolean visible) {
        this.focusedTimeVisible = visible;
        repaint();
    }

    /**
     * Sets whether the limits of the dateline's time span are shown.
     *
     * @param visible true to show the horizon limits
     */
    public void setHorizonLimitsVisible(boolean visible) {
        this.horizonLimitsVisible = visible;
        repaint();
    }

    /**
     * Follows a replacement of the chart's calendar model and repaints the old and new focused
     * column when the dateline's focused time span changes.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(AbstractGanttChart.PROPERTY_CALENDAR_MODEL)) {
            if (evt.getOldValue() != null) {
                ((ICalendarModel) evt.getOldValue()).removeCalendarListener(this);
            }
            if (evt.getNewValue() != null) {
                ((ICalendarModel) evt.getNewValue()).addCalendarListener(this);
            }
            repaint();
        } else if (focusedTimeVisible) {
            repaintColumn((ITimeSpan) evt.getOldValue());
            repaintColumn((ITimeSpan) evt.getNewValue());
        }
    }

    private void repaintColumn(ITimeSpan span) {
        if (span != null) {
            int x1 = getTimeLocation(span.getStartTime());
            int x2 = getTimeLocation(span.getEndTime());
            repaint(x1, 0, x2 - x1 + 1, getHeight());
        }
    }

    public void calendarChanged(CalendarModelEvent evt) {
        repaint();
    }

    @Override
    public void tearDown() {
        super.tearDown();
        ganttChart.removePropertyChangeListener(AbstractGanttChart.PROPERTY_CALENDAR_MODEL, this);
        ganttChart.getCalendarModel().removeCalendarListener(this);
        ganttChart.getDateline().removePropertyChangeListener(Dateline.PROPERTY_FOCUSED_TIME_SPAN, this);
    }
}
