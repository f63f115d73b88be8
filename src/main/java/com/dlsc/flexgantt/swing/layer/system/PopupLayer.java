package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.gantt.GanttChartModelEvent;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartModelListener;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.layer.IPopupPolicy;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.ObjectBounds;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.timeline.TimelineObjectLayer;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows popups with information about the timeline object, relationship or row under the mouse,
 * and pinned popups that stay below chosen timeline objects. The popup contents come from the
 * popup policy and are painted by an {@link IPopupRenderer}. Popups, pinned ones included, are
 * only shown while the Gantt chart's popups are visible.
 *
 * @see AbstractGanttChart#setPopupVisible(boolean)
 * @see IPopupPolicy
 */
public class PopupLayer extends AbstractSystemLayer implements MouseListener, MouseMotionListener,
        IGanttChartModelListener {

    /** distance of the mouse-over popup from the mouse pointer */
    private static final int MOUSE_OFFSET = 16;

    /**
     * the x location of the tip of a pinned popup's arrow inside the popup, see
     * {@link AbstractPopupRenderer#paintBorder}
     */
    private static final int ARROW_TIP_X = 16;

    private IPopupRenderer popupRenderer = new DefaultPopupRenderer();

    private List<TimelineObjectPath> pinnedPaths = new ArrayList<TimelineObjectPath>();

    /** the mouse location while the mouse is over the container and no button is down */
    private Point mouseLocation;

    /** the bounds of the mouse-over popup for the current mouse location, null if none */
    private Rectangle popupBounds;

    /**
     * Creates the popup layer for the given layer container.
     *
     * @param lc the layer container
     */
    public PopupLayer(LayerContainer lc) {
        super("Popup", lc);
        lc.addMouseListener(this);
        lc.addMouseMotionListener(this);
        repaintOnChartPropertyChange(AbstractGanttChart.PROPERTY_POPUP_VISIBLE);
    }

    /**
     * The layer is visible only while the chart shows popups.
     */
    @Override
    public boolean isVisible() {
        return super.isVisible() && ganttChart.isPopupVisible();
    }

    /**
     * Pins a popup below the given timeline object. A path that is already pinned is not added
     * twice.
     *
     * @param path the path of the timeline object
     */
    public void addPinnedPopup(TimelineObjectPath path) {
        if (path == null) {
            throw new IllegalArgumentException("path can not be NULL");
        }
        if (!pinnedPaths.contains(path)) {
            pinnedPaths.add(path);
            repaint();
        }
    }

    /**
     * Removes the pinned popup of the given timeline object, if there is one.
     *
     * @param path the path of the timeline object
     */
    public void removePinnedPopup(TimelineObjectPath path) {
        if (pinnedPaths.remove(path)) {
            repaint();
        }
    }

    /**
     * Removes all pinned popups.
     */
    public void clearPinnedPopups() {
        pinnedPaths.clear();
        repaint();
    }

    /**
     * Drops the pinned popups of the timeline objects removed from the model. The layer container
     * passes the events of its model on to its layers and repaints.
     */
    public void ganttChartChanged(GanttChartModelEvent evt) {
        if (evt.getId() == GanttChartModelEvent.ID.TIMELINE_OBJECTS_REMOVED) {
            pinnedPaths.removeAll(Arrays.asList(evt.getTimelineObjectPaths()));
        }
    }

    @Override
    protected void paintLayer(Graphics g) {
        super.paintLayer(g);

        IPopupPolicy pp = getLayerPolicyProvider().getPolicy(IPopupPolicy.class);
        IGanttChartModel model = getModel();

        for (TimelineObjectPath path : pinnedPaths) {
            TimelineObjectLayer layerUI = layerContainer.getTimelineObjectLayer(path.getLayer());
            ObjectBounds bounds = layerUI != null ? layerUI.getObjectBounds(path) : null;
            // pinned objects whose rows are not shown get no popup
            if (bounds != null) {
                Object value = pp.getPopupValue(path, model, false);
                Object title = pp.getPopupTitleValue(path, model);
                if (value != null || title != null) {
                    Component comp = popupRenderer.getPopupRendererComponent(this, title, value, path, model, true);
                    Dimension dim = comp.getPreferredSize();
                    // the arrow of the popup points at the middle of the object's lower edge
                    paintPopup(g, comp, new Rectangle(bounds.x + bounds.width / 2 - ARROW_TIP_X,
                        bounds.y + bounds.height, dim.width, dim.height));
                }
            }
        }

        if (mouseLocation != null) {
            Component comp = getMouseOverPopup(mouseLocation);
            if (comp != null) {
                paintPopup(g, comp, getMouseOverPopupBounds(comp, mouseLocation));
            }
        }
    }

    private void paintPopup(Graphics g, Component comp, Rectangle r) {
        layerContainer.getRendererPane().paintComponent(g, comp, layerContainer, r.x, r.y, r.width,
            r.height, true);
    }

    /**
     * Returns the popup component for what is at the given location: a timeline object first,
     * then a relationship, then the row. Returns null if the popup policy provides no popup
     * value for it.
     */
    private Component getMouseOverPopup(Point p) {
        IPopupPolicy pp = getLayerPolicyProvider().getPolicy(IPopupPolicy.class);
        IGanttChartModel model = getModel();

        ObjectBounds bounds = layerContainer.getObjectBoundsAt(p.x, p.y);
        if (bounds != null) {
            TimelineObjectPath path = bounds.getPath();
            Object value = pp.getPopupValue(path, model, true);
            if (value == null) {
                return null;
            }
            return popupRenderer.getPopupRendererComponent(this, pp.getPopupTitleValue(path, model),
                value, path, model, false);
        }

        RelationshipLayer rl = layerContainer.getSystemLayer(RelationshipLayer.class);
        List<IRelationship> relationships = rl.getRelationshipsAt(p.x, p.y);
        if (!relationships.isEmpty()) {
            IRelationship relationship = relationships.get(0);
            Object value = pp.getPopupValue(relationship, model, true);
            if (value == null) {
                return null;
            }
            return popupRenderer.getPopupRendererComponent(this, pp.getPopupTitleValue(relationship,
                model), value, relationship, model);
        }

        TreeTableNode node = getTreeTable().getTreeTableNodeAt(p.y);
        if (node != null) {
            Object value = pp.getPopupValue(node.getPath(), model, true);
            if (value == null) {
                return null;
            }
            return popupRenderer.getPopupRendererComponent(this, pp.getPopupTitleValue(node.getPath(),
                model), value, node.getPath(), model, false);
        }

        return null;
    }

    /**
     * Places the mouse-over popup below and right of the mouse, moved left or up where needed to
     * stay inside the visible part of the container.
     */
    private Rectangle getMouseOverPopupBounds(Component comp, Point p) {
        Dimension dim = comp.getPreferredSize();
        Rectangle visible = layerContainer.getVisibleRect();
        int x = Math.max(visible.x, Math.min(p.x + MOUSE_OFFSET, visible.x + visible.width - dim.width));
        int y = p.y + MOUSE_OFFSET;
        if (y + dim.height > visible.y + visible.height) {
            y = Math.max(visible.y, p.y - MOUSE_OFFSET - dim.height);
        }
        return new Rectangle(x, y, dim.width, dim.height);
    }

    /**
     * Moves the mouse-over popup to the given location, or hides it for a null location, and
     * repaints the old and the new popup area.
     */
    private void updateMouseOverPopup(Point p) {
        mouseLocation = p;
        Rectangle oldBounds = popupBounds;
        popupBounds = null;
        if (p != null && isVisible()) {
            Component comp = getMouseOverPopup(p);
            if (comp != null) {
                popupBounds = getMouseOverPopupBounds(comp, p);
            }
        }
        if (oldBounds != null) {
            repaint(oldBounds);
        }
        if (popupBounds != null) {
            repaint(popupBounds);
        }
    }

    public void mouseMoved(MouseEvent e) {
        updateMouseOverPopup(e.getPoint());
    }

    /**
     * No mouse-over popup is shown while a mouse button is down.
     */
    public void mouseDragged(MouseEvent e) {
        updateMouseOverPopup(null);
    }

    public void mousePressed(MouseEvent e) {
        updateMouseOverPopup(null);
    }

    public void mouseExited(MouseEvent e) {
        updateMouseOverPopup(null);
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }
}
