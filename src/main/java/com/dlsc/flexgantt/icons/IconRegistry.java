package com.dlsc.flexgantt.icons;

import com.dlsc.flexgantt.icons.gif16eclipse.Gif16EclipseIconMap;

import java.awt.Dimension;
import java.awt.Image;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * global registry for icons.
 * 
 * this class cannot be instantiated within an application or extended.
 */
public class IconRegistry {

	private static final Logger LOGGER = Logger.getLogger(IconRegistry.class.getName());

	/**
	 * One static map serves every caller in the application. Replacing it changes all later
	 * lookups through this class.
	 */
	private static IIconMap iconMap = new Gif16EclipseIconMap();

	/**
	 * private constructor that enforces a no-instantation.
	 */
	private IconRegistry() {
	}

	/**
	 * gets a single icon with the given icon id.
	 * 
	 * @param id
	 *           unique icon id for an existing icon
	 * @return the requested icon
	 */
	public static Icon getIcon(IconId id) {
		LOGGER.fine(new StringBuilder("getting icon ").append(id).toString()); //$NON-NLS-1$
		Icon icon = iconMap.getIcon(id);
		LOGGER.fine(new StringBuilder("returning icon = ").append(icon).toString()); //$NON-NLS-1$
		return icon;
	}

	/**
	 * gets a single disabled icon with the given icon id.
	 * 
	 * @param id
	 *           unique icon id for an existing icon
	 * @return the requested icon
	 */
	public static Icon getDisabledIcon(IconId id) {
		LOGGER.fine(new StringBuilder("getting disabled icon ").append(id).toString()); //$NON-NLS-1$
		Icon icon = iconMap.getDisabledIcon(id);
		LOGGER.fine(new StringBuilder("returning disabled icon = ").append(icon).toString()); //$NON-NLS-1$
		return icon;
	}

	/**
	 * gets the image for a specific icon.
	 * 
	 * @param id
	 *           unique icon id for an existing image icon
	 * @return the image of the requested icon
	 */
	public static Image getImage(IconId id) {
		// The registered icon must be an ImageIcon, or this cast throws ClassCastException. An
		// unknown id yields null and fails on getImage.
		ImageIcon icon = (ImageIcon) getIcon(id);
		return icon.getImage();
	}

	/**
	 * sets a new icon with the given icon id.
	 * 
	 * @param id
	 *             unique icon id
	 * @param icon
	 *             icon
	 */
	public static void setIcon(IconId id, Icon icon) {
		LOGGER.fine(new StringBuilder("setting icon id = ").append(id) //$NON-NLS-1$
				.append(" icon = ").append(icon).toString()); //$NON-NLS-1$
		// The check comes after logging, so attempts to set a null icon are still logged.
		if (icon == null) {
			throw new IllegalArgumentException("icon can not be NULL");
		}
		iconMap.setIcon(id, icon);
	}

	/**
	 * gets the icon map that holds all globally known icons.
	 * 
	 * @return the application wide icon map.
	 */
	public static IIconMap getIconMap() {
		return iconMap;
	}

	/**
	 * sets a new icon map.
	 * 
	 * @param iconMap
	 *                icon map
	 */
	public static void setIconMap(IIconMap iconMap) {
		LOGGER.fine(new StringBuilder("setting icon map = ").append(iconMap).toString()); //$NON-NLS-1$
		// A null map is rejected, so every static method can call iconMap without a null check.
		if (iconMap == null) {
			throw new IllegalArgumentException("icon map can not be NULL");
		}
		// Later calls read the new map. Icons set on the previous map are not carried over.
		IconRegistry.iconMap = iconMap;
	}

	/**
	 * gets the default dimension for all icons in pixels.
	 * 
	 * @return the dimension of the icon.
	 */
	public static Dimension getIconDimension() {
		// The dimension comes from whichever map is current, so it changes with setIconMap.
		return iconMap.getIconDimension();
	}
}
