package com.dlsc.flexgantt.swing;

import java.util.EventListener;

/**
 * Listener interface for classes that want to be informed about changes of
 * the grid settings of a grid component.
 * 
 * @see IGridComponent
 */
public interface IGridComponentListener extends EventListener {

	/**
	 * Called when the grid granularity, the automatic grid flag or the
	 * visibility of the grid control of a grid component has changed.
	 */
	void gridComponentChanged();
}
