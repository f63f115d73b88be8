package com.dlsc.flexgantt.swing.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;

import javax.swing.border.Border;

/**
 * A {@link Border border} to paint a one pixel line on selected sides of a component.
 */
public class CustomizableLineBorder implements Border {
	
	/**
	 * Each enabled side reserves one pixel, each disabled side zero. The same Insets instance is
	 * returned to every caller.
	 */
	private final Insets insets = new Insets(0, 0, 0, 0);
	private boolean top;
	private boolean bottom;
	private boolean left;
	private boolean right;
	private Color color;
	private Stroke stroke = new BasicStroke();

	/**
     * Constructor specifying the line color and stroke.
     */
    public CustomizableLineBorder(boolean top, boolean left, boolean bottom, boolean right, Color color, Stroke stroke) {
    	this.stroke = stroke;
    	this.top = top;
    	this.left = left;
    	this.bottom = bottom;
    	this.right = right;
    	if (top) insets.top = 1;
    	if (left) insets.left = 1;
    	if (bottom) insets.bottom = 1;
    	if (right) insets.right = 1;
        // A null color makes paintBorder shade each line from the component background at paint
        // time.
        this.color = color;
    }

    public CustomizableLineBorder(boolean top, boolean left, boolean bottom, boolean right, Color color) {
    	this(top, left, bottom, right, color, new BasicStroke());
    }
    
    /**
     * Constructor using default line color.
     */
    public CustomizableLineBorder(boolean top, boolean left, boolean bottom, boolean right) {
        // Passes a null color, so lines are shaded from the background.
        this(top, left, bottom, right, null);
    }

    /**
     * Constructor using default line color and all borders are drawn
     */
    public CustomizableLineBorder() {
        this(true, true, true, true);
    }

    /**
     * Returns the {@code Insets} object for this border.
     *
     * @param c the component for which the border is to be painted.
     * @return the border insets object
     */
    @Override
    public Insets getBorderInsets(Component c) {
        return insets;
    }

    /**
     * Returns the flag indicating whether this border fills every pixel in
     * its rectangle.
     *
     * @return {@code true} if this border is opaque; otherwise, {@code false}.
     */
    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    /**
     * Paints the four possible lines. Without a line color the top and left lines
     * use a brighter and the bottom and right lines a darker shade of the component background.
     *
     * @param c the component for which the border is being painted.
     * @param g the paint graphics.
     * @param x the x position of the border.
     * @param y the y position of the border.
     * @param width the width of the border.
     * @param height the height of the border.
     */
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    	// Swing passes a Graphics2D when painting components. The stroke set here stays on g after
    	// this method returns.
    	Graphics2D g2d = (Graphics2D) g;
    	g2d.setStroke(stroke);
    	if (top) {
	    	if (this.color != null) {
	    		g2d.setColor(this.color);
	    	} else {
		        g2d.setColor(c.getBackground().brighter());
	    	}
	        // End points use width - 1 and height - 1 so lines fall inside the bounds. Example:
	        // width 100 draws x from 0 to 99.
	        g2d.drawLine(x, y, x + width - 1, y);
    	}
    	
    	if (left) {
	    	if (this.color != null) {
	    		g2d.setColor(this.color);
	    	} else {
		        g2d.setColor(c.getBackground().brighter());
	    	}
	        g2d.drawLine(x, y, x, y + height - 1);
	
    	}
	
    	if (bottom) {
	    	if (this.color != null) {
	    		g2d.setColor(this.color);
	    	} else {
		        g2d.setColor(c.getBackground().darker());
	    	}
	        g2d.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    	}
	
    	if (right) {
	    	if (this.color != null) {
	    		g2d.setColor(this.color);
	    	} else {
		        g2d.setColor(c.getBackground().darker());
	    	}
	        g2d.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
    	}
    }
}
