/*
 * Base class for popup renderers whose panel is also its own inner border, painting a gradient
 * background with an outline. When pinned and arrow rendering is on, that shape is a polygon with
 * an upward notch, and pinning also raises the top inset to 8. Subclasses supply the body through
 * createContentArea, which the constructor calls; a header label above it shows the title and icon
 * and is underlined only when the title is not blank. Each getPopupRendererComponent overload
 * reconfigures this one instance and returns it. Property-change firing and repaint requests are
 * switched off, so that reconfiguration triggers no events or repaints.
 */
package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.util.DropShadowBorder;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreePath;

public abstract class AbstractPopupRenderer extends JPanel implements IPopupRenderer, Border {

    private static final Logger LOGGER = Logger.getLogger(AbstractPopupRenderer.class.getName());

    /**
     * Final, yet assigned after the header's border is created; that border reads it only when
     * painting, by which point the constructor has finished.
     */
    private final JLabel titleLabel;
    private final JPanel header;
    /**
     * Used both for the header underline and for the popup outline.
     */
    private Color lineColor = new Color(255, 235, 155).darker();
    private Color textColor = Color.BLACK;
    private Color backgroundColor1 = new Color(255, 255, 235);
    private Color backgroundColor2 = new Color(255, 255, 155);
    /**
     * Set by each overload and read by paintBorder and getBorderInsets to choose between the
     * notched shape and a plain rectangle.
     */
    private boolean pinned;
    private boolean renderingArrow = true;

    protected AbstractPopupRenderer() {
        // The drop shadow is the outer border and this panel the inner one, so paintBorder and
        // getBorderInsets below define the popup's background shape.
        setBorder(new CompoundBorder(
                new DropShadowBorder(),
                this));

        // Not opaque, so the pixels around the notched polygon stay unpainted.
        setOpaque(false);
        setLayout(new BorderLayout(5, 5));

        // Runs inside the super constructor, before the subclass's own field initializers, so the
        // content area cannot rely on those fields.
        JComponent content = createContentArea();
        if (content == null) {
            throw new IllegalArgumentException("the content of the popup renderer can not be NULL");
        }
        content.setBorder(new EmptyBorder(0, 5, 0, 5));
        add(BorderLayout.CENTER, content);

        header = new JPanel();
        header.setOpaque(false);
        header.setLayout(new BorderLayout());
        // Adds 5 pixels of side padding and a 1-pixel bottom inset, where a separator is drawn
        // only for a non-blank title.
        header.setBorder(new CompoundBorder(new EmptyBorder(0, 5, 0, 5), new Border() {

            public java.awt.Insets getBorderInsets(Component c) {
                return new Insets(0, 0, 1, 0);
            }

            public boolean isBorderOpaque() {
                return false;
            }

            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
                String txt = titleLabel.getText();
                if (txt != null && !txt.trim().equals("")) {
                    g.setColor(lineColor);
                    g.drawLine(x, y + height - 1, x + width, y + height - 1);
                }
            }
        }));
        add(BorderLayout.NORTH, header);

