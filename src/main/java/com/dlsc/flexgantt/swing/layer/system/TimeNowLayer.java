package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.timeline.Eventline;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Draws a vertical line at the current time ("time now") of the chart's eventline and moves it
 * whenever the eventline's time now changes. The layer is only shown while the Gantt chart's time
 * now line is visible.
 *
 * @see AbstractGanttChart#setTimeNowVisible(boolean)
 * @see Eventline#setTimeNow(long)
 */
public class TimeNowLayer extends AbstractSystemLayer implements PropertyChangeListener {

    private static final Color TIME_NOW_COLOR = Color.RED;

    /**
     * Creates the time now layer for the given layer container.
     *
     * @param lc the layer container
     */
    public TimeNowLayer(LayerContainer lc) {
        super("Time Now", lc);
        ganttChart.getEventline().addPropertyChangeListener(Eventline.PROPERTY_TIME_NOW, this);
        repaintOnChartPropertyChange(AbstractGanttChart.PROPERTY_TIME_NOW_VISIBLE);
    }

    /**
     * The layer is visible only while the chart shows the time now line.
     */
    @Override
    public boolean isVisible() {
        return super.isVisible() && ganttChart.isTimeNowVisible();
    }

    @Override
    protected void paintLayer(Graphics g) {
        super.paintLayer(g);

        int x = getTimeLocation(ganttChart.getEventline().getTimeNow());
        Rectangle clip = g.getClipBounds();
        // a few pixels of slack for subclasses that draw a wider line
        if (x >= clip.x - 2 && x <= clip.x + clip.width + 2) {
            paintTimeNow(g, x);
        }
    }

    /**
     * Paints the time now line.
     *
     * @param g the graphics context
     * @param x the location of the current time
     */
    protected void paintTimeNow(Graphics g, int x) {
        g.setColor(TIME_NOW_COLOR);
        g.drawLine(x, 0, x, getHeight());
    }

    /**
     * Repaints the columns of the old and the new time now location.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (isVisible()) {
            int height = getHeight();
            repaint(getTimeLocation((Long) evt.getOldValue()) - 2, 0, 5, height);
            repaint(getTimeLocation((Long) evt.getNewValue()) - 2, 0, 5, height);
        }
    }

    @Override
    public void tearDown() {
        super.tearDown();
        ganttChart.getEventline().removePropertyChangeListener(Eventline.PROPERTY_TIME_NOW, this);
    }
}
