package com.dlsc.flexgantt.swing;

import java.awt.Component;
import java.awt.event.InputEvent;

/**
 * Implemented by components with editable cells (the tree table and the
 * spreadsheet layer). The gantt chart uses it to forward typed keys to the
 * cell that has the focus.
 */
public interface IEditable {

	/**
	 * Returns whether a cell of the component is being edited.
	 * 
	 * @return true while an editor is installed
	 */
	boolean isEditing();

	/**
	 * Starts editing the cell that currently has the focus.
	 * 
	 * @param evt
	 *            the event that started the editing or null if it was
	 *            started by a key
	 * @return false if editing could not be started or was cancelled
	 */
	boolean editCellFocused(InputEvent evt);

	/**
	 * Returns the component of the active cell editor.
	 * 
	 * @return the editor component or null when not editing
	 */
	Component getEditorComponent();

	/**
	 * Removes the active cell editor.
	 */
	void removeEditor();

	/** Moves the cell focus one row down. */
	void focusOnCellBelow();

	/** Moves the cell focus one row up. */
	void focusOnCellAbove();

	/** Moves the cell focus to the previous cell. */
	void focusOnCellPrevious();

	/** Moves the cell focus to the next cell. */
	void focusOnCellNext();

	/** Moves the cell focus to the first cell. */
	void focusOnFirstCell();

	/** Moves the cell focus to the last cell. */
	void focusOnLastCell();

	/** Moves the cell focus one page up. */
	void focusOnPageUp();

	/** Moves the cell focus one page down. */
	void focusOnPageDown();
}
