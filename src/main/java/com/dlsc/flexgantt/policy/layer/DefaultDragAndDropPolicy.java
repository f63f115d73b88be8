/*
 * Answers the three drag-and-drop questions for timeline objects. The dragged object itself
 * supplies the allowed drag actions. The target node supplies the allowed drop actions. The last
 * step builds a command that moves or copies either the single dragged object or it together with
 * a selection. No state is kept between calls: each method works only from its arguments, and the
 * logging adds detail only when FINE is enabled.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.layer.DefaultDragAndDropCommand;
import com.dlsc.flexgantt.command.layer.DefaultMultiDragAndDropCommand;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartNode;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.AbstractPolicy;

import java.awt.dnd.DnDConstants;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Default strategy. Make sure the timelineObject implements {@link ITimelineObject} to use this implementation.
 */
public class DefaultDragAndDropPolicy extends AbstractPolicy implements IDragAndDropPolicy {

  private static final Logger LOGGER = Logger.getLogger(DefaultDragAndDropPolicy.class.getName());

  public DefaultDragAndDropPolicy() {

  }

  /**
   * The policy adds no rule of its own here: the result is exactly what the timeline object at the
   * end of the path reports. assertClass is called first so that the cast below is to a checked
   * type.
   */
  @Override
  public int getDragActions(final TimelineObjectPath path, final IGanttChartModel model) {
    
    // get the timeline object
    final Object node = path.getLastPathComponent();
    final Object timelineObject = path.getTimelineObject();
    assertClass("getDragSourceAction", "timelineObject", ITimelineObject.class, timelineObject);

    // The guard keeps model.getKey and the string building from running at all unless FINE logging
    // is on.
    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine("node = " + node + " key = " + model.getKey(node));
      LOGGER.fine("timelineObject = " + timelineObject);
      LOGGER.fine("model = " + model);
    }
    
    // get the action the timeline object wishes to perform
    final int action = ((ITimelineObject) timelineObject).getDragActions();
    
    // This switch only turns the action into log text. A value outside the five DnDConstants cases
    // is logged at SEVERE but still returned unchanged, and only while FINE is enabled.
    if (LOGGER.isLoggable(Level.FINE)) {
      switch (action) {
        case DnDConstants.ACTION_NONE:
          LOGGER.fine("drop action = ACTION_NONE");
          break;
        case DnDConstants.ACTION_COPY:
          LOGGER.fine("action = ACTION_COPY");
          break;
        case DnDConstants.ACTION_MOVE:
          LOGGER.fine("action = ACTION_MOVE");
          break;
        case DnDConstants.ACTION_COPY_OR_MOVE:
          LOGGER.fine("action = ACTION_COPY_OR_MOVE");
          break;
        case DnDConstants.ACTION_LINK:
          LOGGER.fine("action = ACTION_LINK");
          break;
        default:
          LOGGER.log(Level.SEVERE, "completely unknown action (only use values defined in DnDConstants)");
          break;
      }
    }
    
