package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.gantt.GanttChartModelEvent;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartModelListener;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.policy.layer.ISelectionPolicy;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.layer.LayerContainer;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the relationships of the model through an {@link IRelationshipRenderer} and lets the user
 * select them with the mouse. The selection is kept in an {@link IRelationshipSelectionModel}.
 * The relationship under the mouse is drawn as focused, and relationships removed from the model
 * leave the selection. The layer is only shown while the Gantt chart's relations are visible.
 *
 * @see AbstractGanttChart#setRelationsVisible(boolean)
 */
public class RelationshipLayer extends AbstractSystemLayer
        implements MouseListener, MouseMotionListener, IRelationshipSelectionModelListener, IGanttChartModelListener {

    private IRelationshipRenderer relationshipRenderer = new DefaultRelationshipRenderer();

    private IRelationshipSelectionModel selectionModel = new DefaultRelationshipSelectionModel();

    /** the paths drawn by the last paint, used to find the relationships at a location */
    private Map<IRelationship, GeneralPath> drawnPaths = new LinkedHashMap<IRelationship, GeneralPath>();

    /**
     * the areas around the drawn paths that count as hits, made by the first search after a paint
     * and used until the next one; null until then
     */
    private Map<IRelationship, Shape> hitAreas;

    /** the relationship under the mouse, null if none */
    private IRelationship focusedRelationship;

    /** the distance in pixels from a relationship path that still counts as a hit */
    private static final int PROXIMITY = 3;

    private static final BasicStroke HIT_STROKE = new BasicStroke(2 * PROXIMITY + 1);

    /**
     * Creates the relationship layer for the given layer container.
     *
     * @param lc the layer container
     */
    public RelationshipLayer(LayerContainer lc) {
        super("Relationships", lc);
        selectionModel.addRelationshipSelectionModelListener(this);
        lc.addMouseListener(this);
        lc.addMouseMotionListener(this);
        repaintOnChartPropertyChange(AbstractGanttChart.PROPERTY_RELATIONS_VISIBLE);
    }

    /**
     * The layer is visible only while the chart shows its relations.
     */
    @Override
    public boolean isVisible() {
        return super.isVisible() && ganttChart.isRelationsVisible();
    }

    @Override
    protected void paintLayer(Graphics g) {
        super.paintLayer(g);

        drawnPaths.clear();
        hitAreas = null;
        List<ILayer> visibleLayers = layerContainer.getVisibleLayers();
        for (Iterator<IRelationship> iter = getModel().getRelationships(); iter.hasNext();) {
            IRelationship relationship = iter.next();
            // A relationship is drawn, and so hit, only while the layers of both its objects are
            // visible.
            if (!visibleLayers.contains(relationship.getSourcePath().getLayer())
                    || !visibleLayers.contains(relationship.getTargetPath().getLayer())) {
                continue;
            }
            // Each relationship gets its own copy of the graphics context, so the stroke, paint
            // and composite one relationship sets do not carry over to the next.
            Graphics copy = g.create();
            GeneralPath path = relationshipRenderer.drawRelationship(this, copy, relationship,
                relationship.equals(focusedRelationship), selectionModel.isSelected(relationship));
            copy.dispose();
            drawnPaths.put(relationship, path);
        }
    }

    /**
     * Returns the relationships whose drawn path passes within the proximity of the given
     * location. Returns an empty list while the layer is not visible.
     *
     * @param x the x coordinate in the layer container
     * @param y the y coordinate in the layer container
     * @return the relationships at the location, in drawing order
     */
    public List<IRelationship> getRelationshipsAt(int x, int y) {
        if (!isVisible()) {
            return Collections.emptyList();
        }

        if (hitAreas == null) {
            hitAreas = new LinkedHashMap<IRelationship, Shape>();
            for (Map.Entry<IRelationship, GeneralPath> entry : drawnPaths.entrySet()) {
                hitAreas.put(entry.getKey(), HIT_STROKE.createStrokedShape(entry.getValue()));
            }
        }
        List<IRelationship> result = new ArrayList<IRelationship>();
        for (Map.Entry<IRelationship, Shape> entry : hitAreas.entrySet()) {
            if (entry.getValue().contains(x, y)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * Returns the selected relationships.
     *
     * @return the selection of the selection model
     */
    public Collection<IRelationship> getSelectedRelationships() {
        return selectionModel.getSelection();
    }

    public void valueChanged(RelationshipSelectionEvent evt) {
        repaint();
    }

    /**
     * Deselects the relationships that were removed from the model and drops their drawn paths,
     * so they are not hit before the next paint. The layer container passes the events of its
     * model on to its layers.
     */
    public void ganttChartChanged(GanttChartModelEvent evt) {
        if (evt.getId() == GanttChartModelEvent.ID.RELATIONSHIP_REMOVED) {
            drawnPaths.keySet().removeAll(evt.getRelationships());
            hitAreas = null;
            List<IRelationship> removed = new ArrayList<IRelationship>();
            for (IRelationship relationship : evt.getRelationships()) {
                if (selectionModel.isSelected(relationship)) {
                    removed.add(relationship);
                }
            }
            if (!removed.isEmpty()) {
                selectionModel.removeSelection(removed);
            }
        }
    }

    /**
     * A left click on a selectable relationship selects it. Without the menu shortcut key held,
     * the previous selection is replaced, and a click beside all relationships clears it. A click
     * that selects a relationship is consumed.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.isConsumed() || e.getButton() != MouseEvent.BUTTON1 || !isVisible()) {
            return;
        }

        boolean adding = (e.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0;

        List<IRelationship> relationships = getRelationshipsAt(e.getX(), e.getY());
        if (!relationships.isEmpty()) {
            IRelationship relationship = relationships.get(0);
            IGanttChartModel model = getModel();
            ISelectionPolicy sp = getLayerPolicyProvider().getPolicy(ISelectionPolicy.class);
            if (sp.isSelectable(relationship, model)) {
                if (!adding) {
                    selectionModel.clearSelection();
                }
                selectionModel.addSelection(Collections.singletonList(relationship));
                e.consume();
            }
        } else if (!adding && !selectionModel.isEmpty()) {
            selectionModel.clearSelection();
        }
    }

    public void mouseMoved(MouseEvent e) {
        setFocusedRelationship(e.getX(), e.getY());
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        if (focusedRelationship != null) {
            focusedRelationship = null;
            repaint();
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Makes the first relationship at the given location the focused one, repainting only when
     * the focus changes.
     */
    private void setFocusedRelationship(int x, int y) {
        List<IRelationship> relationships = getRelationshipsAt(x, y);
        IRelationship relationship = relationships.isEmpty() ? null : relationships.get(0);
        if (relationship == null ? focusedRelationship != null : !relationship.equals(focusedRelationship)) {
            focusedRelationship = relationship;
            repaint();
        }
    }
}
