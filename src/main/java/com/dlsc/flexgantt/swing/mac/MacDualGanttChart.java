/*
 * Builds a dual Gantt chart from the Mac component factory and then restyles it in init, which
 * every constructor calls once the superclass constructor has returned. init hides the dateline
 * layer's focused time and horizon limits in both layer containers. It gives the navigation,
 * utility and paging controls of each scroll pane an opaque light gray background. It also sets
 * gradient borders on the vertical and horizontal splitters.
 */
package com.dlsc.flexgantt.swing.mac;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.treetable.IColumnModel;
import com.dlsc.flexgantt.swing.DualGanttChart;
import com.dlsc.flexgantt.swing.NavigationControl;
import com.dlsc.flexgantt.swing.NavigationControlPanel;
import com.dlsc.flexgantt.swing.NavigationControlType;
import com.dlsc.flexgantt.swing.PagingControl;
import com.dlsc.flexgantt.swing.PagingControlPanel;
import com.dlsc.flexgantt.swing.PagingControlType;
import com.dlsc.flexgantt.swing.UtilityControlPanel;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.LayerContainerScrollPane;
import com.dlsc.flexgantt.swing.layer.system.DatelineLayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

public class MacDualGanttChart extends DualGanttChart {
	
	public MacDualGanttChart(IGanttChartModel primaryModel, IGanttChartModel secondaryModel, IColumnModel columnModel) {
		super(primaryModel, secondaryModel, columnModel, MacComponentFactory.getMacInstance());
		init();
	}
	
	public MacDualGanttChart(IGanttChartModel primaryModel, IGanttChartModel secondaryModel) {
		super(primaryModel, secondaryModel, MacComponentFactory.getMacInstance());
		init();
	}
	
	/**
	 * The same model is passed as both the primary and the secondary model.
	 */
	public MacDualGanttChart(IGanttChartModel model) {
		super(model, model, MacComponentFactory.getMacInstance());
		init();
	}
	
	/**
	 * Lets a subclass of MacComponentFactory supply the components, while init still applies the
	 * same restyling.
	 */
	public MacDualGanttChart(MacComponentFactory compFactory) {
		super(compFactory);
		init();
	}

	public MacDualGanttChart() {
		super(MacComponentFactory.getMacInstance());
		init();
	}
	
	private void init() {
		LayerContainer lc = getPrimaryLayerContainer();
		lc.getSystemLayer(DatelineLayer.class).setFocusedTimeVisible(false);
		lc.getSystemLayer(DatelineLayer.class).setHorizonLimitsVisible(false);
		
		lc = getSecondaryLayerContainer();
		lc.getSystemLayer(DatelineLayer.class).setFocusedTimeVisible(false);
		lc.getSystemLayer(DatelineLayer.class).setHorizonLimitsVisible(false);
		
		// The casts require the upper right corner of each scroll pane to hold a
		// NavigationControlPanel and the lower left corner a UtilityControlPanel.
		LayerContainerScrollPane[] allLcsp = getLayerContainerScrollPanes();
		for (LayerContainerScrollPane lcsp : allLcsp) {
			NavigationControlPanel ncp = (NavigationControlPanel) lcsp.getCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER);
			for (NavigationControlType type : NavigationControlType.values()) {
				NavigationControl nc = ncp.getNavigationControl(type);
				// A navigation control type may have no control in the panel; those types are
				// skipped.
				if (nc != null) {
					nc.setOpaque(true);
					nc.setBackground(new Color(230,230,230));
				}
			}
			UtilityControlPanel ucp = (UtilityControlPanel) lcsp.getCorner(ScrollPaneConstants.LOWER_LEFT_CORNER);
			// Every child of the utility panel is cast to JComponent, so the panel must hold only
			// Swing components.
			for (Component comp : ucp.getComponents()) {
				JComponent jc = (JComponent) comp;
				jc.setOpaque(true);
				jc.setBackground(new Color(230,230,230));
			}
			PagingControlPanel pcp = ucp.getPagingControlPanel();
			for (PagingControlType pct : PagingControlType.values()) {
				PagingControl pc = pcp.getPagingControl(pct);
				pc.setOpaque(true);
				pc.setBackground(new Color(230,230,230));
			}
		}
		
		// One-pixel insets, a left-to-right white-to-gray gradient and light gray lines on both
		// vertical edges, drawn the same way as the split pane divider border in
		// MacComponentFactory.
		Border vSplitterBorder = new Border() {

    		private Insets insets = new Insets(1,1,1,1);
    		
			public Insets getBorderInsets(Component c) {
				return insets;
			}

			public boolean isBorderOpaque() {
				return false;
			}

			public void paintBorder(Component c, Graphics g, int x, int y,
					int width, int height) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setPaint(new GradientPaint(x, y, Color.WHITE, x + width , y, Color.LIGHT_GRAY));
				g2d.fillRect(x, y, width, height);
				g2d.setColor(Color.LIGHT_GRAY);
				g2d.drawLine(x, y, x , y + height);
				g2d.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
			}

    	};
    	JComponent vSplitter = getVerticalSplitter();
    	vSplitter.setBorder(vSplitterBorder);
		
		// Zero insets and a top-to-bottom white-to-gray gradient, with light gray lines along the
		// top and bottom edges, e.g. for y = 0 and height 4 at rows 0 and 3.
		Border hSplitterBorder = new Border() {

    		Insets insets = new Insets(0,0,0,0);
    		
			public Insets getBorderInsets(Component c) {
				return insets;
			}

			public boolean isBorderOpaque() {
				return false;
			}

			public void paintBorder(Component c, Graphics g, int x, int y,
					int width, int height) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setPaint(new GradientPaint(x, y, Color.WHITE, x , y + height, Color.LIGHT_GRAY));
				g2d.fillRect(x, y, width, height);
				g2d.setColor(Color.LIGHT_GRAY);
				g2d.drawLine(x, y, x + width , y);
				g2d.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
			}

    	};
    	JComponent hSplitter = getHorizontalSplitter();
    	hSplitter.setBorder(hSplitterBorder);
	}
	
}
