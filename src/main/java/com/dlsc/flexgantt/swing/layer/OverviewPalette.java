/*
 * Draws a scaled-down picture of a Gantt chart's layer container. Each timeline object becomes a
 * short horizontal line, with an optional status colour or icon, placed by its time span and row,
 * and a translucent rectangle marks the region currently shown in the enclosing viewport. The
 * lines are cached in an off-screen image. Layer-container, model, tree-expansion and
 * dateline-model events drop that cache and repaint, while viewport scrolling only repaints so the
 * rectangle is redrawn over the cached image. Painting fills area and box, which the coordinate
 * conversion and mouse handlers then read; clicking or dragging here scrolls the chart.
 */
package com.dlsc.flexgantt.swing.layer;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.DatelineModelEvent;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.IDatelineModelListener;
import com.dlsc.flexgantt.model.gantt.GanttChartModelEvent;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartModelListener;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.layer.ILinePolicy;
import com.dlsc.flexgantt.policy.layer.IOverviewPolicy;
import com.dlsc.flexgantt.policy.treetable.IRowPolicy;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.layer.timeline.TimelineObjectLayer;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * Acts as its own mouse, mouse-motion, dateline-property and dateline-model listener, and
 * registers itself for each in the constructor.
 */
public class OverviewPalette extends JPanel implements MouseListener, MouseMotionListener, PropertyChangeListener, IDatelineModelListener {

    /**
     * Its width and height form the full-size coordinate space that area is scaled against in both
     * directions.
     */
    private LayerContainer lc;
    private Color visibleRectangleColor = Color.RED;
    /**
     * Inner rectangle of this panel inside the insets, recomputed on every paint; all scale
     * factors are derived from its size.
     */
    private Rectangle area;
    /**
     * Visible-region rectangle in palette coordinates from the last paint; mouseMoved tests it for
     * the cursor and mouseDragged centres it on the mouse.
     */
    private Rectangle box;
    /**
     * Nearest JViewport ancestor of the container, found once in the constructor; it stays null if
     * there is none.
     */
    private JViewport viewport;
    private AbstractGanttChart ganttChart;
    /**
     * Cached rendering of all overview lines; null means the next paint must redraw it.
     */
    private BufferedImage buffer;

    public OverviewPalette(LayerContainer lc) {
        if (lc == null) {
            throw new IllegalArgumentException("layer container can not be NULL");
        }
        this.lc = lc;
        setBackground(Color.WHITE);
        setForeground(Color.GRAY);
        setPreferredSize(new Dimension(200, 200));
        setOpaque(true);
        // Walks up from the container's parent to the first JViewport; its change events only
        // repaint and keep the buffer, since scrolling moves the rectangle, not the lines.
        Container con = lc.getParent();
        do {
            if (con instanceof JViewport) {
                viewport = (JViewport) con;
                viewport.addChangeListener(new ChangeListener() {

                    public void stateChanged(ChangeEvent evt) {
                        OverviewPalette.this.repaint();
                    }
                });
                break;
            }
            con = con.getParent();
        } while (con != null);

        // Layer changes, model changes and expand or collapse alter which lines exist or where
        // rows sit, so each listener clears the buffer before repainting.
        lc.addLayerContainerListener(new ILayerContainerListener() {

            public void layerContainerChanged(LayerContainerEvent evt) {
                buffer = null;
                OverviewPalette.this.repaint();
            }
        });

        lc.getModel().addGanttChartModelListener(new IGanttChartModelListener() {

            public void ganttChartChanged(GanttChartModelEvent evt) {
                buffer = null;
                OverviewPalette.this.repaint();
            }
        });

        lc.getTreeTable().addTreeExpansionListener(new TreeExpansionListener() {

            public void treeCollapsed(TreeExpansionEvent evt) {
                buffer = null;
                OverviewPalette.this.repaint();
            }

            public void treeExpanded(TreeExpansionEvent evt) {
                buffer = null;
                OverviewPalette.this.repaint();
            }
        });

        ganttChart = lc.getGanttChart();
        // The property listener lets propertyChange move the model listener when the dateline is
        // given a new model.
        ganttChart.getDateline().addPropertyChangeListener(this);
        ganttChart.getDatelineModel().addDatelineModelListener(this);

        addMouseListener(this);
        addMouseMotionListener(this);
    }

