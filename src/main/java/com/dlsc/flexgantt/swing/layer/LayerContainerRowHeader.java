package com.dlsc.flexgantt.swing.layer;

import com.dlsc.flexgantt.model.gantt.ISpreadsheet;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;
import com.dlsc.flexgantt.swing.util.ColorUtil;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * The row header of a {@code LayerContainerScrollPane}. Its rows line up with the rows of the
 * layer container; each row is closed by a grid line and, while the chart shows a spreadsheet,
 * names that spreadsheet, whose values the row then shows. Its width is the chart's layer
 * container row header width.
 */
public class LayerContainerRowHeader extends JComponent implements PropertyChangeListener {

    /** Space left of the text. */
    private static final int TEXT_GAP = 4;

    private LayerContainer layerContainer;

    public LayerContainerRowHeader(LayerContainer lc) {
        if (lc == null) {
            throw new IllegalArgumentException("layer container can not be NULL");
        }
        layerContainer = lc;
        setOpaque(true);
        AbstractGanttChart gc = lc.getGanttChart();
        gc.addPropertyChangeListener(this);
        // The header is as high as the tree table, so it follows the table's size.
        lc.getTreeTable().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                revalidate();
                repaint();
            }
        });
    }

    public LayerContainer getLayerContainer() {
        return layerContainer;
    }

    /**
     * @return the chart's row header width and the layer container's height
     */
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(layerContainer.getGanttChart().getLayerContainerRowHeaderWidth(),
                layerContainer.getPreferredSize().height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Rectangle clip = g.getClipBounds();
        g.setColor(getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);

        ISpreadsheet spreadsheet = layerContainer.getGanttChart().getActiveSpreadsheet();
        FontMetrics fm = g.getFontMetrics();
        for (TreeTableNode node : layerContainer.getNodesWithin(clip)) {
            int y = node.getY();
            int h = node.getHeight();
            if (spreadsheet != null) {
                g.setColor(getForeground());
                g.drawString(spreadsheet.getName(), TEXT_GAP, y + h / 2 + fm.getAscent() / 2 - 1);
            }
            g.setColor(ColorUtil.getGridColor());
            g.drawLine(0, y + h - 1, getWidth(), y + h - 1);
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if (AbstractGanttChart.PROPERTY_LAYER_CONTAINER_ROW_HEADER_WIDTH.equals(name)) {
            revalidate();
            repaint();
        } else if (AbstractGanttChart.PROPERTY_ACTIVE_SPREADSHEET.equals(name)) {
            repaint();
        }
    }
}
