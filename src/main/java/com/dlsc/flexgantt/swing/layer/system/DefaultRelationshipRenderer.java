package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.RelationshipType;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.timeline.TimelineObjectLayer;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.util.PathCalculator;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * Draws one relationship as a path from source to target object plus a small arrow head at the
 * target end. Each call stores its arguments in fields, so one instance must not draw two
 * relationships at the same time.
 */
public class DefaultRelationshipRenderer implements IRelationshipRenderer {

    private PathCalculator calculator = new PathCalculator();

    private BasicStroke lineStroke;
    private BasicStroke selectedLineStroke;
    private BasicStroke focusedLineStroke;

    private Paint linePaint;
    private Paint focusedLinePaint;
    private Paint selectedLinePaint;

    /**
     * Number of vertical lines in the arrow head. 0 draws no head at all.
     */
    private int arrowSize = 4;

    // transient representation, only valid during execution of drawRelationship(...)
    private IGanttChartModel model;
    private boolean selected;
    private boolean focused;
    private IRelationship relationship;

    /**
     * @param calculator the calculator used to compute the relationship paths
     */
    public DefaultRelationshipRenderer(PathCalculator calculator) {
        // Every draw and every arrow head depend on the calculator, so it can never be null.
        if (calculator == null) {
            throw new IllegalArgumentException("calculator can not be NULL");
        }
        this.calculator = calculator;
        lineStroke = new BasicStroke(1f);
        selectedLineStroke = new BasicStroke(2f);
        focusedLineStroke = new BasicStroke(4f);
        linePaint = Color.DARK_GRAY;
        focusedLinePaint = Color.ORANGE.brighter();
        selectedLinePaint = Color.RED;
    }

    /**
     * Constructs a new renderer with a default path calculator. For further documentation see {@link #DefaultRelationshipRenderer(PathCalculator)}.
     *
     */
    public DefaultRelationshipRenderer() {
        this(new PathCalculator());
    }

    /** Renders the relationship between the given token.
     * Returns the GeneralPath which exactly represents the drawn
     * relationship arrows.
     */
    public GeneralPath drawRelationship(RelationshipLayer layer, Graphics g, IRelationship relationship, boolean focused, boolean selected) {

        Graphics2D g2d = (Graphics2D) g;

        // store the parameters for later use when painting the path itself
        this.selected = selected;
        this.focused = focused;
        this.relationship = relationship;
        this.model = layer.getModel();

        // Stays empty when an endpoint is not shown, so hit detection on the returned path finds
        // nothing.
        GeneralPath path = new GeneralPath();
        TimelineObjectPath sourcePath = relationship.getSourcePath();
        TimelineObjectPath targetPath = relationship.getTargetPath();

        TreeTable table = layer.getTreeTable();
        int sourceRow = table.getRowForPath(sourcePath);
        int targetRow = table.getRowForPath(targetPath);
        // A row of -1, or a row past the last one, counts as not shown.
        int rowCount = table.getRowCount();

        // don't draw the relationship, if not both endpoints are visible
        if (sourceRow != -1 && targetRow != -1 && sourceRow < rowCount && targetRow < rowCount) {

            ILayer sourceLayer = sourcePath.getLayer();
            LayerContainer layerContainer = layer.getLayerContainer();
            TimelineObjectLayer sourceLayerUI = layerContainer.getTimelineObjectLayer(sourceLayer);

            ILayer targetLayer = targetPath.getLayer();
            TimelineObjectLayer targetLayerUI = layerContainer.getTimelineObjectLayer(targetLayer);

            Rectangle sourceRect = sourceLayerUI.getObjectBounds(sourcePath);
            Rectangle targetRect = targetLayerUI.getObjectBounds(targetPath);

            switch(relationship.getType()) {
                case END_TO_START:
                    path = calculator.calculatePathEndToStart(sourceRect, targetRect);
                    break;
                case START_TO_END:
                    path = calculator.calculatePathStartToEnd(sourceRect, targetRect);
                    break;
                case START_TO_START:
                    path = calculator.calculatePathStartToStart(sourceRect, targetRect);
                    break;
                case END_TO_END:
                    path = calculator.calculatePathEndToEnd(sourceRect, targetRect);
                    break;
                default:
                    break;
            }

            // The arrow head is placed at the path's last point, which is the target end.
            int tx = (int) path.getCurrentPoint().getX();
            int ty = (int) path.getCurrentPoint().getY();

            // reset to a well-known state
            g2d.setColor(Color.BLACK);

            // sets the transparency of the drawn relationship arrows (dependend on the source/target transparency)
            float alpha = Math.min(sourceLayerUI.getAlpha(), targetLayerUI.getAlpha());
            // The composite changes only for partial transparency and is restored after the
            // relationship has been painted.
            Composite oldComposite = g2d.getComposite();
            if (alpha < 1f) {
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            }

            // Focus draws a wide underlay first, and the normal or selected line is drawn on top
            // of it. Reversing the order would hide the thinner line under the wide one.
            if (focused) {
                g2d.setStroke(getFocusedLineStroke());
                g2d.setPaint(getFocusedLinePaint());
                paintRelationshipPath(g2d, relationship, path);
                paintArrowHead(g2d, relationship, tx, ty);
            }

            if (selected) {
                g2d.setStroke(getSelectedLineStroke());
                g2d.setPaint(getSelectedLinePaint());
            } else {
                g2d.setStroke(getLineStroke());
                g2d.setPaint(getLinePaint());
            }

            paintRelationshipPath(g2d, relationship, path);

            paintArrowHead(g2d, relationship, tx, ty);
            g2d.setComposite(oldComposite);
        }

        // return the drawn general path;
        // this path can be used to select the
        // drawn relationship (a hit detection has
        // to be performed).
        return path;
    }

