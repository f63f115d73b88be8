package com.dlsc.flexgantt.swing.mac;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * A label UI that paints the text of enabled labels embossed, in the style of Aqua window headers:
 * the text is first drawn one pixel lower in a light emphasis colour and then in the text colour
 * on top of it. The text colour depends on whether the label's window has the focus. One instance
 * per label, the colours are kept per instance.
 */
public class EmphasizedLabelUI extends BasicLabelUI {

	private static final Color DEFAULT_FOCUSED_FONT_COLOR = new Color(0x000000);
	private static final Color DEFAULT_UNFOCUSED_FONT_COLOR = new Color(0x3f3f3f);
	private static final Color DEFAULT_EMPHASIS_COLOR = new Color(255, 255, 255, 110);

	private final Color focusedColor;
	private final Color unfocusedColor;
	private final Color emphasisColor;

	public EmphasizedLabelUI() {
		this(DEFAULT_FOCUSED_FONT_COLOR, DEFAULT_UNFOCUSED_FONT_COLOR, DEFAULT_EMPHASIS_COLOR);
	}

	/**
	 * Creates the UI with the given colours.
	 * 
	 * @param focusedColor
	 *            text colour while the window has the focus
	 * @param unfocusedColor
	 *            text colour while the window does not have the focus
	 * @param emphasisColor
	 *            colour of the text drawn one pixel below
	 */
	public EmphasizedLabelUI(Color focusedColor, Color unfocusedColor, Color emphasisColor) {
		this.focusedColor = focusedColor;
		this.unfocusedColor = unfocusedColor;
		this.emphasisColor = emphasisColor;
	}

	@Override
	protected void paintEnabledText(JLabel label, Graphics g, String text, int textX, int textY) {
		int mnemonicIndex = label.getDisplayedMnemonicIndex();
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(emphasisColor);
		BasicGraphicsUtils.drawStringUnderlineCharAt(label, g2d, text, mnemonicIndex, textX, textY + 1);
		g2d.setColor(isWindowFocused(label) ? focusedColor : unfocusedColor);
		BasicGraphicsUtils.drawStringUnderlineCharAt(label, g2d, text, mnemonicIndex, textX, textY);
	}

	/**
	 * A label outside any window (for example one that is only printed) counts as focused.
	 */
	private static boolean isWindowFocused(JComponent comp) {
		Window window = SwingUtilities.getWindowAncestor(comp);
		return window == null || window.isFocused();
	}
}
