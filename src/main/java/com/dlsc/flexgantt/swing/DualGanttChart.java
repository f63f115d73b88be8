package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartNode;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.treetable.DefaultColumnModel;
import com.dlsc.flexgantt.model.treetable.IColumnModel;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.LayerContainerRowHeader;
import com.dlsc.flexgantt.swing.layer.LayerContainerScrollPane;
import com.dlsc.flexgantt.swing.print.IPrintManager;
import com.dlsc.flexgantt.swing.print.PrintContext;
import com.dlsc.flexgantt.swing.print.PrintGanttChart;
import com.dlsc.flexgantt.swing.print.TimeGranularityPrintManager;
import com.dlsc.flexgantt.swing.timeline.Timeline;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableHeader;
import com.dlsc.flexgantt.swing.treetable.TreeTableRowHeader;
import com.dlsc.flexgantt.swing.treetable.TreeTableScrollPane;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A gantt chart with two areas on top of each other, each made of a tree
 * table and a layer container. The primary area shows the chart's model
 * below the timeline, the secondary area (which can be hidden) shows a
 * second model, e.g. resources below their tasks. Both areas share the
 * timeline, the column model and the width of the tree tables. A vertical
 * splitter divides the tree tables from the layer containers, a horizontal
 * splitter divides the primary from the secondary area; both can be dragged.
 */
public class DualGanttChart extends AbstractGanttChart {

	private final static Logger LOGGER = Logger.getLogger(DualGanttChart.class.getName());

	/** property name for the visibility of the secondary area */
	public static final String PROPERTY_SECONDARY_VISIBLE = "secondaryVisible"; //$NON-NLS-1$

	/** property name for the print manager of the primary area */
	public static final String PROPERTY_PRIMARY_PRINT_MANAGER = "primaryPrintManager"; //$NON-NLS-1$

	/** property name for the print manager of the secondary area */
	public static final String PROPERTY_SECONDARY_PRINT_MANAGER = "secondaryPrintManager"; //$NON-NLS-1$

	/** The width (vertical splitter) or height (horizontal splitter) of a splitter. */
	private static final int SPLITTER_SIZE = 6;

	private TreeTable primaryTreeTable;
	private TreeTable secondaryTreeTable;
	private LayerContainer primaryLayerContainer;
	private LayerContainer secondaryLayerContainer;
	private TreeTableRowHeader primaryTreeTableRowHeader;
	private TreeTableRowHeader secondaryTreeTableRowHeader;
	private TreeTableScrollPane primaryTreeTableScrollPane;
	private TreeTableScrollPane secondaryTreeTableScrollPane;
	private LayerContainerScrollPane primaryLayerContainerScrollPane;
	private LayerContainerScrollPane secondaryLayerContainerScrollPane;

	private Splitter verticalSplitter;
	private Splitter horizontalSplitter;

	/** x position of the vertical splitter, -1 until it has been placed */
	private int verticalSplitterLocation = -1;

	/** y position of the horizontal splitter, -1 for the middle of the chart */
	private int horizontalSplitterLocation = -1;

	private boolean secondaryVisible = true;

	private IPrintManager primaryPrintManager = new TimeGranularityPrintManager();
	private IPrintManager secondaryPrintManager = new TimeGranularityPrintManager();
	private PrintContext primaryPrintContext;
	private PrintContext secondaryPrintContext;

