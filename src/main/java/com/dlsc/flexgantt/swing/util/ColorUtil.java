/*
 * Holds, in static fields shared by all callers, the default alpha and the focus, selection, grid
 * and focus border colors. Selection colors come from the UIManager at class load, with blue and
 * white as fallbacks, and the focus colors copy them. Setters reject null except for the focus
 * border color.
 */
package com.dlsc.flexgantt.swing.util;

import java.awt.Color;

import javax.swing.UIManager;

public class ColorUtil {
	
	private ColorUtil() {}
	
	/**
	 * Shared by every caller; a change applies to later makeTransparent(Color) calls, not to
	 * colors already made.
	 */
	private static int defaultAlpha = 200;
	
	/**
	 * Creates a new color matching the given color but transparent
	 * with the default alpha level.
	 * 
	 * @param c the source color
	 * @return a transparent color
	 */
	public static Color makeTransparent(Color c) {
		if (c == null) {
			throw new IllegalArgumentException("color can not be NULL");
		}
		// Keeps red, green and blue and replaces the alpha, so an already transparent color gets
		// the default alpha, 200 unless changed.
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), defaultAlpha);
	}

	public static Color makeTransparent(Color c, int alphaLevel) {
		// No null or range check here; java.awt.Color rejects an alpha outside 0..255 with
		// IllegalArgumentException.
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), alphaLevel);
	}
	
	/**
	 * Returns the alpha value to create transparent colors with.
	 * 
	 * @return the alpha value
	 */
	public static int getDefaultAlpha() {
		return defaultAlpha;
	}
	
	/**
	 * Overrides the default alpha value to create transparent colors with.
	 * The default value is 200.
	 * 
	 * @param newDefaultAlpha the new alpha value in the range [0, 255]
	 */
	public static void setDefaultAlpha(int newDefaultAlpha) {
		if (newDefaultAlpha < 0 || newDefaultAlpha > 255) {
			throw new IllegalArgumentException("the alpha value must be in the range of [0, 255] but was " + newDefaultAlpha);
		}
		defaultAlpha = newDefaultAlpha;
	}

	private static Color focusForeground;
	private static Color focusBackground;
	/**
	 * Read once at class load, from the look and feel active at that moment; the value is null if
	 * the key is unset.
	 */
	private static Color selectionForeground = UIManager.getColor("Table.selectionForeground");
	private static Color selectionBackground = UIManager.getColor("Table.selectionBackground");
	private static Color gridColor = Color.GRAY;
	private static Color focusBorderColor;
	
	static {
		if (selectionBackground == null) {
			selectionBackground = Color.BLUE;
		}
		if (selectionForeground == null) {
			selectionForeground = Color.WHITE;
		}
		
		// Copied once at initialization, so later calls to the selection setters leave the focus
		// colors unchanged.
		focusForeground = selectionForeground;
		focusBackground = selectionBackground;
		
		focusBorderColor = focusBackground;
		// On Mac OS X the focus border keeps the focus background; on any other os.name it is
		// plain blue.
		if (!System.getProperty("os.name").toLowerCase().startsWith("mac os x")) {
			focusBorderColor = Color.BLUE;
		}
	}
	
	public static Color getFocusForeground() {
		return focusForeground;
	}

	public static void setFocusForeground(Color focusForeground) {
		if (focusForeground == null) {
			throw new IllegalArgumentException("focus foreground color can not be NULL");
		}
		ColorUtil.focusForeground = focusForeground;
	}

	public static Color getFocusBackground() {
		return focusBackground;
	}

	public static void setFocusBackground(Color focusBackground) {
		if (focusBackground == null) {
			throw new IllegalArgumentException("focus background color can not be NULL");
		}
		ColorUtil.focusBackground = focusBackground;
	}

	public static Color getSelectionForeground() {
		return selectionForeground;
	}

	public static void setSelectionForeground(Color selectionForeground) {
		if (selectionForeground == null) {
			throw new IllegalArgumentException("selection foreground color can not be NULL");
		}
		ColorUtil.selectionForeground = selectionForeground;
	}

	public static Color getSelectionBackground() {
		return selectionBackground;
	}

	public static void setSelectionBackground(Color selectionBackground) {
		if (selectionBackground == null) {
			throw new IllegalArgumentException("selection background color can not be NULL");
		}
		ColorUtil.selectionBackground = selectionBackground;
	}

	public static Color getGridColor() {
		return gridColor;
	}

	public static void setGridColor(Color gridColor) {
		if (gridColor == null) {
			throw new IllegalArgumentException("grid color can not be NULL");
		}
		ColorUtil.gridColor = gridColor;
	}

	public static Color getFocusBorderColor() {
		return focusBorderColor;
	}

	public static void setFocusBorderColor(Color focusBorderColor) {
		// Unlike the other setters this accepts null.
		ColorUtil.focusBorderColor = focusBorderColor;
	}
	
}
