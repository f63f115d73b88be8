package com.dlsc.flexgantt.swing.layer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.ScrollPaneLayout;

/**
 * The layout of a {@code LayerContainerScrollPane}. It lays out like {@code ScrollPaneLayout}, but
 * the lower left corner (a row of controls) gets at least its preferred width, taken from the
 * horizontal scroll bar, and the upper right corner (a column of controls) gets at least its
 * preferred height, taken from the vertical scroll bar. The plain layout would size these corners
 * after the row header and the column header only, which may be hidden.
 */
public class LayerContainerScrollPaneLayout extends ScrollPaneLayout {

    @Override
    public void layoutContainer(Container parent) {
        super.layoutContainer(parent);

        if (lowerLeft != null && hsb != null && hsb.isVisible()) {
            Rectangle bar = hsb.getBounds();
            int x = lowerLeft.getX();
            int right = bar.x + bar.width;
            int width = cornerSize(lowerLeft.getWidth(), lowerLeft.getPreferredSize().width, right - x);
            lowerLeft.setBounds(x, bar.y, width, bar.height);
            hsb.setBounds(x + width, bar.y, right - x - width, bar.height);
        }

        if (upperRight != null && vsb != null && vsb.isVisible()) {
            Rectangle bar = vsb.getBounds();
            int y = upperRight.getY();
            int bottom = bar.y + bar.height;
            int height = cornerSize(upperRight.getHeight(), upperRight.getPreferredSize().height, bottom - y);
            upperRight.setBounds(bar.x, y, bar.width, height);
            vsb.setBounds(bar.x, y + height, bar.width, bottom - y - height);
        }
    }

    /**
     * The larger of the laid out and the preferred size, but no more than the space available.
     */
    private int cornerSize(int current, int preferred, int available) {
        return Math.max(0, Math.min(Math.max(current, preferred), available));
    }
}
