package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.LayerContainerRowHeader;
import com.dlsc.flexgantt.swing.layer.LayerContainerScrollPane;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.timeline.Eventline;
import com.dlsc.flexgantt.swing.timeline.Timeline;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableHeader;
import com.dlsc.flexgantt.swing.treetable.TreeTableRowHeader;
import com.dlsc.flexgantt.swing.treetable.TreeTableScrollPane;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * A factory that creates the components a gantt chart is made of. A chart
 * gets its factory in its constructor and asks it for every part, so an
 * application can change the look or the behaviour of single parts by
 * passing its own factory (usually a subclass of
 * {@link DefaultComponentFactory}).
 * 
 * @see DefaultComponentFactory
 * @see AbstractGanttChart#getComponentFactory()
 */
public interface IComponentFactory {

	/**
	 * Creates the timeline (dateline plus eventline) of the chart.
	 */
	Timeline createTimeline(AbstractGanttChart gc);

	/**
	 * Creates the dateline of the given timeline.
	 */
	Dateline createDateline(Timeline timeline);

	/**
	 * Creates the eventline of the given timeline.
	 */
	Eventline createEventline(Timeline timeline, Dateline dateline);

	/**
	 * Creates the header above the tree tables of the chart.
	 */
	TreeTableHeader createTreeTableHeader(AbstractGanttChart gc);

	/**
	 * Creates a tree table for the given model.
	 */
	TreeTable createTreeTable(AbstractGanttChart gc, ITreeTableModel model);

	/**
	 * Creates the row header of the given tree table.
	 */
	TreeTableRowHeader createTreeTableRowHeader(TreeTable table);

	/**
	 * Creates the scroll pane of a tree table. Only the primary scroll pane
	 * shows the header.
	 */
	TreeTableScrollPane createTreeTableScrollPane(TreeTable table, TreeTableRowHeader rowHeader,
			TreeTableHeader header, boolean primary);

	/**
	 * Creates the component for one of the corners of a tree table scroll
	 * pane.
	 * 
	 * @param corner
	 *            one of the corner keys of {@link javax.swing.ScrollPaneConstants}
	 */
	JComponent createTreeTableCorner(TreeTable table, String corner);

	/**
	 * Creates the layer container that shows the rows of the given tree
	 * table.
	 */
	LayerContainer createLayerContainer(AbstractGanttChart gc, TreeTable table, IGanttChartModel model);

	/**
	 * Creates the row header of the given layer container.
	 */
	LayerContainerRowHeader createLayerContainerRowHeader(LayerContainer lc);

	/**
	 * Creates the scroll pane of a layer container. Only the primary scroll
	 * pane shows the timeline.
	 */
	LayerContainerScrollPane createLayerContainerScrollPane(LayerContainer lc,
			LayerContainerRowHeader rowHeader, Timeline timeline, boolean primary);

	/**
	 * Creates the component for one of the corners of a layer container
	 * scroll pane.
	 * 
	 * @param corner
	 *            one of the corner keys of {@link javax.swing.ScrollPaneConstants}
	 */
	JComponent createLayerContainerCorner(LayerContainer lc, String corner);

	/**
	 * Creates the split pane between the tree table and the layer container.
	 */
	JSplitPane createSplitPane();
}
