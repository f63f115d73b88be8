package com.dlsc.flexgantt.icons;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The map itself stores the icons, keyed by IconId.
 */
public abstract class AbstractIconMap extends HashMap<IconId, Icon> implements IIconMap {

	private static final Logger LOGGER = Logger.getLogger(AbstractIconMap.class.getName());

	private List<String> fileNames = new ArrayList<>();
	private Dimension dimension;

	/**
	 * default constructor.
	 * 
	 * @param iconWidth
	 *                  width of all icons in this map in pixels
	 * @param iconHeight
	 *                  height of all icons in this map in pixels
	 * @throws IllegalArgumentException
	 *                                  <ul>
	 *                                  <li>icon width and height must be
	 *                                  larger than 0</li>
	 *                                  </ul>
	 */
	protected AbstractIconMap(int iconWidth, int iconHeight) {
		// Initial capacity 32 for the backing HashMap.
		super(32);
		if (iconWidth <= 0) {
			throw new IllegalArgumentException("icon width must be larger than 0");
		}
		if (iconHeight <= 0) {
			throw new IllegalArgumentException("icon height must be larger than 0");
		}
		dimension = new Dimension(iconWidth, iconHeight);
	}

	/**
	 * @see IIconMap#getIcon(IconId)
	 */
	@Override
	public Icon getIcon(IconId id) {
		return get(id);
	}

	/**
	 * @see IIconMap#getIconDimension()
	 */
	@Override
	public Dimension getIconDimension() {
		return dimension;
	}

	/**
	 * @see IIconMap#getDisabledIcon(IconId)
	 */
	@Override
	public Icon getDisabledIcon(IconId id) {
		Icon icon = get(id);
		// Only an ImageIcon has an image that can be grayed. Any other icon is returned unchanged,
		// and an unknown id returns null.
		if (icon instanceof ImageIcon) {
			ImageIcon imageIcon = (ImageIcon) icon;
			Image image = imageIcon.getImage();
			image = GrayFilter.createDisabledImage(image);
			// a new icon keeps the stored icon unchanged
			return new ImageIcon(image);
		}
		return icon;
	}

	/**
	 * @see IIconMap#setIcon(IconId, Icon)
	 */
	@Override
	public void setIcon(IconId id, Icon icon) {
		// A null icon is rejected, but a null id is allowed because HashMap accepts a null key.
		if (icon == null) {
			throw new IllegalArgumentException("icon can not be NULL");
		}
		put(id, icon);
	}

	/**
	 * loads an icon using the given file name relative to the icon map.
	 * 
	 * @param iconMap
	 *                     class that handles the loading of the icon
	 * @param fileName
	 *                     name of the icon file
	 * @return an icon for the given file name
	 */
	protected Icon loadIcon(Class<? extends AbstractIconMap> iconMap, String fileName) {
		LOGGER.fine(new StringBuilder("loading icon file: ").append(fileName) //$NON-NLS-1$
				.append(" relative to class ").append(iconMap).toString()); //$NON-NLS-1$
		// The name is recorded before the lookup, so it is listed even when the resource cannot be
		// found.
		fileNames.add(fileName);
		// Class.getResource resolves a name without a leading slash relative to that class's
		// package. It returns null when nothing is found.
		URL url = iconMap.getResource(fileName);
		if (url == null) {
			return null;
		}
		Image img = Toolkit.getDefaultToolkit().getImage(url);
		// Toolkit.getImage may load the image data lazily, so a non-null image does not mean the
		// file was readable.
		if (img != null) {
			return new ImageIcon(img);
		}
		return null;
	}

	/**
	 * gets the list of loaded file names.
	 * 
	 * @return the loaded file names.
	 */
	public List<String> getLoadedFileNames() {
		// This is the live list, not a copy; every loadIcon call adds to it.
		return fileNames;
	}
}
