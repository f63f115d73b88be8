package com.dlsc.flexgantt.swing.util;

import com.dlsc.flexgantt.icons.BlankIcon;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Gives every icon-less item a blank icon sized to the largest icon in the same menu, so item
 * texts line up. Nothing is padded when no item has an icon.
 */
public class MenuCleaner {
	
	public static void clean(JPopupMenu popup) {
		if (popup == null) {
			throw new IllegalArgumentException("popup can not be NULL");
		}
		
		// first scan the menu to see how big the menu items should be
		boolean containsIcons = false;
		int width = 0;
		int height = 0;
		// Only JMenuItems count. Separators and other components are skipped.
		for (Component comp : popup.getComponents()) {
			if (comp instanceof JMenuItem) {
				JMenuItem item = (JMenuItem) comp;
				Icon icon = item.getIcon();
				if (icon != null) {
					containsIcons = true;
					// Width and height are maximized separately. Example: icons of 16 x 12 and 12
					// x 16 give a 16 x 16 blank icon.
					width = Math.max(width, icon.getIconWidth());
					height = Math.max(height, icon.getIconHeight());
				}
				// a JMenu is also a JMenuItem, so sub menus are cleaned here
				if (comp instanceof JMenu) {
					MenuCleaner.clean((JMenu)comp);
				}
			}
		}
			
		if (containsIcons) {
			// One blank icon instance is shared by all items of this menu.
			Icon blankIcon = new BlankIcon(width, height);
			// fix all menu items that contain no icon
			for (Component comp : popup.getComponents()) {
				if (comp instanceof JMenuItem) {
					JMenuItem item = (JMenuItem) comp;
					if (item.getIcon() == null) {
						item.setIcon(blankIcon);
					}
				}
			}
		}
	}
	
	public static void clean(JMenu menu) {
		if (menu == null) {
			throw new IllegalArgumentException("menu can not be NULL");
		}
		
		// first scan the menu to see how big the menu items should be
		boolean containsIcons = false;
		int width = 0;
		int height = 0;
		for (int i = 0, length = menu.getItemCount(); i < length; i++) {
			JMenuItem item = menu.getItem(i);
			// separators are returned as null
			if (item == null) {
				continue;
			}
			Icon icon = item.getIcon();
			if (icon != null) {
				containsIcons = true;
				width = Math.max(width, icon.getIconWidth());
				height = Math.max(height, icon.getIconHeight());
			}
		}
		
		if (containsIcons) {
			Icon blankIcon = new BlankIcon(width, height);
			// fix all menu items that contain no icon
			for (int i = 0, length = menu.getItemCount(); i < length; i++) {
				JMenuItem item = menu.getItem(i);
				if (item == null) {
					continue;
				}
				if (item.getIcon() == null) {
					item.setIcon(blankIcon);
				}
				// Submenus are padded with their own icon sizes, independent of this menu.
				if (item instanceof JMenu) {
					MenuCleaner.clean((JMenu) item);
				}
			}
		}
	}
}