    // return 'our' action
    return action;
  }

  /**
   * The drop decision belongs to newNode, which gets the dragged timeline object and the proposed
   * new start time. The source node, both models and the timeline object's type are not checked
   * beyond the two assertClass calls.
   */
  @Override
  public int getDropActions(final TimelineObjectPath path, final IGanttChartModel model, final Object newNode, final IGanttChartModel newModel, final long newStartTime) {

    // get the timeline object
    final Object node = path.getLastPathComponent();
    final Object timelineObject = path.getTimelineObject();
    assertClass("getDropTargetAction", "node", IGanttChartNode.class, node);
    assertClass("getDropTargetAction", "newNode", IGanttChartNode.class, newNode);

    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine("node = " + node + " key = " + model.getKey(node));
      LOGGER.fine("timelineObject = " + timelineObject);
      LOGGER.fine("model = " + model);
      LOGGER.fine("newNode is = " + newNode + " new key = " + model.getKey(newNode));
      LOGGER.fine("newModel = " + newModel);
      LOGGER.fine("newStartTime = " + newStartTime);
    }

    // ask the node where the timeline object will be dropped if it will allow it
    final int action = ((IGanttChartNode) newNode).getDropActions(timelineObject, newStartTime);
    
    // This switch has no isLoggable guard. The fine calls are filtered by the logger, but an
    // unknown action is logged at SEVERE even when FINE is off, and it is still returned.
    switch (action) {
      case DnDConstants.ACTION_NONE:
        LOGGER.fine("drop action = ACTION_NONE");
        break;
      case DnDConstants.ACTION_COPY:
        LOGGER.fine("action = ACTION_COPY");
        break;
      case DnDConstants.ACTION_MOVE:
        LOGGER.fine("action = ACTION_MOVE");
        break;
      case DnDConstants.ACTION_COPY_OR_MOVE:
        LOGGER.fine("action = ACTION_COPY_OR_MOVE");
        break;
      case DnDConstants.ACTION_LINK:
        LOGGER.fine("action = ACTION_LINK");
        break;
      default:
        LOGGER.log(Level.SEVERE, "completely unknown action (only use values defined in DnDConstants)");
        break;
    }
    
    // return the action allowed by newNode
    return action;
  }

  /**
   * Both models must be DefaultGanttChartModel, because the command constructors take that
   * concrete type. The node, the dragged object and newNode are checked the same way before they
   * are cast.
   */
  @Override
  public ICommand getDragAndDropCommand(final TimelineObjectPath path, final IGanttChartModel model, final Object newNode, final IGanttChartModel newModel, final long newStartTime, final Object[] timelineObjects, final ILayer layer, final int dropAction) {

    // get the timeline object    
    final Object node = path.getLastPathComponent();
    final Object droppedTimelineObject = path.getTimelineObject();
    assertClass("getDragAndDropCommand", "node", IGanttChartNode.class, node);
    assertClass("getDragAndDropCommand", "timelineObject", ITimelineObject.class, droppedTimelineObject);
    assertClass("getDragAndDropCommand", "newNode", IGanttChartNode.class, newNode);
    assertClass("getDragAndDropCommand", "model", DefaultGanttChartModel.class, model);
    assertClass("getDragAndDropCommand", "newModel", DefaultGanttChartModel.class, newModel);

    // Both branches below assign this, so it is never null when returned.
    ICommand command = null;

    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine("node = " + node + " key = " + model.getKey(node));
      LOGGER.fine("timelineObject = " + droppedTimelineObject);
      LOGGER.fine("model = " + model);
      LOGGER.fine("newNode = " + newNode + " key = " + model.getKey(newNode));
      LOGGER.fine("newModel = " + newModel);
      LOGGER.fine("newStartTime = " + newStartTime);
      LOGGER.fine("layer = " + layer);
      switch (dropAction) {
        case DnDConstants.ACTION_NONE:
          LOGGER.fine("drop action = ACTION_NONE");
          break;
        case DnDConstants.ACTION_COPY:
          LOGGER.fine("action = ACTION_COPY");
          break;
        case DnDConstants.ACTION_MOVE:
          LOGGER.fine("action = ACTION_MOVE");
          break;
        case DnDConstants.ACTION_COPY_OR_MOVE:
          LOGGER.fine("action = ACTION_COPY_OR_MOVE");
          break;
        case DnDConstants.ACTION_LINK:
          LOGGER.fine("action = ACTION_LINK");
          break;
        default:
          LOGGER.log(Level.SEVERE, "completely unknown action (only use values defined in DnDConstants)");
          break;
      }
      if (timelineObjects != null) {
        for (final Object selected : timelineObjects) {
          LOGGER.fine("   selected = " + selected);
        }
      }
    }

    // ---------------------------------------------------------------------------------------------------------------
    // actually calculating what to do
    // ---------------------------------------------------------------------------------------------------------------

    // test that the dropAction is not NONE
    if (dropAction == DnDConstants.ACTION_NONE) {
      // A command only makes sense for an allowed drop, so callers must not ask for one after the
      // drop actions came back as ACTION_NONE.
      throw new IllegalArgumentException("a drop command can not be returned when the drop action is DnDConstants.ACTION_NONE");
    }

    // A null or empty selection falls through to the single-object command. Any other selection is
    // handled as a multi-object drop.
    if (timelineObjects != null && timelineObjects.length != 0) {

      // multi selection overrule the dragged timeline object

      // add all selected objects to the array
      final int length = timelineObjects.length + 1;
      // The array holds one more slot than the selection. The dragged object goes in slot 0, and
      // the selection is copied into slots 1 to n. With 3 selected objects, length is 4, and
      // arraycopy copies elements 0 to 2 into slots 1 to 3. The dragged object is not removed from
      // the selection, so it appears twice if the selection already holds it. An element that is
      // not an ITimelineObject makes arraycopy throw ArrayStoreException.
      final ITimelineObject toArray[] = new ITimelineObject[length];
      toArray[0] = (ITimelineObject) droppedTimelineObject;
      System.arraycopy(timelineObjects, 0, toArray, 1, length - 1);

      // and return a command to drop them all in the selected node
      command = new DefaultMultiDragAndDropCommand((IGanttChartNode) node, layer, toArray, (DefaultGanttChartModel) model, (IGanttChartNode) newNode, (DefaultGanttChartModel) newModel, dropAction);

    } else {

      // only move the item that was dragged into the new position
      // and return this command
      command = new DefaultDragAndDropCommand((IGanttChartNode) node, layer, (ITimelineObject) droppedTimelineObject, (DefaultGanttChartModel) model, (IGanttChartNode) newNode, (DefaultGanttChartModel) newModel, newStartTime, dropAction);
    }

    // The multi command is built without newStartTime. Only the single-object command receives it.
    return command;
  }

}