	/**
	 * Creates a dual gantt chart.
	 * 
	 * @param primaryModel
	 *            the model of the primary (upper) area
	 * @param secondaryModel
	 *            the model of the secondary (lower) area
	 * @param columnModel
	 *            the columns shown by both tree tables
	 * @param compFactory
	 *            the factory that creates the chart's components
	 */
	public DualGanttChart(IGanttChartModel primaryModel, IGanttChartModel secondaryModel,
			IColumnModel columnModel, IComponentFactory compFactory) {
		super(primaryModel, columnModel, compFactory);
		if (secondaryModel == null) {
			throw new IllegalArgumentException("secondary model can not be NULL"); //$NON-NLS-1$
		}
		setName("DualGanttChart"); //$NON-NLS-1$
		setLayout(new BorderLayout());

		IComponentFactory factory = getComponentFactory();
		Timeline timeline = getTimeline();
		TreeTableHeader treeTableHeader = getTreeTableHeader();

		// All tables and containers exist before the scroll panes are built, so the corner
		// controls created with the scroll panes find both containers.
		primaryTreeTable = factory.createTreeTable(this, primaryModel);
		primaryTreeTable.setName("PrimaryTreeTable"); //$NON-NLS-1$
		secondaryTreeTable = factory.createTreeTable(this, secondaryModel);
		secondaryTreeTable.setName("SecondaryTreeTable"); //$NON-NLS-1$
		primaryLayerContainer = factory.createLayerContainer(this, primaryTreeTable, primaryModel);
		primaryLayerContainer.setName("PrimaryLayerContainer"); //$NON-NLS-1$
		secondaryLayerContainer = factory.createLayerContainer(this, secondaryTreeTable, secondaryModel);
		secondaryLayerContainer.setName("SecondaryLayerContainer"); //$NON-NLS-1$

		primaryTreeTableRowHeader = factory.createTreeTableRowHeader(primaryTreeTable);
		secondaryTreeTableRowHeader = factory.createTreeTableRowHeader(secondaryTreeTable);
		LayerContainerRowHeader primaryLayerContainerRowHeader = factory.createLayerContainerRowHeader(primaryLayerContainer);
		LayerContainerRowHeader secondaryLayerContainerRowHeader = factory.createLayerContainerRowHeader(secondaryLayerContainer);

		// Only the primary scroll panes show the tree table header and the timeline.
		primaryTreeTableScrollPane = factory.createTreeTableScrollPane(primaryTreeTable,
				primaryTreeTableRowHeader, treeTableHeader, true);
		primaryTreeTableScrollPane.setName("PrimaryTreeTableScrollPane"); //$NON-NLS-1$
		secondaryTreeTableScrollPane = factory.createTreeTableScrollPane(secondaryTreeTable,
				secondaryTreeTableRowHeader, treeTableHeader, false);
		secondaryTreeTableScrollPane.setName("SecondaryTreeTableScrollPane"); //$NON-NLS-1$
		primaryLayerContainerScrollPane = factory.createLayerContainerScrollPane(primaryLayerContainer,
				primaryLayerContainerRowHeader, timeline, true);
		primaryLayerContainerScrollPane.setName("PrimaryLayerContainerScrollPane"); //$NON-NLS-1$
		secondaryLayerContainerScrollPane = factory.createLayerContainerScrollPane(secondaryLayerContainer,
				secondaryLayerContainerRowHeader, timeline, false);
		secondaryLayerContainerScrollPane.setName("SecondaryLayerContainerScrollPane"); //$NON-NLS-1$

		// The rows of a tree table and of its layer container scroll together.
		primaryLayerContainerScrollPane.setVerticalScrollBar(primaryTreeTableScrollPane.getVerticalScrollBar());
		secondaryLayerContainerScrollPane.setVerticalScrollBar(secondaryTreeTableScrollPane.getVerticalScrollBar());
		// Both areas show the same time and the same columns: the secondary scroll panes follow
		// the horizontal scrolling of the primary ones, which the chart scrolls.
		secondaryLayerContainerScrollPane.getHorizontalScrollBar().setModel(
				primaryLayerContainerScrollPane.getHorizontalScrollBar().getModel());
		secondaryTreeTableScrollPane.getHorizontalScrollBar().setModel(
				primaryTreeTableScrollPane.getHorizontalScrollBar().getModel());

		verticalSplitter = new Splitter(true);
		horizontalSplitter = new Splitter(false);

		JPanel content = new JPanel(new DualLayout());
		content.setName("DualGanttChartContent"); //$NON-NLS-1$
		// The splitters are added first so they are painted on top of the scroll panes.
		content.add(horizontalSplitter);
		content.add(verticalSplitter);
		content.add(primaryTreeTableScrollPane);
		content.add(primaryLayerContainerScrollPane);
		content.add(secondaryTreeTableScrollPane);
		content.add(secondaryLayerContainerScrollPane);
		add(BorderLayout.CENTER, content);

		resetToPreferredSizes();
		setActionMap(new GanttChartActionMap<AbstractGanttChart>(this));
		setInputMap(WHEN_FOCUSED, new GanttChartInputMap<AbstractGanttChart>(this));
	}

