package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartNode;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.treetable.IColumnModel;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.gantt.IStatusBarPolicy;
import com.dlsc.flexgantt.policy.gantt.SimpleGranularityStatusBarPolicy;
import com.dlsc.flexgantt.policy.layer.DefaultDragInfoPolicy;
import com.dlsc.flexgantt.policy.layer.DefaultGridLinePolicy;
import com.dlsc.flexgantt.policy.layer.IDragInfoPolicy;
import com.dlsc.flexgantt.policy.layer.IGridLinePolicy;
import com.dlsc.flexgantt.policy.layer.IGridPolicy;
import com.dlsc.flexgantt.policy.layer.SimpleGranularityGridPolicy;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.print.SimpleGranularityPrintManager;
import com.dlsc.flexgantt.swing.selector.ISelectorFactory;
import com.dlsc.flexgantt.swing.selector.SimpleGranularitySelectorFactory;

import java.util.TimeZone;

/**
 * Use this class to create an instance that supports the simple time
 * model:
 * <pre><code>
 * IGanttChartModel model;
 * SimpleGranularityGanttChart gc = new SimpleGranularityGanttChart(model);
 * </code></pre>
 * 
 */
public class SimpleGranularityGanttChart extends GanttChart {

	/**
	 * Creates a <code>SimpleGranularityGanttChart</code> with the 
	 * specified gantt chart model and a column model of columns
	 * to be displayed on the left side of the chart.
	 * @param model the model used
	 * @param columnModel the model consists of <code>IColumn</code>
	 * objects that represent columns displayed on the left side of
	 * the gantt chart
	 * @param compFactory the factory used to create the chart's components
	 */
	public SimpleGranularityGanttChart(
			IGanttChartModel model,
			IColumnModel columnModel,
			SimpleComponentFactory compFactory) {
		super(model, columnModel, compFactory);
		// init runs after super, so the layer container created by the factory exists before its
		// policies are set.
		init();
	}

	/**
	 * Creates a <code>SimpleGranularityGanttChart</code> with the 
	 * specified gantt chart model, a column model of columns to be
	 * displayed on the left side of the chart and a time zone.
	 * @param model the model used
	 * @param columnModel the model consists of <code>IColumn</code>
	 * objects that represent columns displayed on the left side of
	 * the gantt chart
	 * @param zone the time zone used
	 * @param compFactory the factory used to create the chart's components
	 */
	public SimpleGranularityGanttChart(
			IGanttChartModel model,
			IColumnModel columnModel,
			TimeZone zone,
			SimpleComponentFactory compFactory) {
		// The time zone is passed to the superclass unchanged; init does not use it.
		super(model, columnModel, zone, compFactory);
		init();
	}

	/**
	 * Creates a <code>SimpleGranularityGanttChart</code> with the 
	 * specified gantt chart model and a column model of columns
	 * to be displayed on the left side of the chart.
	 * <p>
	 * This constructor installs a <code>SimpleComponentFactory</code>.
	 * @param model the model used
	 * @param columnModel the model consists of <code>IColumn</code>
	 * objects that represent columns displayed on the left side of
	 * the gantt chart
	 */
	public SimpleGranularityGanttChart(
			IGanttChartModel model,
			IColumnModel columnModel) {
		// Uses the shared singleton factory.
		super(model, columnModel, SimpleComponentFactory.getInstance());
		init();
	}

	/**
	 * Creates a <code>SimpleGranularityGanttChart</code> with the 
	 * specified gantt chart model.
	 * @param model the model used
	 * @param compFactory the factory used to create the chart's components
	 */
	public SimpleGranularityGanttChart(IGanttChartModel model,
			SimpleComponentFactory compFactory) {
		super(model, compFactory);
		init();
	}

	/**
	 * Creates a <code>SimpleGranularityGanttChart</code> with the 
	 * specified gantt chart model.
	 * <p>
	 * This constructor installs a <code>SimpleComponentFactory</code>.
	 * @param model the model used
	 */
	public SimpleGranularityGanttChart(IGanttChartModel model) {
		super(model, SimpleComponentFactory.getInstance());
		init();
	}

	/**
	 * Creates a <code>SimpleGranularityGanttChart</code> with the
	 * specified column model and a default gantt chart model.
	 * <p>
	 * This constructor installs a <code>SimpleComponentFactory</code>.
	 * @param columnModel the model consists of <code>IColumn</code>
	 * objects that represent columns displayed on the left side of
	 * the gantt chart
	 */
	public SimpleGranularityGanttChart(IColumnModel columnModel) {
		// Starts from a new default model with an empty root node.
		super(new DefaultGanttChartModel(new DefaultGanttChartNode()), columnModel, SimpleComponentFactory.getInstance());
		init();
	}

	/**
	 * Creates a <code>SimpleGranularityGanttChart</code> with the
	 * specified component factory.
	 * @param compFactory the factory used to create the chart's components
	 */
	public SimpleGranularityGanttChart(SimpleComponentFactory compFactory) {
		// Any SimpleComponentFactory subclass can be supplied here; init still installs the same
		// policies.
		super(compFactory);
		init();
	}

	/**
	 * Creates a <code>SimpleGranularityGanttChart</code>.
	 * <p>
	 * This constructor installs a <code>SimpleComponentFactory</code>.
	 */
	public SimpleGranularityGanttChart() {
		super(SimpleComponentFactory.getInstance());
		init();
	}

	/**
	 * Installs the simple-granularity print manager, the status bar policy on the chart, and the
	 * grid, grid-line and drag-info policies on the layer container.
	 */
	private void init() {
		
		setPrintManager(new SimpleGranularityPrintManager());
		
		IPolicyProvider pp = getPolicyProvider();
		pp.setPolicy(IStatusBarPolicy.class, new SimpleGranularityStatusBarPolicy());
		// The grid, grid-line and drag-info policies belong to the layer container's own provider,
		// not to the chart's.
		LayerContainer lc = getLayerContainer();
		pp = lc.getPolicyProvider();
		pp.setPolicy(IGridPolicy.class, new SimpleGranularityGridPolicy());
		pp.setPolicy(IGridLinePolicy.class, new DefaultGridLinePolicy());
		pp.setPolicy(IDragInfoPolicy.class, new DefaultDragInfoPolicy());
		
	}
	
	/**
	 * Implemented to return an instance of <code>SimpleGranularitySelectorFactory</code>.
	 */
	@Override
	public ISelectorFactory getSelectorFactory() {
		// Returns the shared singleton, not a per-chart instance.
		// PagingControlPanel.openPageSelection creates the page selector through it.
		return SimpleGranularitySelectorFactory.getInstance();
	}

}
