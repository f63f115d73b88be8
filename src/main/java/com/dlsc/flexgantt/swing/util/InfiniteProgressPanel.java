package com.dlsc.flexgantt.swing.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A component that veils whatever lies below it with translucent white and shows a spinning
 * wheel of bars with a text below it, for work of unknown length. {@link #start()} fades the
 * veil in and starts the wheel, {@link #stop()} fades it out and then stops, and
 * {@link #interrupt()} stops at once. Used as a glass pane; it is not opaque.
 */
public class InfiniteProgressPanel extends JComponent implements ActionListener {

	/** Number of bars in the wheel. */
	private static final int BAR_COUNT = 12;

	/** Milliseconds between two frames of the animation. */
	private static final int FRAME_DELAY = 80;

	/** Number of frames a fade in or fade out takes. */
	private static final int RAMP_FRAMES = 6;

	/** The strongest opacity of the white veil (0 - 255). */
	private static final int VEIL_ALPHA = 150;

	private final Timer timer;

	private String text = "";

	/** Current fade level, from 0 (invisible) to RAMP_FRAMES (fully shown). */
	private int level;

	/** +1 while fading in, -1 while fading out, 0 otherwise. */
	private int ramp;

	/** Index of the bar that is drawn darkest in the current frame. */
	private int step;

	public InfiniteProgressPanel() {
		timer = new Timer(FRAME_DELAY, this);
		setOpaque(false);
	}

	/**
	 * Fades the veil in and starts the wheel. Calling it while running cancels a fade out.
	 */
	public void start() {
		ramp = 1;
		timer.start();
	}

	/**
	 * Fades the veil out; the animation stops once it is invisible.
	 */
	public void stop() {
		if (timer.isRunning()) {
			ramp = -1;
		}
	}

	/**
	 * Stops the animation at once and removes the veil without fading.
	 */
	public void interrupt() {
		timer.stop();
		ramp = 0;
		level = 0;
		repaint();
	}

	public void setText(String text) {
		this.text = text;
		repaint();
	}

	/**
	 * Advances the animation by one frame.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		step = (step + 1) % BAR_COUNT;
		level = Math.max(0, Math.min(RAMP_FRAMES, level + ramp));
		if (level == RAMP_FRAMES && ramp > 0) {
			ramp = 0;
		} else if (level == 0 && ramp < 0) {
			ramp = 0;
			timer.stop();
		}
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (level == 0) {
			return;
		}
		float fade = level / (float) RAMP_FRAMES;
		int width = getWidth();
		int height = getHeight();

		Graphics2D g2d = (Graphics2D) g.create();
		try {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setColor(new Color(255, 255, 255, (int) (VEIL_ALPHA * fade)));
			g2d.fillRect(0, 0, width, height);

			// The wheel takes a fifth of the smaller side, at least 24 pixels.
			int radius = Math.max(12, Math.min(width, height) / 10);
			int cx = width / 2;
			int cy = height / 2;
			RoundRectangle2D bar = new RoundRectangle2D.Double(radius / 2.0, -radius / 10.0, radius / 2.0,
					radius / 5.0, radius / 5.0, radius / 5.0);
			AffineTransform base = g2d.getTransform();
			for (int i = 0; i < BAR_COUNT; i++) {
				// The bar at step is the darkest; the ones behind it get lighter, like a trail.
				int age = (step - i + BAR_COUNT) % BAR_COUNT;
				int grey = 40 + age * 160 / BAR_COUNT;
				g2d.setColor(new Color(grey, grey, grey, (int) (255 * fade)));
				g2d.setTransform(base);
				g2d.translate(cx, cy);
				g2d.rotate(2 * Math.PI * i / BAR_COUNT);
				g2d.fill(bar);
			}
			g2d.setTransform(base);

			if (text != null && text.length() > 0) {
				Font font = getFont() != null ? getFont() : new Font("Dialog", Font.BOLD, 12);
				g2d.setFont(font.deriveFont(Font.BOLD));
				FontMetrics fm = g2d.getFontMetrics();
				g2d.setColor(new Color(0, 0, 0, (int) (255 * fade)));
				g2d.drawString(text, cx - fm.stringWidth(text) / 2, cy + radius + 10 + fm.getAscent());
			}
		} finally {
			g2d.dispose();
		}
	}

}