	/**
	 * Creates a dual gantt chart with a default column model.
	 */
	public DualGanttChart(IGanttChartModel primaryModel, IGanttChartModel secondaryModel,
			IComponentFactory compFactory) {
		this(primaryModel, secondaryModel, new DefaultColumnModel(), compFactory);
	}

	/**
	 * Creates a dual gantt chart with two new, empty models.
	 */
	public DualGanttChart(IComponentFactory compFactory) {
		this(new DefaultGanttChartModel(new DefaultGanttChartNode()),
				new DefaultGanttChartModel(new DefaultGanttChartNode()), compFactory);
	}

	public TreeTable getPrimaryTreeTable() {
		return primaryTreeTable;
	}

	public TreeTable getSecondaryTreeTable() {
		return secondaryTreeTable;
	}

	public LayerContainer getPrimaryLayerContainer() {
		return primaryLayerContainer;
	}

	public LayerContainer getSecondaryLayerContainer() {
		return secondaryLayerContainer;
	}

	/**
	 * Returns the splitter between the tree tables and the layer containers.
	 * 
	 * @return the vertical splitter
	 */
	public JComponent getVerticalSplitter() {
		return verticalSplitter;
	}

	/**
	 * Returns the splitter between the primary and the secondary area.
	 * 
	 * @return the horizontal splitter
	 */
	public JComponent getHorizontalSplitter() {
		return horizontalSplitter;
	}

	@Override
	public void setModel(IGanttChartModel model) {
		super.setModel(model);
		// The base constructor sets the model before the primary area exists.
		if (primaryTreeTable != null) {
			primaryTreeTable.setModel(model);
			primaryLayerContainer.setModel(model);
		}
	}

	/**
	 * Returns whether the secondary area is shown.
	 * 
	 * @return true if the secondary area is visible
	 */
	public boolean isSecondaryVisible() {
		return secondaryVisible;
	}

	/**
	 * Shows or hides the secondary area. Fires a property change event for
	 * {@link #PROPERTY_SECONDARY_VISIBLE}.
	 * 
	 * @param visible
	 *            true to show the secondary area
	 */
	public void setSecondaryVisible(boolean visible) {
		boolean oldVisible = secondaryVisible;
		secondaryVisible = visible;
		horizontalSplitter.setVisible(visible);
		secondaryTreeTableScrollPane.setVisible(visible);
		secondaryLayerContainerScrollPane.setVisible(visible);
		revalidate();
		repaint();
		firePropertyChange(PROPERTY_SECONDARY_VISIBLE, oldVisible, visible);
	}

	public void setPrimaryPrintManager(IPrintManager manager) {
		if (manager == null) {
			throw new IllegalArgumentException("print manager can not be NULL"); //$NON-NLS-1$
		}
		IPrintManager oldManager = primaryPrintManager;
		primaryPrintManager = manager;
		firePropertyChange(PROPERTY_PRIMARY_PRINT_MANAGER, oldManager, manager);
	}

