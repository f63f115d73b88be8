package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.gantt.IRelationship;

import java.awt.Graphics;
import java.awt.geom.GeneralPath;

/**
 * Draws the relationships for the {@link RelationshipLayer}.
 */
public interface IRelationshipRenderer {

    /**
     * Draws the given relationship and returns the path that was drawn. The layer uses the path
     * to find the relationships under the mouse.
     *
     * @param layer the relationship layer
     * @param g the graphics context
     * @param relationship the relationship to draw
     * @param focused true if the mouse is over the relationship
     * @param selected true if the relationship is selected
     * @return the drawn path, empty if nothing was drawn
     */
    GeneralPath drawRelationship(RelationshipLayer layer, Graphics g, IRelationship relationship, boolean focused, boolean selected);
}
