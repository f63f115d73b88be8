package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.layer.IDragAndDropPolicy;
import com.dlsc.flexgantt.policy.layer.IEditTimelineObjectPolicy;
import com.dlsc.flexgantt.swing.ObjectBounds;
import com.dlsc.flexgantt.swing.layer.LayerContainer;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Picks the edit mode from where the mouse is inside the object's bounds and from what the drag
 * and drop and edit policies allow.
 */
public class DefaultEditModeController implements IEditModeController {

    private static final Logger LOGGER = Logger.getLogger( DefaultEditModeController.class.getName() );

    @Override
    public EditMode getEditMode( DragLayer layer, ObjectBounds bounds, MouseEvent e ) {
        LayerContainer layerContainer = layer.getLayerContainer();
        IPolicyProvider policyProvider = layerContainer.getPolicyProvider();
        TimelineObjectPath path = bounds.getPath();
        IGanttChartModel model = bounds.getModel();
        IDragAndDropPolicy dndPolicy = policyProvider.getPolicy( IDragAndDropPolicy.class );
        IEditTimelineObjectPolicy editPolicy = policyProvider.getPolicy( IEditTimelineObjectPolicy.class );
        // Zero means the object cannot be dragged to another node at all.
        int dndAction = dndPolicy.getDragActions( path, model );
        if( LOGGER.isLoggable( Level.FINE ) ) {
            LOGGER.fine( "drag and drop policy = " + dndPolicy );
            LOGGER.fine( "timeline object edit policy = " + editPolicy );
            LOGGER.fine( "supported drag actions = " + dndAction );
            LOGGER.fine( "isDragLocation = " + isDragLocation( bounds, e, editPolicy ) );
            LOGGER.fine( "isChangeStartTimeLocation = " + isChangeStartTimeLocation( bounds, e, editPolicy ) );
            LOGGER.fine( "isChangeEndTimeLocation = " + isChangeEndTimeLocation( bounds, e, editPolicy ) );
        }

        // The checks run in this order: move to another node, end edge, start edge, move in time.
        // On narrow bars the two edge zones overlap, and because the end edge is tested first it
        // wins there.
        if( dndAction != 0 && isDragLocation( bounds, e, editPolicy ) ) {
            if( editPolicy.isStartTimeChangeable( path, model ) ) {
                if( LOGGER.isLoggable( Level.FINE ) ) {
                    LOGGER.fine( "returning edit mode " + EditMode.CHANGE_NODE_AND_TIME_SPAN );
                }
                return EditMode.CHANGE_NODE_AND_TIME_SPAN;
            } else {
                LOGGER.fine( "returning edit mode " + EditMode.CHANGE_NODE );
                // The node may change but the start time stays fixed.
                return EditMode.CHANGE_NODE;
            }
        } else if( editPolicy.isDurationChangeable( path, model ) && isChangeEndTimeLocation( bounds, e, editPolicy ) ) {
            if( LOGGER.isLoggable( Level.FINE ) ) {
                LOGGER.fine( "returning edit mode " + EditMode.CHANGE_END_TIME );
            }
            return EditMode.CHANGE_END_TIME;
        } else if( editPolicy.isDurationChangeable( path, model ) && editPolicy.isStartTimeChangeable( path, model ) && isChangeStartTimeLocation( bounds, e, editPolicy ) ) {
            if( LOGGER.isLoggable( Level.FINE ) ) {
                LOGGER.fine( "returning edit mode " + EditMode.CHANGE_START_TIME );
            }
            return EditMode.CHANGE_START_TIME;
        } else if( editPolicy.isStartTimeChangeable( path, model ) && isDragLocation( bounds, e, editPolicy ) ) {
            if( LOGGER.isLoggable( Level.FINE ) ) {
                LOGGER.fine( "returning edit mode " + EditMode.CHANGE_TIME_SPAN );
            }
            return EditMode.CHANGE_TIME_SPAN;
        }

        if( LOGGER.isLoggable( Level.FINE ) ) {
            LOGGER.fine( "returning edit mode " + EditMode.NONE );
        }
        return EditMode.NONE;
    }

