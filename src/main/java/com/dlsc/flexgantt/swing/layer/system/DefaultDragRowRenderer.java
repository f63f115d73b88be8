/*
 * Supplies one reusable panel that paints the row a timeline object is being dragged over.
 * getDragRowRendererComponent stores the drag layer, target node, dragged path, time span and user
 * drop action on this instance and returns the instance itself. paintComponent later reads those
 * fields and asks the layer's drag-and-drop policy which drop actions it allows for that node and
 * start time. It fills the row in gray at 25% alpha only when the user's action is not among them.
 * Property change events and repaint requests are swallowed, and the panel reports itself
 * invisible.
 */
package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.layer.IDragAndDropPolicy;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * This is the default implementation of the drag row renderer. If the drop
 * action is not valid, then the row will be rendered with 25% opacity. The
 * default color is gray.
 *
 */
public class DefaultDragRowRenderer extends JPanel implements IDragRowRenderer {

    /**
     * Set by each getDragRowRendererComponent call; paintComponent dereferences it, so that call
     * must come before any painting.
     */
    private DragLayer dragLayer;
    // the node the bar is drag over
    private Object node;
    private Object dragNode;
    private TimelineObjectPath draggedTimelineObjectPath;
    private ITimeSpan timeSpan;
    private int userDropAction;

    /**
     * Opaque with a gray background, so super.paintComponent fills the whole row with gray.
     */
    public DefaultDragRowRenderer() {
        setOpaque( true );
        setBackground( Color.GRAY );
    }

    @Override
    public Component getDragRowRendererComponent( DragLayer layer, Object node, TimelineObjectPath draggedTimelineObjectPath, ITimeSpan ts, int action ) {
        // Overwrites the previous call's state: one instance serves every row, so the returned
        // component reflects only the latest arguments.
        this.dragLayer = layer;
        this.node = node;
        this.draggedTimelineObjectPath = draggedTimelineObjectPath;
        this.timeSpan = ts;
        this.userDropAction = action;
        return this;
    }

    @Override
    protected void paintComponent( Graphics g ) {
        // Only the two modes that move an object to another node get feedback; any other mode
        // leaves the row unpainted.
        switch( dragLayer.getEditMode() ) {
            case CHANGE_NODE:
            case CHANGE_NODE_AND_TIME_SPAN:
                IPolicyProvider pp = dragLayer.getLayerPolicyProvider();
                IDragAndDropPolicy dnd = pp.getPolicy( IDragAndDropPolicy.class );

                int supportedDropActions = dnd.getDropActions( draggedTimelineObjectPath,
                                                               dragLayer.getModel(),
                                                               node,
                                                               dragLayer.getModel(),
                                                               timeSpan.getStartTime() );
                // Bitwise test: the row is painted only when no bit of the user's action is
                // supported, e.g. action 4 against supported 3 gives 0 and paints, while action 2
                // against 3 gives 2 and paints nothing.
                if( (userDropAction & supportedDropActions) == 0 ) {
                    // A copy of the graphics carries the 25% composite so the caller's context
                    // keeps its own, and disposing it afterwards releases the copy.
                    Graphics2D g2d = (Graphics2D) g.create();
                    g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.25f ) );
                    super.paintComponent( g2d );
                    g2d.dispose();
                }
                break;
            default:
                ;
        }
    }

// -------------------------------
// property change support is deactivated
// -------------------------------
    @Override
    public void firePropertyChange( String propertyName, boolean oldValue, boolean newValue ) {
    }

    @Override
    public void firePropertyChange( String propertyName, byte oldValue, byte newValue ) {
    }

    @Override
    public void firePropertyChange( String propertyName, char oldValue, char newValue ) {
    }

    @Override
    public void firePropertyChange( String propertyName, double oldValue, double newValue ) {
    }

    @Override
    public void firePropertyChange( String propertyName, float oldValue, float newValue ) {
    }

    @Override
    public void firePropertyChange( String propertyName, long oldValue, long newValue ) {
    }

    @Override
    protected void firePropertyChange( String propertyName, Object oldValue, Object newValue ) {
    }

    @Override
    public void firePropertyChange( String propertyName, short oldValue, short newValue ) {
    }

    /**
     * This and the other repaint overloads do nothing, so no repaint of this panel is queued
     * through them.
     */
    @Override
    public void repaint() {
    }

    @Override
    public void repaint( int x, int y, int width, int height ) {
    }

    @Override
    public void repaint( long tm ) {
    }

    /**
     * Always reports false, whatever setVisible was given.
     */
    @Override
    public boolean isVisible() {
        return false;
    }

    protected DragLayer getDragLayer() {
        return dragLayer;
    }

    protected Object getNode() {
        return node;
    }

    protected Object getDragNode() {
        return dragNode;
    }

    protected TimelineObjectPath getDraggedTimelineObjectPath() {
        return draggedTimelineObjectPath;
    }

    protected ITimeSpan getTimeSpan() {
        return this.timeSpan;
    }

    protected int getUserDropAction() {
        return this.userDropAction;
    }
}
