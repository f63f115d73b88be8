package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

/**
 * The default drag info renderer. It shows the text of the drag information object (which may
 * span several lines) in a small box with a line border.
 */
public class DefaultDragInfoRenderer extends JTextArea implements IDragInfoRenderer {

    public DefaultDragInfoRenderer() {
        setEditable(false);
        setOpaque(true);
        setBackground(new Color(255, 255, 225));
        setForeground(Color.BLACK);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
            BorderFactory.createEmptyBorder(2, 4, 2, 4)));
    }

    /**
     * Always returns this same instance, set to the text of the given drag info.
     */
    public Component getDragInfoRendererComponent(DragLayer layer, TimelineObjectPath path, Object dragInfo, ITimeSpan dropSpan, int dragAction) {
        if (dragInfo != null) {
            setText(dragInfo.toString());
        } else {
            setText("");
        }
        return this;
    }

    /**
     * The renderer is only used for painting, so it reports itself as not visible and ignores
     * repaint requests.
     */
    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void repaint() {
    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
    }
}
