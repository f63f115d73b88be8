/*
 * Builds a single Gantt chart from the Mac component factory and restyles it in init, which every
 * constructor calls once the superclass constructor has returned. init sets the grid color and
 * hides the dateline layer's focused time and horizon limits. It then gives the corner navigation,
 * utility and paging controls an opaque light gray background. getSelectorFactory hands out a Mac
 * time granularity selector factory instead of the inherited one.
 */
package com.dlsc.flexgantt.swing.mac;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.treetable.IColumnModel;
import com.dlsc.flexgantt.swing.GanttChart;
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
import com.dlsc.flexgantt.swing.selector.ISelectorFactory;
import com.dlsc.flexgantt.swing.util.ColorUtil;

import java.awt.Color;
import java.awt.Component;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.ScrollPaneConstants;

/**
 * A default <code>GanttChart</code> with some Aqua-style look and feel
 * adjustments.
 */
public class MacGanttChart extends GanttChart {

	/**
	 * Field initializers run only after the superclass constructor returns, so getSelectorFactory
	 * returns null while that constructor is still running.
	 */
	private ISelectorFactory selectorFactory = new MacTimeGranularitySelectorFactory();
	
	public MacGanttChart(IGanttChartModel model, IColumnModel columnModel, TimeZone tz) {
		super(model, columnModel, tz, MacComponentFactory.getMacInstance());
		init();
	}
	
	public MacGanttChart(IGanttChartModel model, IColumnModel columnModel) {
		super(model, columnModel, MacComponentFactory.getMacInstance());
		init();
	}
	
	public MacGanttChart(IGanttChartModel model) {
		super(model, MacComponentFactory.getMacInstance());
		init();
	}
	
	public MacGanttChart(MacComponentFactory compFactory) {
		super(compFactory);
		init();
	}

	public MacGanttChart() {
		super(MacComponentFactory.getMacInstance());
		init();
	}

	@Override
	public ISelectorFactory getSelectorFactory() {
		return selectorFactory;
	}
	
	private void init() {
		// Set through ColorUtil's static method rather than on this chart instance.
		ColorUtil.setGridColor(Color.LIGHT_GRAY);
		LayerContainer lc = getLayerContainer();
		lc.getSystemLayer(DatelineLayer.class).setFocusedTimeVisible(false);
		lc.getSystemLayer(DatelineLayer.class).setHorizonLimitsVisible(false);
		
		LayerContainerScrollPane lcsp = getLayerContainerScrollPane();
		// The casts require the upper right corner to be a NavigationControlPanel and the lower
		// left a UtilityControlPanel; navigation types without a control are skipped.
		NavigationControlPanel ncp = (NavigationControlPanel) lcsp.getCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER);
		for (NavigationControlType type : NavigationControlType.values()) {
			NavigationControl nc = ncp.getNavigationControl(type);
			if (nc != null) {
				nc.setOpaque(true);
				nc.setBackground(new Color(230,230,230));
			}
		}
		UtilityControlPanel ucp = (UtilityControlPanel) lcsp.getCorner(ScrollPaneConstants.LOWER_LEFT_CORNER);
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
	
}
