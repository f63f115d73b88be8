package com.dlsc.flexgantt.swing.layer.timeline;

import com.dlsc.flexgantt.model.gantt.IActivityObject;
import com.dlsc.flexgantt.model.gantt.ICapacityObject;
import com.dlsc.flexgantt.model.gantt.IResourceNode;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;
import com.dlsc.flexgantt.swing.util.ColorUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import javax.swing.Icon;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.JComponent;

/**
 * The renderer a {@code LayerContainer} uses for every timeline object type without its own
 * renderer. It paints a bar, or a diamond for events, in the container's status color for the
 * object's status (a fixed blue otherwise), the part done of activity objects and the used
 * capacity of capacity objects on resource rows in a darker shade,
 * and the status icon at the left end. Selected objects get the selection color as outline,
 * highlighted ones a thick orange outline; the active object is painted brighter.
 */
public class DefaultTimelineObjectRenderer extends JComponent implements ITimelineObjectRenderer {

    private static final Color HIGHLIGHT_COLOR = Color.ORANGE;

    private static final Color BAR_COLOR = new Color(100, 140, 200);

    /*
     * State of the last getTimelineObjectRendererComponent call, read by paintComponent.
     */
    private LayerContainer layerContainer;
    private Object timelineObject;
    private boolean selected;
    private boolean active;
    private boolean highlighted;
    private boolean event;
    /** the used capacity's location in the layer container, or null if the object has none */
    private Integer capacityLocation;

    public DefaultTimelineObjectRenderer() {
        setOpaque(false);
    }

    @Override
    public Component getTimelineObjectRendererComponent(TimelineObjectLayer layer, TimelineObjectPath path, boolean selected, boolean active, boolean highlighted, int row) {
        this.layerContainer = layer.getLayerContainer();
        this.timelineObject = path.getTimelineObject();
        this.selected = selected;
        this.active = active;
        this.highlighted = highlighted;
        this.event = layer.getModel().getTimeSpan(timelineObject).isEvent();
        this.capacityLocation = null;
        if (timelineObject instanceof ICapacityObject && path.getNode() instanceof IResourceNode) {
            TreeTableNode node = layer.getTreeTable().getTreeTableNodes().get(row);
            capacityLocation = node.getY() + ((IResourceNode) path.getNode()).getCapacityLocation(
                node.getHeight(), ((ICapacityObject) timelineObject).getCapacityUsed());
        }
        return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Object status = null;
        if (timelineObject instanceof ITimelineObject) {
            status = ((ITimelineObject) timelineObject).getStatus();
        }
        Color color = BAR_COLOR;
        Icon icon = null;
        if (status != null) {
            Color statusColor = layerContainer.getTimelineObjectStatusColor(status);
            if (statusColor != null) {
                color = statusColor;
            }
            icon = layerContainer.getTimelineObjectStatusIcon(status);
        }
        if (active) {
            color = color.brighter();
        }

        int w = getWidth() - 1;
        int h = getHeight() - 1;
        if (event) {
            Polygon diamond = new Polygon(new int[] {w / 2, w, w / 2, 0}, new int[] {0, h / 2, h, h / 2}, 4);
            g2d.setColor(color);
            g2d.fill(diamond);
            paintOutline(g2d, diamond);
        } else {
            g2d.setColor(color);
            g2d.fillRect(0, 0, w, h);
            if (timelineObject instanceof IActivityObject) {
                // The percentage runs from 0 to 100, so 25 darkens the left quarter of the bar.
                double done = ((IActivityObject) timelineObject).getPercentageComplete();
                g2d.setColor(color.darker());
                g2d.fillRect(0, 0, (int) (w * Math.max(0, Math.min(100, done)) / 100), h);
            } else if (capacityLocation != null) {
                // The renderer pane places this component at the bar's bounds, so the location
                // minus getY() is the line's y in the bar; the used part runs from the line, kept
                // within the bar, down to its bottom.
                int used = Math.max(0, Math.min(h, capacityLocation - getY()));
                g2d.setColor(color.darker());
                g2d.fillRect(0, used, w, h - used);
            }
            paintOutline(g2d, new Rectangle(0, 0, w, h));
        }
        if (icon != null) {
            icon.paintIcon(this, g2d, 0, (getHeight() - icon.getIconHeight()) / 2);
        }
        g2d.dispose();
    }

    private void paintOutline(Graphics2D g2d, Shape shape) {
        if (highlighted) {
            g2d.setColor(HIGHLIGHT_COLOR);
            g2d.setStroke(new BasicStroke(3f));
        } else if (selected) {
            g2d.setColor(ColorUtil.getSelectionBackground().darker());
            g2d.setStroke(new BasicStroke(2f));
        } else {
            g2d.setColor(getForeground());
        }
        g2d.draw(shape);
    }
}
