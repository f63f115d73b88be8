package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;
import com.dlsc.flexgantt.swing.util.GraphicsUtilities;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class DropShadowLayer extends AbstractSystemLayer {

    /**
     * 
     * @param lc the layer container this layer belongs to
     */
    public DropShadowLayer(LayerContainer lc) {
        super("Drop Shadow", lc);
        // Fully opaque. The shadow image supplies its own shading.
        setAlpha(1f);
    }

    /**
     * For internal use only. Returns true only if
     * the associated tree is currently in animation mode
     * and the animation shadow is visible.
     * 
     * @return true if the drop shadow has to be shown
     */
    @Override
    public boolean isVisible() {
        // paintLayer relies on this check: it reads the animation node without a null test, so the
        // layer must only paint while a node is animating.
        TreeTable table = getTreeTable();
        if (table.getAnimationNode() != null && table.getNodeAnimationController().isShadowVisible()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void paintLayer(Graphics g) {

        super.paintLayer(g);

        TreeTable table = getTreeTable();
        TreeTableNode node = table.getAnimationNode();
        // The shadow starts at the bottom edge of the animated node and spans the full layer
        // width.
        int clipLine = node.getY() + node.getHeight();

        Graphics2D g2d = (Graphics2D) g;

        GraphicsUtilities.drawDropShadow(layerContainer, g2d, 0, clipLine, getWidth());
    }
}
