package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.policy.layer.IGridPolicy;

/**
 * A component that snaps the times it edits to a grid, e.g. a layer
 * container or the eventline. The grid is either fixed to a granularity,
 * automatic (it follows the dateline's granularity) or off.
 * 
 * @see GridControl
 * @see AbstractGanttChart#getGridComponents()
 */
public interface IGridComponent {

	/**
	 * Returns the name of the component, shown as the title of its grid
	 * selector.
	 * 
	 * @return the component name
	 */
	String getGridComponentName();

	/**
	 * Returns the fixed grid granularity.
	 * 
	 * @return the granularity or null if the grid is automatic or off
	 */
	IGranularity getGridGranularity();

	/**
	 * Sets a fixed grid granularity.
	 * 
	 * @param granularity
	 *            the granularity or null for an automatic grid or no grid
	 */
	void setGridGranularity(IGranularity granularity);

	/**
	 * Returns whether the grid follows the granularity of the dateline.
	 * 
	 * @return true if the grid is automatic
	 */
	boolean isGridAutomatic();

	/**
	 * Sets whether the grid follows the granularity of the dateline.
	 * 
	 * @param auto
	 *            true for an automatic grid
	 */
	void setGridAutomatic(boolean auto);

	/**
	 * Returns whether a grid control is shown for this component.
	 * 
	 * @return true if the grid control is visible
	 */
	boolean isGridControlVisible();

	/**
	 * Returns the policy that adjusts times to the grid.
	 * 
	 * @return the grid policy
	 */
	IGridPolicy getGridPolicy();

	/**
	 * Adds a listener that is informed about grid changes.
	 * 
	 * @param l
	 *            the listener
	 */
	void addGridComponentListener(IGridComponentListener l);

	/**
	 * Removes a grid listener.
	 * 
	 * @param l
	 *            the listener
	 */
	void removeGridComponentListener(IGridComponentListener l);
}
