package com.dlsc.flexgantt.model.eventline;

/**
 * The selection model of an eventline. It keeps the selected eventline objects
 * and informs its listeners when the selection changes.
 *
 * @see IEventlineSelectionListener
 * @see EventlineSelectionModelEvent
 */
public interface IEventlineSelectionModel {

  /**
   * The selection modes.
   */
  enum Mode {

    /**
     * At most one object is selected; adding one replaces the selection.
     */
    SINGLE_SELECTION,
    /**
     * Any number of objects can be selected.
     */
    MULTIPLE_SELECTION
  }

  /**
   * @param eventlineObject the object to select
   */
  void addSelection(Object eventlineObject);

  /**
   * @param eventlineObject the object to deselect
   */
  void removeSelection(Object eventlineObject);

  /**
   * @return the selected objects
   */
  Object[] getSelection();

  /**
   * Deselects all objects.
   */
  void clearSelection();

  /**
   * @param eventlineObject an eventline object
   * @return true if the object is selected
   */
  boolean isSelected(Object eventlineObject);

  /**
   * @param mode the new selection mode
   */
  void setSelectionMode(Mode mode);

  /**
   * @return the selection mode
   */
  Mode getSelectionMode();

  /**
   * @param l the listener to add
   */
  void addEventlineSelectionListener(IEventlineSelectionListener l);

  /**
   * @param l the listener to remove
   */
  void removeEventlineSelectionListener(IEventlineSelectionListener l);
}