    /**
     * Returns whether the given mouse event was in the middle of the given
     * bounds.
     * 
     * @param bounds the bounds describing the rectangular area of the object
     * @param evt the mouse event
     * @param editPolicy the timeline object edit policy used to determine
     * whether the mouse event is located on one of the resize edges
     * @return true if and only if the mouse event happened somewhere in the
     * rectangular area described by the given bounds but not on one of its
     * resize edges
     */
    protected boolean isDragLocation( ObjectBounds bounds, MouseEvent evt, IEditTimelineObjectPolicy editPolicy ) {
        // While Alt is held both edge checks return false, so the whole area counts as a drag
        // location.
        if( bounds.contains( evt.getPoint() ) ) {
            if( !isChangeEndTimeLocation( bounds, evt, editPolicy ) && !isChangeStartTimeLocation( bounds, evt, editPolicy ) ) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns whether the given mouse event was on the end side of the given
     * bounds and whether we're still in the rectangular area described by this
     * object.
     * 
     * @param bounds the bounds describing the rectangular area of the object
     * @param evt the mouse event
     * @param editPolicy the timeline object edit policy to determine whether
     * the timeline object may be resized at all
     * @return true if and only if the timeline object can be resized and if the
     * mouse event happened somewhere in the right edge of the rectangular area
     * described by the given bounds
     */
    protected boolean isChangeEndTimeLocation( ObjectBounds bounds, MouseEvent evt, IEditTimelineObjectPolicy editPolicy ) {
        TimelineObjectPath path = bounds.getPath();
        IGanttChartModel model = bounds.getModel();
        if( !editPolicy.isDurationChangeable( path, model ) || isUsingDragOverrideModifiers( evt ) ) {
            return false;
        }

        Point p = evt.getPoint();
        // The last pixel column inside the bounds.
        int rightSide = bounds.x + bounds.width - 1;
        if( p.x > rightSide ) {
            return false;
        }
        // The end zone is at most 10 pixels wide and at most half the width. Only the horizontal
        // position is tested. Example: x=100, width=30 gives rightSide 129 and a zone of 119..129.
        // Width 8 gives min(10,4)=4, so the zone is x+3..x+7, which overlaps the start zone at x+3
        // and x+4.
        if( p.x < rightSide - Math.min( 10, bounds.width / 2 ) ) {
            return false;
        }

        return true;
    }

    /**
     * Returns whether the given mouse event was on the start side of the given
     * bounds and whether we're still in the rectangular area described by this
     * object.
     * 
     * @param bounds the bounds describing the rectangular area of the object
     * @param evt the mouse event
     * @param editPolicy the timeline object edit policy to determine whether
     * the timeline object may be resized and whether the timeline object may be
     * moved at all
     * @return true if and only if the timeline object can be resized and moved
     * and if the mouse event happened somewhere in the left edge of the
     * rectangular area described by the given bounds
     */
    protected boolean isChangeStartTimeLocation( ObjectBounds bounds, MouseEvent evt, IEditTimelineObjectPolicy editPolicy ) {
        TimelineObjectPath path = bounds.getPath();
        IGanttChartModel model = bounds.getModel();
        // Dragging the start edge needs both the duration and the start time to be changeable.
        if( !editPolicy.isDurationChangeable( path, model ) || !editPolicy.isStartTimeChangeable( path, model ) || isUsingDragOverrideModifiers( evt ) ) {
            return false;
        }

        Point p = evt.getPoint();
        if( p.x < bounds.x ) {
            return false;
        }
        // Example: x=100, width=30 gives a start zone of 100..110 inclusive.
        if( p.x > bounds.x + Math.min( 10, bounds.width / 2 ) ) {
            return false;
        }

        return true;
    }

    /**
     * Returns whether the given event has a modifiers down that prevents the
     * event from being interpreted as a drag event.
     * 
     * @param evt the event to check
     * @return true if and only if the event has a drag override modifier
     */
    protected boolean isUsingDragOverrideModifiers( MouseEvent evt ) {
        // Alt is the override modifier. A subclass can override this to use another one.
        return evt.isAltDown();
    }
}
