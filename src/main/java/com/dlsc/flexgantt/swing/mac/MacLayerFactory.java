/*
 * Layer factory that replaces only the time-now system layer with a Mac variant drawing a
 * three-pixel red line, and defers to the default factory for every other layer. One eagerly
 * created shared instance is returned by both getMacInstance and getInstance.
 */
package com.dlsc.flexgantt.swing.mac;

import com.dlsc.flexgantt.swing.layer.DefaultLayerFactory;
import com.dlsc.flexgantt.swing.layer.ILayerFactory;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.system.AbstractSystemLayer;
import com.dlsc.flexgantt.swing.layer.system.TimeNowLayer;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A <code>ILayerFactory</code> that returns a special mac version
 * of the time-now layer.
 */
public class MacLayerFactory extends DefaultLayerFactory {

	private static final MacLayerFactory instance = new MacLayerFactory();
	
	public static MacLayerFactory getMacInstance() {
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends AbstractSystemLayer> T createSystemLayer(LayerContainer lc, Class<T> layerType) {
		// Compared by identity, so a request for a subclass of TimeNowLayer goes to the
		// superclass; the cast to T holds because MyTimeNowLayer extends TimeNowLayer.
		if (layerType == TimeNowLayer.class) {
			return (T) new MyTimeNowLayer(lc);
		} else {
			return super.createSystemLayer(lc, layerType);
		}
	}
	
	public static ILayerFactory getInstance() {
		return getMacInstance();
	}
	
	class MyTimeNowLayer extends TimeNowLayer {

		public MyTimeNowLayer(LayerContainer lc) {
			super(lc);
		}

		@Override
		protected void paintTimeNow(Graphics g, int x) {
			// Draws a three-pixel vertical line centered on x, with the outer columns in light red
			// and the center one shade darker, e.g. x = 50 paints columns 49 and 51 light and
			// column 50 dark.
			Color c = new Color(255,100,100);
			g.setColor(c);
			g.drawLine(x-1, 0, x-1, getHeight());
			g.setColor(c.darker());
			g.drawLine(x, 0, x, getHeight());
			g.setColor(c);
			g.drawLine(x+1, 0, x+1, getHeight());
		}
		
	}
	
}