	public void setSecondaryPrintManager(IPrintManager manager) {
		if (manager == null) {
			throw new IllegalArgumentException("print manager can not be NULL"); //$NON-NLS-1$
		}
		IPrintManager oldManager = secondaryPrintManager;
		secondaryPrintManager = manager;
		firePropertyChange(PROPERTY_SECONDARY_PRINT_MANAGER, oldManager, manager);
	}

	@Override
	public PrintContext[] getPrintContexts() {
		return new PrintContext[] { getPrimaryPrintContext(), getSecondaryPrintContext() };
	}

	/**
	 * Prints the primary area for the specified time span.
	 */
	@Override
	public void print(boolean preview, ITimeSpan span) {
		print(primaryPrintManager, getPrimaryPrintContext(), preview, span);
	}

	/**
	 * Prints the secondary area for the visible time span of the chart.
	 * 
	 * @param preview
	 *            if true, the print preview is displayed
	 */
	public void printSecondaryModel(boolean preview) {
		print(secondaryPrintManager, getSecondaryPrintContext(), preview, getTimeSpan());
	}

	private void print(IPrintManager manager, PrintContext context, boolean preview, ITimeSpan span) {
		context.setTimeSpan(span);
		try {
			manager.print(this, context, preview);
		} catch (Exception ex) {
			LOGGER.throwing(getClass().getName(), "print()", ex); //$NON-NLS-1$
			showMessage(Messages.getString("GanttChart.PRINT_REQUEST_FAILED"), MessageTypeId.ERROR, ex); //$NON-NLS-1$
		}
	}

	/**
	 * The print contexts are built on first use, with the chart's time span; a print request
	 * replaces the span.
	 */
	private PrintContext getPrimaryPrintContext() {
		if (primaryPrintContext == null) {
			primaryPrintContext = createPrintContext(primaryTreeTable, primaryLayerContainer,
					primaryTreeTableRowHeader);
		}
		return primaryPrintContext;
	}

	private PrintContext getSecondaryPrintContext() {
		if (secondaryPrintContext == null) {
			secondaryPrintContext = createPrintContext(secondaryTreeTable, secondaryLayerContainer,
					secondaryTreeTableRowHeader);
		}
		return secondaryPrintContext;
	}

	private PrintContext createPrintContext(TreeTable table, LayerContainer lc, TreeTableRowHeader rowHeader) {
		PrintContext context = new PrintContext();
		context.setGanttChart(this);
		context.setLayerContainer(lc);
		context.setTreeTable(table);
		context.setTreeTableHeader(getTreeTableHeader());
		context.setRowHeader(rowHeader);
		context.setTimeline(getTimeline());
		context.setTimeSpan(getTimeSpan());
		context.setPrintSetup(getPrintSetup());
		return context;
	}

	@Override
	public TreeTable[] getTreeTables() {
		return new TreeTable[] { primaryTreeTable, secondaryTreeTable };
	}

	@Override
	public LayerContainer[] getLayerContainers() {
		return new LayerContainer[] { primaryLayerContainer, secondaryLayerContainer };
	}

	@Override
	public LayerContainerScrollPane[] getLayerContainerScrollPanes() {
		return new LayerContainerScrollPane[] { primaryLayerContainerScrollPane,
				secondaryLayerContainerScrollPane };
	}

	@Override
	public TreeTableScrollPane[] getTreeTableScrollPanes() {
		return new TreeTableScrollPane[] { primaryTreeTableScrollPane, secondaryTreeTableScrollPane };
	}

	@Override
	public IGridComponent[] getGridComponents() {
		return new IGridComponent[] { primaryLayerContainer, secondaryLayerContainer, getEventline() };
	}

	/**
	 * Places the vertical splitter one pixel right of the preferred width of
	 * the primary tree table and the horizontal splitter in the middle.
	 */
	@Override
	public void resetToPreferredSizes() {
		verticalSplitterLocation = primaryTreeTableScrollPane.getPreferredSize().width + 1;
		horizontalSplitterLocation = -1;
		revalidate();
		repaint();
	}

