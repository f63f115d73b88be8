package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartNode;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.treetable.DefaultColumnModel;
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
import com.dlsc.flexgantt.swing.timeline.Eventline;

/**
 * This implementation of <code>DualGanttChart</code> uses a simple
 * implementation of <code>Timeline</code> that supports <code>Granularity</code>.
 * <p>
 * Using these implementations, this class installs the following
 * policies in the policy providers of its components.
 * <dl>
 * <dt>IStatusBarPolicy
 * <dd>SimpleGranularityStatusBarPolicy
 * <dt>IGridPolicy
 * <dd>SimpleGranularityGridPolicy
 * <dt>IGridLinePolicy
 * <dd>DefaultGridLinePolicy
 * <dt>IDragInfoPolicy
 * <dd>DefaultDragInfoPolicy
 * </dl>
 * <p>
 * Use this class to create an instance that supports the simple time
 * model:
 * <pre><code>
 * IGanttChartModel pmodel;
 * IGanttChartModel smodel;
 * SimpleGranularityDualGanttChart gc = new SimpleGranularityDualGanttChart(pmodel, smodel);
 * </code></pre>
 * 
 */
public class SimpleGranularityDualGanttChart	
	extends DualGanttChart {
	
/**
 * Creates a <code>SimpleGranularityDualGanttChart</code> with 
 * specified models for the primary and secondary area and a
 * column model of columns to be displayed on the left side of
 * the chart. 
 * @param primaryModel the gantt chart model for the primary
 * area of the gantt chart
 * @param secondaryModel the gantt chart model for the
 * secondary area of the gantt chart
 * @param columnModel the model consists of <code>IColumn</code>
 * objects that represent columns displayed on the left side of
 * the gantt chart
 * @param compFactory the factory used to create the chart's components
 */
public SimpleGranularityDualGanttChart(
		IGanttChartModel primaryModel,
		IGanttChartModel secondaryModel,
		IColumnModel columnModel,
		SimpleComponentFactory compFactory) {
	super(primaryModel, secondaryModel, columnModel, compFactory);
	// init runs after super, so the layer containers and the eventline built by the factory
	// already exist when policies are set on them.
	init();
}

/**
 * Creates a <code>SimpleGranularityDualGanttChart</code> with 
 * specified models for the primary and secondary area and a
 * column model of columns to be displayed on the left side of
 * the chart. 
 * <p>
 * This constructor installs a <code>SimpleComponentFactory</code>.
 * @param primaryModel the gantt chart model for the primary
 * area of the gantt chart
 * @param secondaryModel the gantt chart model for the
 * secondary area of the gantt chart
 * @param columnModel the model consists of <code>IColumn</code>
 * objects that represent columns displayed on the left side of
 * the gantt chart
 */
public SimpleGranularityDualGanttChart(
		IGanttChartModel primaryModel,
		IGanttChartModel secondaryModel,
		IColumnModel columnModel) {
	// Uses the shared singleton factory.
	super(primaryModel, secondaryModel,
			columnModel, SimpleComponentFactory.getInstance());
	init();
}

/**
 * Creates a <code>SimpleGranularityDualGanttChart</code> with 
 * specified models for the primary and secondary area.
 * @param primaryModel the gantt chart model for the primary
 * area of the gantt chart
 * @param secondaryModel the gantt chart model for the
 * secondary area of the gantt chart
 * @param compFactory the factory used to create the chart's components
 */
public SimpleGranularityDualGanttChart(
		IGanttChartModel primaryModel,
		IGanttChartModel secondaryModel,
		SimpleComponentFactory compFactory) {
	super(primaryModel, secondaryModel, compFactory);
	init();
}

/**
 * Creates a <code>SimpleGranularityDualGanttChart</code> with 
 * specified models for the primary and secondary area.
 * This constructor installs a <code>SimpleComponentFactory</code>.
 * @param primaryModel the gantt chart model for the primary
 * area of the gantt chart
 * @param secondaryModel the gantt chart model for the
 * secondary area of the gantt chart
 */
public SimpleGranularityDualGanttChart(
		IGanttChartModel primaryModel, 
		IGanttChartModel secondaryModel) {
	super(primaryModel, secondaryModel, SimpleComponentFactory.getInstance());
	init();
}

/**
 * Creates a <code>SimpleGranularityDualGanttChart</code> with the 
 * specified gantt chart model that is used both as the
 * primary and the secondary model, and a default column model.
 * This constructor installs a <code>SimpleComponentFactory</code>.
 * @param model the gantt chart model that is used both as the
 * primary and the secondary model
 */
public SimpleGranularityDualGanttChart(IGanttChartModel model) {
	// One model instance serves both areas, so both areas show the same data.
	super(model, model, new DefaultColumnModel(), SimpleComponentFactory.getInstance());
	init();
}

/**
 * Creates a <code>SimpleGranularityDualGanttChart</code> with the 
 * specified column model and a default primary and secondary gantt 
 * chart model.
 * This constructor installs a <code>SimpleComponentFactory</code>.
 * @param columnModel the model consists of <code>IColumn</code>
 * objects that represent columns displayed on the left side of
 * the gantt chart
 */
public SimpleGranularityDualGanttChart(IColumnModel columnModel) {
	// Two separate default models, each with its own empty root node, so the areas do not share
	// data.
	super(new DefaultGanttChartModel(new DefaultGanttChartNode()),
			new DefaultGanttChartModel(new DefaultGanttChartNode()),
				columnModel, SimpleComponentFactory.getInstance());
	init();
}

/**
 * Creates a <code>SimpleGranularityDualGanttChart</code> with the
 * specified component factory.
 * @param compFactory the factory used to create the chart's components
 */
public SimpleGranularityDualGanttChart(SimpleComponentFactory compFactory) {
	super(compFactory);
	init();
}

/**
 * Creates a <code>SimpleGranularityDualGanttChart</code>.
 * This constructor installs a <code>SimpleComponentFactory</code>.
 */
public SimpleGranularityDualGanttChart() {
	this(SimpleComponentFactory.getInstance());
	
	init();
}

/**
 * Installs a print manager for each area and the simple-granularity policies on the chart, on both
 * layer containers and on the eventline. Each target gets its own new policy instance; none is
 * shared.
 */
private void init() {
	
	setPrimaryPrintManager(new SimpleGranularityPrintManager());
	setSecondaryPrintManager(new SimpleGranularityPrintManager());
	
	IPolicyProvider pp = getPolicyProvider();
	pp.setPolicy(IStatusBarPolicy.class, new SimpleGranularityStatusBarPolicy());
	LayerContainer lc = getPrimaryLayerContainer();
	// pp is reassigned before each group of calls; the policies that follow go to the provider it
	// currently points to, here the primary container's.
	pp = lc.getPolicyProvider();
	pp.setPolicy(IGridPolicy.class, new SimpleGranularityGridPolicy());
	pp.setPolicy(IGridLinePolicy.class, new DefaultGridLinePolicy());
	pp.setPolicy(IDragInfoPolicy.class, new DefaultDragInfoPolicy());
	lc = getSecondaryLayerContainer();
	// From here on, the policies go to the secondary container, not the primary one.
	pp = lc.getPolicyProvider();
	pp.setPolicy(IGridPolicy.class, new SimpleGranularityGridPolicy());
	pp.setPolicy(IGridLinePolicy.class, new DefaultGridLinePolicy());
	pp.setPolicy(IDragInfoPolicy.class, new DefaultDragInfoPolicy());
	Eventline eventline = getEventline();
	// The eventline gets only a grid policy; it has no grid-line or drag-info policies.
	pp = eventline.getPolicyProvider();
	pp.setPolicy(IGridPolicy.class, new SimpleGranularityGridPolicy());
}

/**
 * Implemented to return an instance of <code>SimpleGranularitySelectorFactory</code>.
 */
@Override
public ISelectorFactory getSelectorFactory() {
	// The same shared selector factory is returned for every chart.
	// PagingControlPanel.openPageSelection uses it to build the page selector.
	return SimpleGranularitySelectorFactory.getInstance();
}

}
