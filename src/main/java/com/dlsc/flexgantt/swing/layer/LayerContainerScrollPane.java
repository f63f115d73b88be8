/*
 * Wraps a layer container in a scroll pane and, for the primary pane, shows the timeline as its
 * column header. It listens to the dateline, that dateline's model, the eventline, the Gantt chart
 * and the layer container. Dateline model events cause repaints, scrolling to a requested span,
 * and re-layout when the dateline width changes. Property events move the model listener to a
 * replaced model, follow the "time now" position, and enable or disable the horizontal bar. For
 * zoom-type changes, datelineModelWillChange records the visible span so adjustViewportLocation
 * can restore the view once the new width is laid out.
 */
package com.dlsc.flexgantt.swing.layer;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.DatelineModelEvent;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.IDatelineModelListener;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.IComponentFactory;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.timeline.Eventline;
import com.dlsc.flexgantt.swing.timeline.Timeline;
import com.dlsc.flexgantt.swing.treetable.TreeTable;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

/**
 * The scroll pane to wrap the layer container.
 */
public class LayerContainerScrollPane extends JScrollPane 
    implements IDatelineModelListener, PropertyChangeListener {

    /** The layer container. */
    private LayerContainer layerContainer;
    /** The timeline. */
    private Timeline timeline;
    /** Whether this scroll pane contains the primary layer container. */
    private boolean primary;
    /** Reference to the parent container. */
    private AbstractGanttChart ganttChart;
    
    /**
     * Constructor.
     * @param lc The layer container.
     * @param rowHeader The row header view.
     * @param timeline The timeline view.
     * @param primary Whether this scroll pane contains the primary layer container,
     * which can provide the master timeline view.
     */
    public LayerContainerScrollPane(LayerContainer lc, 
        LayerContainerRowHeader rowHeader, Timeline timeline, boolean primary) {
        
        super();
        
        this.layerContainer = lc;
        // Registering here lets a gridGranularity change on the container trigger the re-layout in
        // propertyChange.
        layerContainer.addPropertyChangeListener(this);
        this.timeline = timeline;
        this.primary = primary;
        ganttChart = lc.getGanttChart();

        // Set up the layout.
        setLayout(new LayerContainerScrollPaneLayout());
        
        // Set up the four corners.
        IComponentFactory f = ganttChart.getComponentFactory();
        // Each corner comes from the chart's component factory, which gets the corner key so it
        // can build a different component per position.
        for (String s : new String[] {ScrollPaneConstants.UPPER_LEFT_CORNER, 
              ScrollPaneConstants.UPPER_RIGHT_CORNER, 
              ScrollPaneConstants.LOWER_LEFT_CORNER, 
              ScrollPaneConstants.LOWER_RIGHT_CORNER}) {
            setCorner(s, f.createLayerContainerCorner(lc, s));
        }
        
        // Put the views in place.
        if (primary) {
            // Only the primary pane gets a column header, so for the others getColumnHeader()
            // stays null and is checked before use below.
            setColumnHeaderView(timeline);
        }
        setRowHeaderView(rowHeader);
        // Initially, the row header is not displayed.
        getRowHeader().setVisible(false);
        
        // Set up all properties of this scroll pane.
        setWheelScrollingEnabled(true);
        setViewportView(lc);
        // Both bars are always present, so the viewport size does not change when the content size
        // does.
        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        if (getColumnHeader() != null) {
            getColumnHeader().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        }
        // While time-now scrolling is on, the view follows the eventline's time now (see
        // propertyChange), so manual horizontal scrolling is turned off; the chart listener keeps
        // this in step.
        getHorizontalScrollBar().setEnabled(!ganttChart.isTimeNowScrolling());
        
        // Set up the model listeners.
        Dateline dateline = timeline.getDateline();
        // Listening on the dateline lets propertyChange move the model listener when the dateline
        // gets a new model.
        dateline.addPropertyChangeListener(this);
        IDatelineModel model = dateline.getModel();
        model.addDatelineModelListener(this);
        Eventline eventline = timeline.getEventline();
        eventline.addPropertyChangeListener(this);
        ganttChart.addPropertyChangeListener(this);
        
        getRowHeader().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        
        // Sets the initial scroll steps; they are recomputed after every dateline model change.
        updateUnitIncrements();
    }
    
    /**
     * Returns the layer container.
     * @return The layer container.
     */
    public LayerContainer getLayerContainer() {
        return layerContainer;
    }
    
    /**
     * Returns whether this scroll pane contains the primary layer container, 
     * which can provide the master timeline view.
     * @return Whether this scroll pane contains the primary layer container.
     */
    public boolean isPrimary() {
        return primary;
    }
    
    /**
     * Returns the minimum size of this scroll pane.
     */
    @Override
    public Dimension getMinimumSize() {
        // The minimum width is only the vertical bar. The minimum height is the timeline's
        // preferred height on the primary pane, otherwise the horizontal bar's height. Border
        // insets are then added: a 17-pixel bar, a 40-pixel timeline and 1-pixel insets give 19 x
        // 42.
        int width = getVerticalScrollBar().getPreferredSize().width;
        int height = 0;
        if (primary) {
            height = timeline.getPreferredSize().height;
        } else {
            height = getHorizontalScrollBar().getPreferredSize().height;
        }
        
        Border border = getBorder();
        if (border != null) {
            Insets insets = getBorder().getBorderInsets(this);
            width += (insets.right + insets.left);
            height += (insets.top + insets.bottom);
        }
        
        return new Dimension(width, height);
    }
    
    /**
     * The recorded time span before change. It's used for zooming.
     */
    private ITimeSpan previousSpan;
    
    
    /**
     * Returns the timeline.
     * @return The timeline.
     */
    public Timeline getTimeline() {
        return timeline;
    }
    
    /**
     * Always clears previousSpan first. Only for these four event kinds, and only if the dateline
     * is showing, is the current visible span recorded; otherwise adjustViewportLocation leaves
     * the view as it is.
     */
    public void datelineModelWillChange(DatelineModelEvent evt) {
        previousSpan = null;
        switch (evt.getId()) {
        case TIME_ZONE_CHANGED:
        case TIME_SPAN_CHANGED:
        case ZOOM_CHANGED:
        case GRANULARITY_CHANGED:
            Dateline d = timeline.getDateline();
            if (d.isShowing()) {
                previousSpan = d.getVisibleTimeSpan();
            }
            break;
        }
    }
    
    public void datelineModelChanged(DatelineModelEvent e) {
        switch (e.getId()) {
        case SELECTED_TIME_SPAN_CHANGED:
        case TIME_ZONE_CHANGED:
        case TIME_SPAN_CHANGED:
        case ZOOM_CHANGED:
        case GRANULARITY_CHANGED:
            repaint(); break;
        // Only the primary pane reacts to a requested span, and it scrolls to the span's middle: a
        // start of 1000 and a duration of 600 give a center of 1300.
        case REQUESTED_VISIBLE_TIME_SPAN_CHANGED:
            if (isPrimary()) {
                ITimeSpan requested = e.getRequestedVisibleTimeSpan();
                long center = requested.getStartTime() 
                    + (requested.getDuration() / 2);
                ganttChart.showTime(center, true);
            }
            break;
        case DATELINE_WIDTH_CHANGED:
            // Both views are resized to their preferred sizes before validate(), so the viewport
            // sees the new width before the location is adjusted.
            timeline.setSize(timeline.getPreferredSize());
            layerContainer.setSize(layerContainer.getPreferredSize());
            timeline.invalidate();
            layerContainer.invalidate();
            validate();
            adjustViewportLocation();
        }
        // Runs for every event id, because zoom and span changes alter the pixel width of a time
        // unit.
        updateUnitIncrements();
    }
    
    /**
     * Uses the span recorded before the change. CHANGE_VISIBLE_END_TIME keeps the old start time.
     * CHANGE_VISIBLE_START_AND_END_TIME keeps the old midpoint, so a span from 2000 to 6000 gives
     * a center of 4000. Any other strategy, or no recorded span, changes nothing.
     */
    private void adjustViewportLocation() {
        Dateline dateline = timeline.getDateline();
        if (previousSpan != null) {
            switch (dateline.getZoomStrategy()) {
            case CHANGE_VISIBLE_END_TIME:
                ganttChart.showTime(previousSpan.getStartTime(), false);
                break;
            case CHANGE_VISIBLE_START_AND_END_TIME:
                long start = previousSpan.getStartTime();
                long end = previousSpan.getEndTime();
                long center = start + (end - start) / 2;
                ganttChart.showTime(center, true);
                break;
            }            
        }
    }
    
    /**
     * The horizontal step is the pixel width of the model's span at index 0: locations of 100 and
     * 160 give 60 pixels per click. The vertical step is the tree table's default row height, so
     * one step moves one row.
     */
    private void updateUnitIncrements() {
        IDatelineModel m = ganttChart.getDatelineModel();
        ITimeSpan s = m.getTimeSpanAt(0, false);
        int x1 = m.getTimeLocation(s.getStartTime());
        int x2 = m.getTimeLocation(s.getEndTime());
        JScrollBar hBar = getHorizontalScrollBar();
        hBar.setUnitIncrement(x2 - x1);
        TreeTable tree = layerContainer.getTreeTable();
        JScrollBar vBar = getVerticalScrollBar();
        vBar.setUnitIncrement(tree.getDefaultRowHeight());
    }
    
    /**
     * Returns the layer container row header.
     * @return The layer container row header.
     */
    public LayerContainerRowHeader getLayerContainerRowHeader() {
        // The cast holds because the constructor installs a LayerContainerRowHeader as the row
        // header view.
        return (LayerContainerRowHeader)getRowHeader().getView();
    }
    
    public AbstractGanttChart getGanttChart() {
        return ganttChart;
    }
    
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource().equals(timeline.getDateline())) {
            if (evt.getPropertyName().equals("datelineModel")) {
                // Moves this listener from the old model to the new one so events keep coming from
                // the model the dateline now uses.
                IDatelineModel m = (IDatelineModel)evt.getOldValue();
                m.removeDatelineModelListener(this);
                m = (IDatelineModel)evt.getNewValue();
                m.addDatelineModelListener(this);
            }
        } else if (evt.getSource().equals(timeline.getEventline())){
            if (ganttChart.isTimeNowScrolling()) {
                if (evt.getPropertyName().equals("timeNow")) {
                    long timeNow = timeline.getEventline().getTimeNow();
                    int x = timeline.getDateline().getTimeLocation(timeNow);
                    Rectangle r = layerContainer.getVisibleRect();
                    // Puts time now at the horizontal middle of the visible area and keeps the
                    // vertical position: an x of 900 and a width of 400 give a rectangle from 700
                    // to 1100.
                    layerContainer.scrollRectToVisible(new Rectangle(
                        x - r.width / 2, r.y, r.width, r.height));
                }
            }
        } else if (evt.getSource().equals(ganttChart)) {
            if (evt.getPropertyName().equals("timeNowScrolling")) {
                getHorizontalScrollBar().setEnabled(!ganttChart
                    .isTimeNowScrolling());
            }
        } else if (evt.getSource().equals(layerContainer)) {
            if (evt.getPropertyName().equals("gridGranularity")) {
                // Invalidating first forces validate() to lay the pane out again for the new grid
                // granularity.
                this.invalidate();
                this.validate();
            }
        }
    }
    
}
