package com.dlsc.flexgantt.icons;

import java.awt.Dimension;

import javax.swing.Icon;

/**
 * A set of icons of one size, one per {@link IconId}. {@link IconRegistry} serves the icons of the
 * current map to the whole application.
 */
public interface IIconMap {

	/**
	 * Returns the icon stored for the given id.
	 * 
	 * @param id
	 *            the icon id
	 * @return the icon, or null if the map holds none for the id
	 */
	Icon getIcon(IconId id);

	/**
	 * Returns a grayed variant of the icon stored for the given id, for disabled controls.
	 * 
	 * @param id
	 *            the icon id
	 * @return the disabled icon, or null if the map holds none for the id
	 */
	Icon getDisabledIcon(IconId id);

	/**
	 * Stores an icon under the given id, replacing the one stored before.
	 * 
	 * @param id
	 *            the icon id
	 * @param icon
	 *            the icon
	 */
	void setIcon(IconId id, Icon icon);

	/**
	 * Returns the size of the icons in this map in pixels.
	 * 
	 * @return the icon dimension
	 */
	Dimension getIconDimension();
}
