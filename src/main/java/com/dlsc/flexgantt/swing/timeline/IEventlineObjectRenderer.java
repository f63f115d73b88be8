package com.dlsc.flexgantt.swing.timeline;

import java.awt.Component;
import java.awt.Insets;

/**
 * A renderer paints the objects of the eventline. The eventline registers
 * renderers per object type and paints the returned component with a cell
 * renderer pane across the time span of the object, reduced by the
 * renderer's insets.
 * 
 * @see Eventline#setEventlineObjectRenderer(Class, IEventlineObjectRenderer)
 */
public interface IEventlineObjectRenderer {

	/**
	 * Returns the component used to paint an eventline object.
	 * 
	 * @param eventline
	 *            the eventline being painted
	 * @param eventlineObject
	 *            the object to paint
	 * @param selected
	 *            true if the object is selected
	 * @param active
	 *            true if the object is under the mouse or being dragged
	 * @return the rendering component
	 */
	Component getEventlineRendererComponent(Eventline eventline, Object eventlineObject, boolean selected,
			boolean active);

	/**
	 * Returns the insets by which the bounds of an object are reduced before
	 * it is painted. Negative left and right insets widen the bounds, so that
	 * events (objects without duration) get a visible width.
	 * 
	 * @return the insets
	 */
	Insets getEventlineRendererInsets();
}