    @Override
    protected void paintComponent(Graphics g) {

        Insets insets = getInsets();
        area = new Rectangle(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
        // Horizontal scale from container pixels to palette pixels: area 200 wide and container
        // 2000 wide give 0.1, so a time at x 850 is drawn at 85.
        double sf = (double) area.width / lc.getWidth();

        // Vertical mapping uses the tree table height because row positions come from tree table
        // node y values.
        int totalHeight = lc.getTreeTable().getHeight();

        int width = getWidth();
        int height = getHeight();
        // Redraws only when the cache was cleared or the panel was resized; otherwise the cached
        // image is copied and only the rectangle is painted fresh.
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            buffer = new BufferedImage(width, height,BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D) buffer.getGraphics();

            // Fills the image with the panel background, so the cached image covers the whole
            // panel when copied.
            super.paintComponent(g2d);

            IPolicyProvider pp = lc.getPolicyProvider();
            IOverviewPolicy policy = pp.getPolicy(IOverviewPolicy.class);
            ILinePolicy linePolicy = pp.getPolicy(ILinePolicy.class);
            IRowPolicy rowPolicy = lc.getTreeTable().getPolicyProvider().getPolicy(IRowPolicy.class);

            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setColor(getBackground());
            // Lines are drawn at 80 percent opacity over the background.
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));

            IGanttChartModel model = lc.getModel();
            IDatelineModel datelineModel = lc.getGanttChart().getDateline().getModel();
            // Only objects the model yields for the dateline model's whole time span are drawn.
            ITimeSpan span = datelineModel.getTimeSpan();

            Object modelNode;

            List<TreeTableNode> nodes = lc.getTreeTable().getTreeTableNodes();

