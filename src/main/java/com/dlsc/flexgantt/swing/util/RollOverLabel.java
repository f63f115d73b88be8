/*
 * A label with a hand cursor and a raised border that can highlight itself while the mouse is over
 * it. When showingFocus is on, mouseEntered stores the current foreground, background and opacity
 * and switches to the focus colours. mouseExited puts the stored values back, so it relies on a
 * matching earlier enter having stored them.
 */
package com.dlsc.flexgantt.swing.util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class RollOverLabel extends JLabel implements MouseListener {

    /**
     * Both focus colours are read once per label, in the initializer below, before any constructor
     * body runs.
     */
    private Color focusForeground;
    private Color focusBackground;

    /**
     * Saved on mouse enter and restored on mouse exit.
     */
    private Color bgColor;
    private Color fgColor;

    private boolean opaque;

    /**
     * Starts false, so no highlighting happens until setShowingFocus(true) is called.
     */
    private boolean showingFocus;

    {
        focusForeground = ColorUtil.getFocusForeground();
        focusBackground = ColorUtil.getFocusBackground();
    }

    public void setShowingFocus(boolean showingFocus) {
        this.showingFocus = showingFocus;
    }

    public boolean isShowingFocus() {
        return showingFocus;
    }

    public RollOverLabel() {
        init();
    }

    public RollOverLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
        init();
        // init forces CENTER, so the alignment given to the superclass constructor has to be set
        // again.
        setHorizontalAlignment(horizontalAlignment);
    }

    public RollOverLabel(Icon image) {
        super(image);
        init();
    }

    public RollOverLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
        init();
        setHorizontalAlignment(horizontalAlignment);
    }

    public RollOverLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
        init();
        setHorizontalAlignment(horizontalAlignment);
    }

    public RollOverLabel(String text) {
        super(text);
        init();
    }

    /**
     * Every constructor calls this, so each label gets the hand cursor, centred text (unless an
     * alignment is passed to the constructor), the border and itself as mouse listener.
     */
    private void init() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(new CompoundBorder(new Simple3DBorder(), new EmptyBorder(0, 5, 0, 5)));
        addMouseListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (isShowingFocus()) {
            fgColor = getForeground();
            bgColor = getBackground();
            // Opacity is saved too, because highlighting forces the label opaque and exit must
            // restore whatever it was before.
            opaque = isOpaque();

            setForeground(focusForeground);
            setBackground(focusBackground);
            // A JLabel paints its background only when it is opaque, so without this the focus
            // background would not show.
            setOpaque(true);
            repaint();

        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (isShowingFocus()) {
            setForeground(fgColor);
            setBackground(bgColor);
            setOpaque(opaque);
            repaint();

        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }
}