        // The placeholder text is replaced on every getPopupRendererComponent call.
        titleLabel = new JLabel("Titel");
        titleLabel.setForeground(Color.BLACK);
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setFont(getFont().deriveFont(Font.BOLD));
        titleLabel.setOpaque(false);
        header.add(BorderLayout.CENTER, titleLabel);
    }

    @Override
    public void validate(){
        super.validate();
        // Lays out the header and this panel directly after the normal validation pass, whatever
        // their validity flags say.
        header.doLayout();
        doLayout();
    }

    /**
     * Must return a non-null component; it is called once, from the constructor.
     */
    protected abstract JComponent createContentArea();

    // Implementation of IPopupRenderer ///////////////////////////////////////

    public JComponent getPopupRendererComponent(PopupLayer pl, Object titleValue, Object popupValue, TimelineObjectPath path, IGanttChartModel model, boolean pinned) {
        // Logs the inputs at FINE, then the enabled state follows the layer container and the
        // title and icon come from the overridable hooks.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(new StringBuilder("popup layer: ").append(pl).toString());
            LOGGER.fine(new StringBuilder("path: ").append(path).toString());
            LOGGER.fine(new StringBuilder("timeline model: ").append(model).toString());
        }

        setEnabled(pl.getLayerContainer().isEnabled());
        this.pinned = pinned;
        String title = getPopupTitleText(titleValue);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(new StringBuilder("title: ").append(title).toString());
        }

        titleLabel.setIcon(getTitleIcon(popupValue, path, model));
        titleLabel.setText(title);

        return this;
    }

    /**
     * Same steps as the timeline-path overload, with the icon hook taking a tree path.
     */
    public Component getPopupRendererComponent(PopupLayer pl, Object titleValue, Object popupValue, TreePath path, IGanttChartModel model, boolean pinned) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(new StringBuilder("popup layer: ").append(pl).toString());
            LOGGER.fine(new StringBuilder("path: ").append(path).toString());
            LOGGER.fine(new StringBuilder("timeline model: ").append(model).toString());
        }

        setEnabled(pl.getLayerContainer().isEnabled());
        this.pinned = pinned;
        String title = getPopupTitleText(titleValue);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(new StringBuilder("title: ").append(title).toString());
        }

        titleLabel.setIcon(getTitleIcon(popupValue, path, model));
        titleLabel.setText(title);

        return this;
    }

    public Component getPopupRendererComponent(PopupLayer pl, Object titleValue, Object popupValue, IRelationship relationship, IGanttChartModel model) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(new StringBuilder("popup layer: ").append(pl).toString());
            LOGGER.fine(new StringBuilder("relationship: ").append(relationship).toString());
            LOGGER.fine(new StringBuilder("timeline model: ").append(model).toString());
        }

        setEnabled(pl.getLayerContainer().isEnabled());
        // Relationship popups are never pinned, so they always get the plain rectangle and 1-pixel
        // insets.
        this.pinned = false;
        String title = getPopupTitleText(titleValue);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(new StringBuilder("title: ").append(title).toString());
        }

        titleLabel.setIcon(getTitleIcon(popupValue, relationship, model));
        titleLabel.setText(title);

        return this;
    }

    protected Icon getTitleIcon(Object popupValue, TimelineObjectPath path, IGanttChartModel model) {
        // Default hooks return null, so the title has no icon unless a subclass overrides them.
        return null;
    }

    protected Icon getTitleIcon(Object popupValue, TreePath path, IGanttChartModel model) {
        return null;
    }

    protected Icon getTitleIcon(Object popupValue, IRelationship relationship, IGanttChartModel model) {
        return null;
    }

    /**
     * Maps null to an empty string; nothing here calls it, so subclasses decide how the popup
     * value is shown.
     */
    protected String getPopupText(Object popupValue) {
        if (popupValue != null) {
            return popupValue.toString();
        }
        return "";
    }

    protected String getPopupTitleText(Object titleValue) {
        // A null title becomes an empty string, which the header border treats as blank and leaves
        // un-underlined.
        if (titleValue != null) {
            return titleValue.toString();
        }
        return "";
    }

    // Implementation of Border ///////////////////////////////////////////////
    public boolean isBorderOpaque() {
        return false;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Works on a copy of the graphics context, so the paint and stroke changes end with
        // dispose.
        Graphics2D g2d = (Graphics2D) g.create();

        // Unset entries stay 0, so the points are (0,6), (10,6), (16,0), (22,6), (w-1,6),
        // (w-1,h-1), (0,h-1), (0,6): a notch peaking at x 16 above a box whose top edge is at y 6.
        int[] xBuffer = new int[8];
        xBuffer[1] = 10;
        xBuffer[2] = 16;
        xBuffer[3] = 22;
        xBuffer[4] = width - 1;
        xBuffer[5] = width - 1;
        int[] xs = xBuffer;

        int[] yBuffer = new int[8];
        yBuffer[0] = 6;
        yBuffer[1] = 6;
        yBuffer[3] = 6;
        yBuffer[4] = 6;
        yBuffer[5] = height - 1;
        yBuffer[6] = height - 1;
        yBuffer[7] = 6;
        int[] ys = yBuffer;

        // The gradient runs vertically from the first colour at the top to the second at the full
        // height.
        g2d.setPaint(new GradientPaint(0, 0, backgroundColor1, 0, height, backgroundColor2));
        if (pinned && renderingArrow) {
            g2d.fillPolygon(xs, ys, 8);
        } else {
            g2d.fillRect(x, y, width, height);
        }
        g2d.setColor(lineColor);
        if (pinned && renderingArrow) {
            g2d.setStroke(new BasicStroke(1.0f));
            g2d.drawPolygon(xs, ys, 8);
        } else {
            g2d.drawRect(x, y, width - 1, height - 1);
        }
        g2d.dispose();
    }

    public Insets getBorderInsets(Component c) {
        // A pinned popup reserves 8 pixels on top for the notch, whether or not the arrow is
        // actually rendered.
        if (pinned) {
            return new Insets(8, 1, 1, 1);
        }
        return new Insets(1, 1, 1, 1);
    }

    // helper methods for client code /////////////////////////////////////////
    /**
     * Returns the label used to render the title icon and text.
     * @return the label used to render the title icon and text.
     */
    public JLabel getTitleLabel() {
        return titleLabel;
    }

    /**
     * Returns the start color used to paint the background gradient.
     * @return the start color used to paint the background gradient.
     */
    public Color getBackgroundColor1() {
        return backgroundColor1;
    }

    /**
     * Sets the start color used to paint the background gradient.
     * @param color the start color used to paint the background gradient.
     */
    public void setBackgroundColor1(Color color) {
        // Null colours are rejected here; the setters request no repaint, so changes show on the
        // next render.
        if (color == null) {
            throw new IllegalArgumentException("color can not be NULL");
        }
        this.backgroundColor1 = color;
    }

    /**
     * Returns the end color used to paint the background gradient.
     * @return the end color used to paint the background gradient.
     */
    public Color getBackgroundColor2() {
        return backgroundColor2;
    }

    /**
     * Sets the end color used to paint the background gradient.
     * @param color the end color used to paint the background gradient.
     */
    public void setBackgroundColor2(Color color) {
        if (color == null) {
            throw new IllegalArgumentException("color can not be NULL");
        }
        this.backgroundColor2 = color;
    }

    /**
     * Returns the line color of the renderer.
     * @return the line color of the renderer.
     */
    public Color getLineColor() {
        return lineColor;
    }

    /**
     * Sets the line color of the renderer.
     * @param color the line color of the renderer.
     */
    public void setLineColor(Color color) {
        if (color == null) {
            throw new IllegalArgumentException("color can not be NULL");
        }
        this.lineColor = color;
    }

    /**
     * Returns the text color of the popup renderer.
     * @return the text color of the popup renderer.
     */
    public Color getTextColor() {
        return textColor;
    }

    /**
     * Sets the text color of the popup renderer.
     * @param color the text color of the popup renderer.
     */
    public void setTextColor(Color color) {
        if (color == null) {
            throw new IllegalArgumentException("color can not be NULL");
        }
        this.textColor = color;
    }

    /**
     * Returns <code>TRUE</code>, if the arrow of the border is rendered.
     * @return <code>TRUE</code>, if the arrow of the border is rendered.
     */
    public boolean isRenderingArrow() {
        return renderingArrow;
    }

    /**
     * Enables / disables the rendering of the arrow.
     * @param renderArrow <code>TRUE</code>, if the arrow should be rendered.
     */
    public void setRenderingArrow(boolean renderArrow) {
        // Only takes effect while pinned, since paintBorder draws the notch only then.
        this.renderingArrow = renderArrow;
    }

    /////////////////////////////////////////////////////////////////////////
    // overridden methods that do nothing
    /////////////////////////////////////////////////////////////////////////
    @Override
    public boolean isVisible() {
        // Always reports itself as not visible.
        return false;
    }

    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, char oldValue, char newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, short oldValue, short newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, double oldValue, double newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, float oldValue, float newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, long oldValue, long newValue) {
    }

    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    }

    @Override
    public void repaint(long tm) {
    }

    @Override
    public void repaint() {
    }

    @Override
    public void repaint(int x, int y, int width, int height) {
    }

}
