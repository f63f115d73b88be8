package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.gantt.ICapacityObject;
import com.dlsc.flexgantt.model.gantt.IResourceNode;
import com.dlsc.flexgantt.policy.layer.IEditCapacityObjectPolicy;
import com.dlsc.flexgantt.swing.ObjectBounds;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;

import java.awt.event.MouseEvent;

/**
 * Edit mode controller for capacity objects on resource nodes. Next to the modes of the
 * {@link DefaultEditModeController} it returns {@link EditMode#CHANGE_CAPACITY} when the mouse is
 * on the line that shows the used capacity of the object and the edit capacity object policy
 * allows the change.
 */
public class CapacityObjectEditModeController extends DefaultEditModeController {

    /** the distance in pixels from the capacity line that still counts as a hit */
    private static final int CAPACITY_HANDLE_HEIGHT = 3;

    @Override
    public EditMode getEditMode(DragLayer layer, ObjectBounds bounds, MouseEvent e) {
        if (bounds.getObject() instanceof ICapacityObject && bounds.getNode() instanceof IResourceNode
            && isCapacityLocation(bounds, e)) {
            IEditCapacityObjectPolicy policy = layer.getLayerPolicyProvider().getPolicy(IEditCapacityObjectPolicy.class);
            if (policy.isCapacityChangeable(bounds.getPath(), bounds.getModel())) {
                return EditMode.CHANGE_CAPACITY;
            }
        }

        return super.getEditMode(layer, bounds, e);
    }

    /**
     * Returns whether the mouse event lies horizontally within the given bounds and vertically
     * close to the line of the used capacity. The line's location inside the row comes from the
     * resource node.
     *
     * @param bounds the bounds of the capacity object
     * @param evt the mouse event
     * @return true if the event is on the capacity line
     */
    protected boolean isCapacityLocation(ObjectBounds bounds, MouseEvent evt) {
        if (evt.getX() < bounds.x || evt.getX() >= bounds.x + bounds.width || isUsingDragOverrideModifiers(evt)) {
            return false;
        }

        IResourceNode node = (IResourceNode) bounds.getNode();
        double capacity = ((ICapacityObject) bounds.getObject()).getCapacityUsed();
        TreeTableNode treeTableNode = bounds.getTreeTableNode();
        int y = treeTableNode.getY() + node.getCapacityLocation(treeTableNode.getHeight(), capacity);

        return Math.abs(evt.getY() - y) <= CAPACITY_HANDLE_HEIGHT;
    }
}
