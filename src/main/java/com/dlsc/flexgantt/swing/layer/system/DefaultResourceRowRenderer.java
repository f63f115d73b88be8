package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.gantt.CapacityLine;
import com.dlsc.flexgantt.model.gantt.IResourceNode;
import com.dlsc.flexgantt.swing.util.ColorUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JPanel;

/**
 * The default row renderer. It fills the rows selected in the tree table with the selection
 * background and leaves the other rows to the layer container's own (alternating) background.
 * For the rows of {@link IResourceNode resource nodes} it draws the node's minor and major
 * capacity lines across the row.
 */
public class DefaultResourceRowRenderer extends JPanel implements IRowRenderer {

    private Color majorCapacityLineColor = Color.GRAY;

    private Color minorCapacityLineColor = new Color(230, 230, 230);

    /**
     * The node of the last getRowRendererComponent call, read by paintComponent.
     */
    private Object node;

    public DefaultResourceRowRenderer() {
        setBackground(ColorUtil.getSelectionBackground());
    }

    /**
     * Always returns this same instance, set up for the given row.
     */
    public Component getRowRendererComponent(RowLayer layer, Object node, int row, boolean selected) {
        this.node = node;
        // only a selected row gets a background of its own
        setOpaque(selected);
        return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (node instanceof IResourceNode) {
            IResourceNode resourceNode = (IResourceNode) node;
            // minor lines first, so the major lines are drawn over them where they meet
            paintCapacityLines(g, resourceNode, false, minorCapacityLineColor);
            paintCapacityLines(g, resourceNode, true, majorCapacityLineColor);
        }
    }

    /**
     * Draws the major or the minor capacity lines of the given resource node at the heights the
     * node computes for them within the row.
     */
    private void paintCapacityLines(Graphics g, IResourceNode resourceNode, boolean major, Color color) {
        int height = getHeight();
        List<CapacityLine> lines = resourceNode.getCapacityLines(height, major);
        if (lines != null) {
            g.setColor(color);
            for (CapacityLine line : lines) {
                int y = resourceNode.getCapacityLocation(height, line.getCapacity());
                g.drawLine(0, y, getWidth(), y);
            }
        }
    }

    public void setMajorCapacityLineColor(Color color) {
        if (color == null) {
            throw new IllegalArgumentException("color can not be NULL");
        }
        this.majorCapacityLineColor = color;
    }

    /**
     * The renderer is only used for painting, so it reports itself as not visible and ignores
     * repaint requests.
     */
    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void repaint() {
    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
    }
}
