package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.eventline.IEventlineModel;
import com.dlsc.flexgantt.policy.eventline.IEventlineLabelPolicy;
import com.dlsc.flexgantt.util.LabelType;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * The default renderer of eventline objects. An event (an object without
 * duration) is drawn as a diamond centred on its time; the eventline writes
 * its name beside it. An object with a duration is drawn as a bar across its
 * time span with its name inside. Selected objects are filled with the
 * eventline's selection colour, the active object gets a dark outline.
 */
public class DefaultEventlineObjectRenderer extends JComponent implements IEventlineObjectRenderer {

	/** Half the width of an event marker, by which the bounds are widened. */
	private static final int MARKER_SIZE = 5;

	private final Insets insets = new Insets(3, -MARKER_SIZE, 3, -MARKER_SIZE);

	private boolean event;

	private String label;

	private Color fillColor;

	private Color lineColor;

	@SuppressWarnings("unchecked")
	public Component getEventlineRendererComponent(Eventline eventline, Object eventlineObject,
			boolean selected, boolean active) {
		IEventlineModel model = eventline.getModel();
		event = model.getTimeSpan(eventlineObject).isEvent();
		if (event) {
			// The eventline writes the name of an event beside the marker.
			label = null;
		} else {
			IEventlineLabelPolicy lp = eventline.getPolicyProvider().getPolicy(IEventlineLabelPolicy.class);
			label = lp.getLabel(eventlineObject, model, LabelType.NAME);
		}
		fillColor = selected ? eventline.getSelectionColor() : eventline.getMarkerFillColor2();
		lineColor = active ? eventline.getForeground() : eventline.getGridColor();
		setFont(eventline.getFont());
		setForeground(eventline.getForeground());
		return this;
	}

	public Insets getEventlineRendererInsets() {
		return insets;
	}

	@Override
	protected void paintComponent(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		if (event) {
			int[] xx = { w / 2, w - 1, w / 2, 0 };
			int[] yy = { 0, h / 2, h - 1, h / 2 };
			g.setColor(fillColor);
			g.fillPolygon(xx, yy, xx.length);
			g.setColor(lineColor);
			g.drawPolygon(xx, yy, xx.length);
		} else {
			// The bar covers the object's own span, inside the widened bounds.
			int x = MARKER_SIZE;
			int width = w - 2 * MARKER_SIZE - 1;
			g.setColor(fillColor);
			g.fillRect(x, 0, width, h - 1);
			g.setColor(lineColor);
			g.drawRect(x, 0, width, h - 1);
			if (label != null) {
				FontMetrics fm = g.getFontMetrics();
				g.setColor(getForeground());
				g.clipRect(x + 1, 0, width - 1, h);
				g.drawString(label, x + 3, (h + fm.getAscent() - fm.getDescent()) / 2);
			}
		}
	}
}
