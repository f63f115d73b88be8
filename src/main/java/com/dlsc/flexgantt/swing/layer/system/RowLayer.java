package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;

import java.awt.Component;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

/**
 * Paints the background of each shown row through the {@link IRowRenderer} registered for the
 * type of the row's model node. By default a {@link DefaultResourceRowRenderer} is used for all
 * nodes. The layer is only shown while the Gantt chart's row layer is visible.
 *
 * @see AbstractGanttChart#setRowLayerVisible(boolean)
 */
public class RowLayer extends AbstractSystemLayer {

    private Map<Class, IRowRenderer> rendererMap = new HashMap<Class, IRowRenderer>(4);

    /** the renderer found for each node class, including those found through a superclass */
    private Map<Class, IRowRenderer> rendererCache = new HashMap<Class, IRowRenderer>(4);

    /**
     * Creates the row layer for the given layer container.
     *
     * @param lc the layer container
     */
    public RowLayer(LayerContainer lc) {
        super("Rows", lc);
        setRowRenderer(Object.class, new DefaultResourceRowRenderer());
        repaintOnChartPropertyChange(AbstractGanttChart.PROPERTY_ROW_LAYER_VISIBLE);
    }

    /**
     * The layer is visible only while the chart shows its row layer.
     */
    @Override
    public boolean isVisible() {
        return super.isVisible() && ganttChart.isRowLayerVisible();
    }

    @Override
    protected void paintLayer(Graphics g) {
        super.paintLayer(g);

        int width = getWidth();
        for (TreeTableNode node : layerContainer.getClipNodes()) {
            Object modelNode = node.getModelNode();
            IRowRenderer renderer = getRowRenderer(modelNode.getClass());
            if (renderer != null) {
                Component comp = renderer.getRowRendererComponent(this, modelNode, node.getRow(), node.isSelected());
                layerContainer.getRendererPane().paintComponent(g, comp, layerContainer, 0, node.getY(), width,
                    node.getHeight(), true);
            }
        }
    }

    /**
     * Sets the row renderer for the rows of the given node type and its subtypes that have no
     * renderer of their own.
     *
     * @param nodeType the type of the model nodes
     * @param renderer the renderer
     */
    public void setRowRenderer(Class nodeType, IRowRenderer renderer) {
        if (nodeType == null) {
            throw new IllegalArgumentException("the node type can not be NULL");
        }
        if (renderer == null) {
            throw new IllegalArgumentException("the row renderer can not be NULL");
        }

        rendererCache.clear();
        rendererMap.put(nodeType, renderer);
        repaint();
    }

    /**
     * Returns the row renderer for the given node type: the one registered for the type itself or
     * else for its closest superclass.
     *
     * @param cl the type of a model node
     * @return the renderer, null if none is found
     */
    public IRowRenderer getRowRenderer(Class cl) {
        return LayerContainer.lookup(rendererMap, rendererCache, cl);
    }
}