    // paints the general path representing the relationship
    protected void paintRelationshipPath(Graphics g, IRelationship rel, GeneralPath path) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.draw(path);
    }

    // draws an arrow at the end of the path (arrow pointing towards the target token)
    protected void paintArrowHead(Graphics g, IRelationship rel, int x, int y) {
        // Only LEFT and RIGHT draw a head. Other directions leave the path without one.
        switch(calculator.getArrowDirection()) {
            case LEFT:
                // Segment i is 2*i pixels tall and sits i pixels behind the tip, which forms a
                // filled triangle. With size 4 the heights are 0, 2, 4 and 6 pixels across 4
                // columns.
                for (int i = 0; i < arrowSize; i++) {
                    g.drawLine(x+i, y-i, x+i, y+i);
                }
                break;
            case RIGHT:
                for (int i = 0; i < arrowSize; i++) {
                    g.drawLine(x-i, y-i, x-i, y+i);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the color which is used to paint the relationship arrows (arrow body and arrow head).
     *
     * @return color used to paint relationship arrows
     */
    public Paint getLinePaint() {
        return linePaint;
    }

    /**
     * Sets the color which is used to paint the relationship arrows (arrow body and arrow head).
     *
     * @param paint color used to paint relationship arrows
     */
    public void setLinePaint(Paint paint) {
        if (paint == null) {
            throw new IllegalArgumentException("paint object can not be null");
        }
        linePaint = paint;
    }

    /**
     * Returns the stroke used when the relationship arrow is not selected.
     *
     * @return stroke used while the relationship arrow is not selected.
     */
    public BasicStroke getLineStroke() {
        return lineStroke;
    }

    /**
     * Sets the stroke used when the relationship arrow is not selected.
     *
     * @param stroke stroke used while the relationship arrow is not selected.
     */
    public void setLineStroke(BasicStroke stroke) {
        if (stroke == null) {
            throw new IllegalArgumentException("stroke object can not be null");
        }
        lineStroke = stroke;
    }

    public Paint getSelectedLinePaint() {
        return selectedLinePaint;
    }

    public void setSelectedLinePaint(Paint paint) {
        if (paint == null) {
            throw new IllegalArgumentException("paint object can not be null");
        }
        selectedLinePaint = paint;
    }

    public Paint getFocusedLinePaint() {
        return focusedLinePaint;

    }

    public void setFocusedLinePaint(Paint paint) {
        if (paint == null) {
            throw new IllegalArgumentException("paint object can not be null");
        }
        focusedLinePaint = paint;
    }

    public BasicStroke getFocusedLineStroke() {
        return focusedLineStroke;
    }

    public void setFocusedLineStroke(BasicStroke stroke) {
        if (stroke == null) {
            throw new IllegalArgumentException("stroke can not be NULL");
        }
        focusedLineStroke = stroke;
    }

    public BasicStroke getSelectedLineStroke() {
        return selectedLineStroke;
    }

    public void setSelectedLineStroke(BasicStroke stroke) {
        if (stroke == null) {
            throw new IllegalArgumentException("stroke can not be NULL");
        }
        selectedLineStroke = stroke;
    }

    /**
     * Returns the size (length of the sides from the arrow head) of the arrow to be drawn.
     *
     * @return size of the arrow to be drawn
     */
    public int getArrowSize() {
        return arrowSize;
    }

    /**
     * Sets the size (length of the sides from the arrow head) of the arrow to be drawn.
     *
     * @param arrowSize size of the arrow to be drawn
     */
    public void setArrowSize(int arrowSize) {
        // Zero is allowed and turns the head off.
        if (arrowSize < 0) {
            throw new IllegalArgumentException("arrow size can not be negative but was " + arrowSize);
        }
        this.arrowSize = arrowSize;
    }

    /**
     * These accessors are only meaningful during drawRelationship. Afterwards they keep the values
     * of the last call.
     */
    protected boolean isSelected() {
        return selected;
    }

    protected boolean isFocused() {
        return focused;
    }

    protected IGanttChartModel getModel() {
        return model;
    }

    /**
     * Returns the relationship being currently drawn.
     *
     * @return the relationship being currently drawn
     */
    public IRelationship getRelationship() {
        return relationship;
    }
}
