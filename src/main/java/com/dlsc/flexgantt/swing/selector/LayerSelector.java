/*
 * Builds a popup above the parent component holding one layer palette per given layer container,
 * laid out side by side in a single row. Each container gets a listener that repacks the popup
 * whenever the container reports a change, so the popup's size follows the palettes' contents.
 */
package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.swing.layer.ILayerContainerListener;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.LayerContainerEvent;
import com.dlsc.flexgantt.swing.layer.LayerPalette;
import com.dlsc.flexgantt.util.Messages;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class LayerSelector extends Selector {
	
	public LayerSelector(JComponent parentComp, LayerContainer... lc) {
		super(Messages.getString("LayerSelector.TITLE"), parentComp, Selector.Location.ABOVE);
		
		JPanel panel = new JPanel();
		// One grid column per layer container.
		panel.setLayout(new GridLayout(1, lc.length));
		panel.setOpaque(false);
		
		for (LayerContainer l : lc) {
			LayerPalette lp = new LayerPalette(l);
			lp.setOpaque(false);
			panel.add(lp);
			l.addLayerContainerListener(new ILayerContainerListener() {
				
				public void layerContainerChanged(LayerContainerEvent evt) {
					// pack resizes the selector to the new preferred size of its content.
					pack();
				}
			});
		}
		setContentComponent(panel);
	}
}
