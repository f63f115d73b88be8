package com.dlsc.flexgantt.icons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.MediaTracker;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class IconRegistryTest {

	@Test
	void everyIconIdHasALoadedIcon() {
		for (IconId id : IconId.values()) {
			// the cursor code casts these to ImageIcon, so every icon of the default map must be one
			ImageIcon icon = (ImageIcon) IconRegistry.getIcon(id);
			assertEquals(MediaTracker.COMPLETE, icon.getImageLoadStatus(), "icon file of " + id);
			// cursor hot spots reach up to (31,15), so cursor images are 32 pixels wide
			int size = id.name().startsWith("CURSOR_") ? 32 : 16;
			assertEquals(size, icon.getIconWidth(), id.toString());
			assertEquals(size, icon.getIconHeight(), id.toString());
			assertNotNull(IconRegistry.getDisabledIcon(id), id.toString());
		}
	}
}
