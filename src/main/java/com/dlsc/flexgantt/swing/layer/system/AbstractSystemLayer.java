package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.swing.layer.AbstractLayer;
import com.dlsc.flexgantt.swing.layer.LayerContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Base class of the layers that the layer container creates for itself (dateline, rows,
 * relationships, drag, lasso, popups and so on), as opposed to the layers that show the timeline
 * objects of a model layer. System layers are created by an {@code ILayerFactory} through a public
 * constructor that takes the layer container as its only argument.
 *
 * @see com.dlsc.flexgantt.swing.layer.DefaultLayerFactory
 */
public abstract class AbstractSystemLayer extends AbstractLayer {

    /** the chart properties whose changes repaint this layer */
    private Set<String> repaintProperties;

    /** listens to the chart for the repaint properties, created on first use */
    private PropertyChangeListener chartListener;

    /**
     * Creates a system layer with the given name for the given layer container.
     *
     * @param name the name of the layer
     * @param lc the layer container the layer belongs to
     */
    protected AbstractSystemLayer(String name, LayerContainer lc) {
        super(name, lc);
    }

    /**
     * Makes the layer repaint whenever one of the given properties of the Gantt chart changes,
     * for example the chart's visibility flag for this layer. The chart listener is removed again
     * in {@link #tearDown()}.
     *
     * @param propertyNames the names of the chart properties
     */
    protected void repaintOnChartPropertyChange(String... propertyNames) {
        if (chartListener == null) {
            repaintProperties = new HashSet<String>();
            chartListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (repaintProperties.contains(evt.getPropertyName())) {
                        repaint();
                    }
                }
            };
            ganttChart.addPropertyChangeListener(chartListener);
        }
        repaintProperties.addAll(Arrays.asList(propertyNames));
    }

    @Override
    public void tearDown() {
        super.tearDown();
        if (chartListener != null) {
            ganttChart.removePropertyChangeListener(chartListener);
        }
    }
}