	@Override
	public void tearDown() {
		// The print charts of both managers are torn down before the chart itself.
		for (IPrintManager mgr : new IPrintManager[] { primaryPrintManager, secondaryPrintManager }) {
			PrintGanttChart gc = mgr.getPrintGanttChart();
			if (gc != null) {
				gc.tearDown();
			}
		}
		super.tearDown();
	}

	/**
	 * A bar that the user drags to move the split between the tree tables and
	 * the layer containers (vertical) or between the two areas (horizontal).
	 */
	private class Splitter extends JPanel {

		private final boolean vertical;

		Splitter(boolean vertical) {
			this.vertical = vertical;
			setBorder(BorderFactory.createEtchedBorder());
			setCursor(Cursor.getPredefinedCursor(vertical ? Cursor.E_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR));
			MouseAdapter dragger = new MouseAdapter() {
				@Override
				public void mouseDragged(MouseEvent e) {
					// The splitter's centre follows the mouse, in the coordinates of the content
					// panel that holds the splitter.
					MouseEvent evt = SwingUtilities.convertMouseEvent(Splitter.this, e, getParent());
					if (Splitter.this.vertical) {
						verticalSplitterLocation = evt.getX() - SPLITTER_SIZE / 2;
					} else {
						horizontalSplitterLocation = Math.max(0, evt.getY() - SPLITTER_SIZE / 2);
					}
					getParent().revalidate();
				}
			};
			addMouseListener(dragger);
			addMouseMotionListener(dragger);
		}

		@Override
		public Dimension getPreferredSize() {
			return new Dimension(SPLITTER_SIZE, SPLITTER_SIZE);
		}
	}

	/**
	 * Lays out the four scroll panes around the two splitters. Without the
	 * secondary area the primary area takes the whole height.
	 */
	private class DualLayout implements LayoutManager {

		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		public Dimension preferredLayoutSize(Container parent) {
			Dimension tt = primaryTreeTableScrollPane.getPreferredSize();
			Dimension lc = primaryLayerContainerScrollPane.getPreferredSize();
			int height = Math.max(tt.height, lc.height);
			if (secondaryVisible) {
				height = 2 * height + SPLITTER_SIZE;
			}
			return new Dimension(tt.width + SPLITTER_SIZE + lc.width, height);
		}

		public Dimension minimumLayoutSize(Container parent) {
			return new Dimension(SPLITTER_SIZE, SPLITTER_SIZE);
		}

		public void layoutContainer(Container parent) {
			int w = parent.getWidth();
			int h = parent.getHeight();
			int x = clamp(verticalSplitterLocation, w);
			int right = x + SPLITTER_SIZE;
			int rightWidth = Math.max(0, w - right);

			verticalSplitter.setBounds(x, 0, SPLITTER_SIZE, h);

			int top = h;
			if (secondaryVisible) {
				int y = horizontalSplitterLocation == -1 ? (h - SPLITTER_SIZE) / 2
						: clamp(horizontalSplitterLocation, h);
				int bottom = y + SPLITTER_SIZE;
				int bottomHeight = Math.max(0, h - bottom);
				top = y;
				horizontalSplitter.setBounds(0, y, w, SPLITTER_SIZE);
				secondaryTreeTableScrollPane.setBounds(0, bottom, x, bottomHeight);
				secondaryLayerContainerScrollPane.setBounds(right, bottom, rightWidth, bottomHeight);
			}

			primaryTreeTableScrollPane.setBounds(0, 0, x, top);
			primaryLayerContainerScrollPane.setBounds(right, 0, rightWidth, top);
		}

		/**
		 * Keeps a splitter location within the given size, e.g. 500 becomes 294
		 * for a size of 300.
		 */
		private int clamp(int location, int size) {
			return Math.max(0, Math.min(location, size - SPLITTER_SIZE));
		}
	}
}
