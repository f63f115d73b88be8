/*
 * Builds a popup above the parent component showing one overview palette per given layer
 * container, arranged in a single row with 10-pixel gaps and a 5-pixel outer margin. Each palette
 * sits inside a wrapper panel with an orange line border and 5 pixels of inner padding. The popup
 * is assembled once in the constructor and has no listener on the containers.
 */
package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.OverviewPalette;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class OverviewSelector extends Selector {
	
	public OverviewSelector(JComponent parentComp, LayerContainer... lc) {
		super(Messages.getString("OverviewSelector.TITLE"), parentComp, Selector.Location.ABOVE);
		
		JPanel panel = new JPanel();
		
		panel.setFocusable(true);
		// One column per layer container, with 10-pixel horizontal and vertical gaps.
		panel.setLayout(new GridLayout(1, lc.length, 10, 10));
		panel.setOpaque(false);
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		for (LayerContainer l : lc) {
			OverviewPalette op = new OverviewPalette(l);
			op.setOpaque(false);
			
			JPanel wrapper = new JPanel();
			wrapper.setOpaque(false);
			// Compound border: an orange line outside, then 5 pixels of empty padding between the
			// line and the palette.
			wrapper.setBorder(new CompoundBorder(
				new LineBorder(Color.ORANGE),
				new EmptyBorder(5, 5, 5, 5)
			));
			wrapper.setLayout(new BorderLayout());
			wrapper.add("Center", op);			
			panel.add(wrapper);
		}
		setContentComponent(panel);
	}
}
