package com.dlsc.flexgantt.icons.gif16eclipse;

import com.dlsc.flexgantt.icons.AbstractIconMap;
import com.dlsc.flexgantt.icons.IconId;

import java.util.Locale;

/**
 * The default icon map: one GIF per {@link IconId}, stored beside this class and named after the id
 * in lower case (e.g. <code>zoom_in.gif</code> for {@link IconId#ZOOM_IN}). The icons are 16x16; the
 * CURSOR_* images are 32x32, the cursor size the hot spots of the edit and lasso cursors are set
 * for.
 */
public class Gif16EclipseIconMap extends AbstractIconMap {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the map and loads the icons of all ids.
	 */
	public Gif16EclipseIconMap() {
		super(16, 16);
		for (IconId id : IconId.values()) {
			setIcon(id, loadIcon(Gif16EclipseIconMap.class, getFileName(id)));
		}
	}

	/**
	 * Returns the name of the icon file of the given id, relative to this class.
	 * 
	 * @param id
	 *            the icon id
	 * @return the file name, e.g. <code>zoom_in.gif</code>
	 */
	private static String getFileName(IconId id) {
		return id.name().toLowerCase(Locale.ENGLISH) + ".gif"; //$NON-NLS-1$
	}
}
