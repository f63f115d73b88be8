package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.gantt.IActivityObject;
import com.dlsc.flexgantt.policy.layer.IEditActivityObjectPolicy;
import com.dlsc.flexgantt.swing.ObjectBounds;

import java.awt.event.MouseEvent;

/**
 * Edit mode controller for activity objects. Next to the modes of the
 * {@link DefaultEditModeController} it returns {@link EditMode#CHANGE_PERCENTAGE_COMPLETE} when
 * the mouse is at the location inside the object that shows its percentage complete and the edit
 * activity object policy allows the change.
 */
public class ActivityObjectEditModeController extends DefaultEditModeController {

    /** the distance in pixels from the percentage location that still counts as a hit */
    private static final int PERCENTAGE_HANDLE_WIDTH = 3;

    @Override
    public EditMode getEditMode(DragLayer layer, ObjectBounds bounds, MouseEvent e) {
        if (bounds.getObject() instanceof IActivityObject && isPercentageLocation(bounds, e)) {
            IEditActivityObjectPolicy policy = layer.getLayerPolicyProvider().getPolicy(IEditActivityObjectPolicy.class);
            if (policy.isPercentageChangeable(bounds.getPath(), bounds.getModel())) {
                return EditMode.CHANGE_PERCENTAGE_COMPLETE;
            }
        }

        return super.getEditMode(layer, bounds, e);
    }

    /**
     * Returns whether the mouse event is inside the given bounds and horizontally close to the
     * location that matches the percentage complete of the activity. For bounds (100, 20, 200, 10)
     * and 25 percent, the location is x = 150.
     *
     * @param bounds the bounds of the activity object
     * @param evt the mouse event
     * @return true if the event is on the percentage location
     */
    protected boolean isPercentageLocation(ObjectBounds bounds, MouseEvent evt) {
        if (!bounds.contains(evt.getPoint()) || isUsingDragOverrideModifiers(evt)) {
            return false;
        }

        double percentage = ((IActivityObject) bounds.getObject()).getPercentageComplete();
        int x = bounds.x + (int) (bounds.width * percentage / 100d);

        return Math.abs(evt.getX() - x) <= PERCENTAGE_HANDLE_WIDTH;
    }
}
