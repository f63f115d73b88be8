package com.dlsc.flexgantt.swing.layer;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.layer.system.AbstractSystemLayer;
import com.dlsc.flexgantt.swing.layer.timeline.TimelineObjectLayer;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.timeline.Eventline;
import com.dlsc.flexgantt.swing.timeline.Timeline;
import com.dlsc.flexgantt.swing.treetable.TreeTable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.logging.Logger;

/**
 * Base for every layer painted by a LayerContainer. The layer stays bound to the container given
 * at construction, and most accessors ask that container on each call.
 */
public abstract class AbstractLayer {
    public static final String PROPERTY_ALPHA = "alpha";
    public static final String PROPERTY_VISIBLE = "visible";

    private static final Logger LOGGER = Logger.getLogger(AbstractLayer.class.getName());

    private String name;
    protected LayerContainer layerContainer;

    protected AbstractGanttChart ganttChart;

    /**
     * the transparency value for the content drawn by this layer
     */
    protected float alpha = 1.0f;

    protected PropertyChangeSupport changeSupport;

    /**
     * flag to indicate whether this layer is visible or not
     */
    private boolean visible = true;

    /**
     * creates a new layer which will be managed by the layer container
     */
    protected AbstractLayer(String name, LayerContainer lc) {
        if (name == null) {
            throw new IllegalArgumentException("layer name can not be NULL");
        }

        if (lc == null) {
            throw new IllegalArgumentException("layer container can not be NULL");
        }

        this.name = name;
        changeSupport = new PropertyChangeSupport(this);

        layerContainer = lc;

        // The chart is read once here, so getGanttChart returns this cached value even if the
        // container's chart changes later.
        ganttChart = layerContainer.getGanttChart();
    }

    public void addPropertyChangeListener(final PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(final PropertyChangeListener l) {
        changeSupport.removePropertyChangeListener(l);
    }

    /**
     * The base implementation only logs at FINE level.
     */
    public void tearDown() {
        LOGGER.fine(new StringBuilder("tearing down layer ").append(getName()).toString());
    }

    /**
     * This method returns the time span covered by this layer. This is
     * an optional method. Layers that hold no information about their actual
     * coverage can safely return {@code TimeSpan.UNDEFINED}.
     *
     * @return the time span covered by this layer
     */
    public ITimeSpan getTimeSpanUsed() {
        return TimeSpan.UNDEFINED;
    }

    public String getName() {
        return name;
    }

    public LayerContainer getLayerContainer() {
        return layerContainer;
    }

    public AbstractGanttChart getGanttChart() {
        return ganttChart;
    }

    public TreeTable getTreeTable() {
        return layerContainer.getTreeTable();
    }

    public int getStartRow() {
        return layerContainer.getStartRow();
    }

    public IGanttChartModel getModel() {
        return layerContainer.getModel();
    }

    public Timeline getTimeline() {
        return layerContainer.getTimeline();
    }

    public Dateline getDateline() {
        return layerContainer.getDateline();
    }

    public Eventline getEventline() {
        return layerContainer.getEventline();
    }

    /**
     * Returns the currently active policy provider for this layer, as
     * supplied by the layer container.
     *
     * @return the layer container's policy provider
     */
    public IPolicyProvider getLayerPolicyProvider() {
        return layerContainer.getPolicyProvider();
    }

    public IPolicyProvider getTreeTablePolicyProvider() {
        return getTreeTable().getPolicyProvider();
    }

    /**
     * x is a pixel position; the conversion goes through the timeline's own dateline, not through
     * getDateline().
     */
    public long getTimeAt(int x) {
        return getTimeline().getDateline().getTimeAt(x);
    }

    public int getTimeLocation(long time) {
        return getTimeline().getDateline().getTimeLocation(time);
    }

    protected void paintLayer(Graphics g) {
        // draws the layer names for debugging when the system property is set
        SecurityManager sm = System.getSecurityManager();
        // Reading the debug property may be denied by a security manager. The SecurityException is
        // caught so that a denied check skips only the debug labels, never the painting of the
        // layer.
        try {
            if (sm != null) {
                sm.checkPropertyAccess("com.dlsc.flexgantt.debug.layernames");
            }

            if (Boolean.getBoolean("com.dlsc.flexgantt.debug.layernames")) {
                if (this instanceof TimelineObjectLayer) {
                    g.setColor(Color.BLUE);
                } else if (this instanceof AbstractSystemLayer) {
                    g.setColor(Color.RED);
                } else {
                    g.setColor(Color.GREEN);
                }

                // Each layer draws its label in its own row: with a font height of 15, the layer
                // at index 3 fills y = 45 to 60.
                int z = layerContainer.getLayerIndex(this);
                int height = g.getFontMetrics().getHeight();
                int width = 100;

                g.fillRect(0, z * height, width, height);
                g.setColor(Color.WHITE);
                g.drawRect(0, z * height, width, height);
                int ascent = g.getFontMetrics().getAscent();
                // The baseline at y + height/2 + ascent/2 roughly centres the text vertically
                // inside the row.
                g.drawString(new StringBuilder("(").append(z).append(") ").append(name).toString(), 5, z * height + height / 2 + ascent / 2);
            }
        } catch (SecurityException e) {
            // deliberately left empty to silently suppress any access problems
        }
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        // Both bounds are inclusive: 0 and 1 are accepted.
        if ((alpha < 0) || (alpha > 1)) {
            throw new IllegalArgumentException("transparency value must be within [0,1] interval");
        }

        float oldAlpha = this.alpha;
        this.alpha = alpha;
        // PropertyChangeSupport fires no event when the old and new values are equal, so setting
        // the same alpha notifies nobody.
        changeSupport.firePropertyChange(PROPERTY_ALPHA, oldAlpha, alpha);
    }

    /**
     * returns the visibility flag indicating whether the layer is hidden or displayed
     *
     * @return true if the layer is visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * sets the visibility flag to hide or show the layer
     *
     * @param visible the new visibility flag
     */
    public void setVisible(boolean visible) {
        boolean old = this.visible;
        this.visible = visible;
        // As with alpha, no event is fired if the flag does not change.
        changeSupport.firePropertyChange(PROPERTY_VISIBLE, old, visible);
    }

    /**
     * Null means this layer contributes no tooltip.
     */
    public String getToolTipText(MouseEvent e) {
        return null;
    }

    public void repaint() {
        layerContainer.repaint();
    }

    public void repaint(int x, int y, int width, int height) {
        layerContainer.repaint(x, y, width, height);
    }

    public void repaint(Rectangle r) {
        layerContainer.repaint(r);
    }

    public int getWidth() {
        return layerContainer.getWidth();
    }

    public int getHeight() {
        return layerContainer.getHeight();
    }
}
