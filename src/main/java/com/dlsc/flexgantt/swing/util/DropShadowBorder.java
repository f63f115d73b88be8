package com.dlsc.flexgantt.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;

import javax.swing.border.Border;

/**
 * A {@link Border border} that paints a soft shadow to the right of and below the component, as
 * if light fell from the upper left. The shadow takes <code>size</code> pixels on the right and
 * bottom sides; the top and left sides have no insets.
 */
public class DropShadowBorder implements Border {

	/**
	 * Opacity of the shadow at its darkest point, directly next to the component.
	 */
	private static final float OPACITY = 0.5f;

	/**
	 * The colour of one ring of the shadow: the shadow colour with one step of opacity.
	 */
	private final Color ringColor;
	private final int size;
	private final Insets insets;

	/**
	 * Creates a black shadow of six pixels.
	 */
	public DropShadowBorder() {
		this(Color.BLACK, 6);
	}

	/**
	 * Creates a shadow of the given colour and size.
	 * 
	 * @param shadowColor
	 *            the colour of the shadow (its alpha is replaced)
	 * @param size
	 *            the width of the shadow in pixels
	 * @throws IllegalArgumentException
	 *             if the colour is null or the size is negative
	 */
	public DropShadowBorder(Color shadowColor, int size) {
		if (shadowColor == null) {
			throw new IllegalArgumentException("shadow color can not be NULL");
		}
		if (size < 0) {
			throw new IllegalArgumentException("shadow size can not be negative");
		}
		this.size = size;
		this.insets = new Insets(0, 0, size, size);
		int steps = size - size / 2 + 1;
		int alphaStep = Math.max(1, Math.round(255 * OPACITY / steps));
		this.ringColor = new Color(shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue(), alphaStep);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return insets;
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (size == 0) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g.create();
		try {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// The area covered by the component itself is left alone, so the shadow only shows
			// in the right and bottom strips.
			Rectangle inner = new Rectangle(x, y, width - size, height - size);
			Area clip = new Area(new Rectangle(x, y, width, height));
			clip.subtract(new Area(inner));
			g2d.clip(clip);

			// The shadow is the inner rectangle moved by half the size and blurred by the other
			// half. Rings from the outer edge inwards are filled on top of each other, so each
			// ring adds one step of opacity: a linear fall-off towards the outer edge.
			int offset = size / 2;
			int blur = size - offset;
			g2d.setColor(ringColor);
			for (int i = blur; i >= 0; i--) {
				int arc = 2 * i;
				g2d.fillRoundRect(inner.x + offset - i, inner.y + offset - i, inner.width + 2 * i,
						inner.height + 2 * i, arc, arc);
			}
		} finally {
			g2d.dispose();
		}
	}

}