            TimelineObjectLayer layerUI;
            int xx1;
            int xx2;
            int y;
            Iterator iter;
            Object status;
            Color c;
            Icon icon;
            ITimeSpan objSpan;
            int originalY;
            int lineCount;
            int lineIndex;
            int rowHeight;
            ILayer[] layers = lc.getLayers();
            for(ILayer layer : layers){
                // ignore custom layers
                if (!layer.isCustomLayer() && layer.isFeatureEnabled(ILayer.Feature.OVERVIEW)) {
                    // Only layers whose timeline object layer is currently visible contribute
                    // lines.
                    layerUI = lc.getTimelineObjectLayer(layer);
                    if(layerUI.isVisible()){
                        for (TreeTableNode node : nodes) {
                            modelNode = node.getModelNode();
                            iter = model.getTimelineObjectsIterator(modelNode,layer,span);
                            while (iter.hasNext()) {
                                Object timelineObject = iter.next();
                                objSpan = model.getTimeSpan(timelineObject);
                                // Start and end times go through the dateline's pixel location and
                                // are then scaled by sf, truncated to whole pixels.
                                xx1 = (int)( lc.getDateline().getTimeLocation(objSpan.getStartTime()) * sf );
                                xx2 = (int) (lc.getDateline().getTimeLocation(objSpan.getEndTime()) * sf);
                                g2d.setColor(getForeground());
                                status = policy.getOverviewStatus(modelNode, timelineObject, model);

                                // Begins at the row's top; if the line policy splits the row and
                                // places this object on a line (index not -1), that line's offset
                                // within the row height is added.
                                originalY = node.getY();
                                lineCount = linePolicy.getLineCount(modelNode, model);
                                lineIndex = linePolicy.getLineIndex(modelNode, model, timelineObject);
                                if (lineCount > 0 && lineIndex != -1) {
                                    rowHeight = rowPolicy.getRowHeight(modelNode, model);
                                    originalY += linePolicy.getLineLocation(modelNode, model, lineIndex, rowHeight);
                                }

                                // Example: tree table 1000 high, area 200 high, top inset 0, so a
                                // row at y 450 is drawn at y 90.
                                y = convertGanttChartYToOverviewY(originalY, totalHeight);

                                // Without a status the line stays in the foreground grey; a status
                                // may set the colour and paint an icon at the line's start, and
                                // the line is drawn in either case.
                                if (status != null) {
                                    c = lc.getTimelineObjectStatusColor(status);
                                    if (c != null) {
                                        g2d.setColor(c);
                                    }
                                    icon = lc.getTimelineObjectStatusIcon(status);
                                    if (icon != null) {
                                        icon.paintIcon(this, g2d, area.x + xx1, y);
                                    }
                                }
                                g2d.drawLine(area.x + xx1, y, area.x + xx2, y);
                            }
                        }
                    }
                }
            }
            g2d.dispose();
        }
        // The buffer was sized to the full panel, so drawing it at 0,0 covers the insets too.
        g.drawImage(buffer, 0, 0, this);
        paintVisibleRectangle(g, sf, totalHeight);
    }

    /**
     * Maps the dateline's visible time span horizontally and the tree table's visible rectangle
     * vertically with the same scaling as the lines, so box lines up with the drawn objects.
     */
    private void paintVisibleRectangle(Graphics g, double sf, int totalHeight) {
        Graphics2D g2d = (Graphics2D) g;

        Dateline dateline = lc.getDateline();
        ITimeSpan visibleSpan = dateline.getVisibleTimeSpan();
        int xx1 = (int) (dateline.getTimeLocation(visibleSpan.getStartTime()) * sf) + area.x;
        int xx2 = (int) (dateline.getTimeLocation(visibleSpan.getEndTime()) * sf)+ area.x;

        Rectangle visibleRect = lc.getTreeTable().getVisibleRect();
        int yy1 = convertGanttChartYToOverviewY(visibleRect.y,totalHeight);
        int yy2 = convertGanttChartYToOverviewY(visibleRect.y + visibleRect.height,totalHeight);

        g2d.setColor(visibleRectangleColor);

        // The composite is saved so the fill is half transparent while the outline drawn
        // afterwards uses the caller's composite.
        Composite comp = g2d.getComposite();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));

        // The added 1 keeps a one-pixel-wide box even when both ends of the span map to the same
        // column.
        box = new Rectangle(xx1, yy1, ( xx2 - xx1 + 1 ), ( yy2 - yy1 ));
        g2d.fillRect(box.x, box.y, box.width, box.height);

        g2d.setComposite(comp);

        g2d.drawRect(box.x, box.y, box.width, box.height);
    }

    private int convertGanttChartYToOverviewY(int y,int totalHeight) {
        Insets insets = getInsets();
        // Proportional mapping: the fraction of the tree table height is applied to the area
        // height and offset by the top inset.
        double p = (double)y / (double)totalHeight;
        return (int) (p * area.getHeight() + insets.top);
    }

    private Point convertLocation( Point p ){
        return convertLocation(p.x,p.y);
    }

    private Point convertLocation( int x, int y ){
        // Inverse of the painting scale: with container 2000 by 1000 and area 200 by 200, palette
        // point (50,40) becomes (500,200).
        double p1 = lc.getHeight() / area.getHeight();
        int yy = (int) (y * p1);

        double p2 = lc.getWidth() / area.getWidth();
        int xx = (int) (x * p2);

        return new Point(xx,yy);
    }

    public LayerContainer getLayerContainer() {
        return lc;
    }

    // Implementation of MouseListener ////////////////////////////////////////

    public void mouseClicked(MouseEvent e) {
        // Makes the clicked spot the top-left corner of the requested visible rectangle, as far as
        // scrolling allows.
        Point p = convertLocation(e.getPoint());
        Rectangle rect = lc.getVisibleRect();
        rect.x = p.x;
        rect.y = p.y;
        lc.scrollRectToVisible(rect);
        requestFocusInWindow();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    // Implementation of MouseMotionListener //////////////////////////////////

    public void mouseDragged(MouseEvent e) {
        Point p = e.getPoint();
        // Shifting by half the box size puts the mouse at the box centre; the clamps keep the box
        // inside the panel, for example panel 200 wide, box 40, mouse x 190 gives 170, clamped to
        // 160.
        p.translate(-box.width / 2, -box.height / 2);
        p.x = Math.min(getWidth() - box.width, Math.max(0, p.x));
        p.y = Math.min(getHeight() - box.height, Math.max(0, p.y));
        p = convertLocation(p);

        // Clamped again in container coordinates so the view position never exceeds the container
        // size minus the visible size.
        p.x = Math.max(0,Math.min(p.x, lc.getWidth() - lc.getVisibleRect().width));
        p.y = Math.max(0,Math.min(p.y, lc.getHeight() - lc.getVisibleRect().height));

        viewport.setViewPosition(p);
    }

    public void mouseMoved(MouseEvent e) {
        // Shows the move cursor while the mouse is over the visible-region rectangle from the last
        // paint.
        if (box.contains(e.getPoint())) {
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    // Implementation of PropertyChangeListener ///////////////////////////////

    public void propertyChange(PropertyChangeEvent evt) {
        // check if the dateline model has changed
        if (evt.getSource().equals(lc.getDateline())) {
            // When the dateline receives a new model, this listener is moved from the old model to
            // the new one, so datelineModelChanged keeps receiving events.
            if (evt.getPropertyName().equals("datelineModel")) {
                IDatelineModel oldModel = (IDatelineModel) evt.getOldValue();
                IDatelineModel newModel = (IDatelineModel) evt.getNewValue();
                if( oldModel != null ){
                    oldModel.removeDatelineModelListener(this);
                }
                if ( newModel != null ){
                    newModel.addDatelineModelListener(this);
                }
            }
        }
    }

    // Implementation of IDatelineModelListener ///////////////////////////////

    public void datelineModelWillChange(DatelineModelEvent evt) {
    }

    // invoked when the dateline model of the gantt chart has changed
    public void datelineModelChanged(DatelineModelEvent evt) {
        // Only events from the Gantt chart's current dateline model clear the cache and repaint.
        if (evt.getSource().equals(ganttChart.getDatelineModel())) {
            buffer = null;
            repaint();

        }
    }
}
