/*
 * Builds a single-pane Gantt chart with a tree table on the left and a layer container on the
 * right, joined in a split pane, and uses the component factory to create each piece. Every
 * constructor chains down to the four-argument one, filling in a default model, column model, time
 * zone or factory where one is not given. Both scroll panes share one vertical scroll bar, so
 * table rows and chart rows scroll together. Printing uses one print context, created lazily by
 * either getPrintContexts or print(boolean, ITimeSpan) and reused afterwards. A replaceable print
 * manager does the actual printing.
 */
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
import com.dlsc.flexgantt.util.FlexGanttLicenseManager;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class GanttChart extends AbstractGanttChart {

    private final static Logger LOGGER = Logger.getLogger(GanttChart.class.getName());

    /**
     * Property name that setPrintManager fires when the manager is replaced.
     */
    public static final String PROPERTY_PRINT_MANAGER = "printManager";

    private TreeTable treeTable;
    private LayerContainer layerContainer;
    private LayerContainerRowHeader layerContainerRowHeader;
    private JSplitPane splitPane;
    private TreeTableScrollPane treeTableScrollPane;
    private TreeTableRowHeader treeTableRowHeader;
    private LayerContainerScrollPane layerContainerScrollPane;
    /**
     * Only this initializer and setPrintManager assign the field, and the setter rejects null, so
     * the field holds a manager from the start.
     */
    private IPrintManager printManager = new TimeGranularityPrintManager();
    /**
     * Stays null until the first call to getPrintContexts or print(boolean, ITimeSpan). It is then
     * reused, so the time span stored in it carries over from one print call to the next.
     */
    private PrintContext printContext;

    public GanttChart(IGanttChartModel model, IColumnModel columnModel, TimeZone zone, IComponentFactory compFactory) {
        super(model, columnModel, compFactory);
        setLayout(new BorderLayout());
        setName("GanttChart");
        // The timeline and tree table header come from the superclass and already exist here. The
        // scroll panes and print context below use them.
        Timeline timeline = getTimeline();
        TreeTableHeader treeTableHeader = getTreeTableHeader();
        IComponentFactory factory = getComponentFactory();
        treeTable = factory.createTreeTable(this, model);
        treeTable.setName("TreeTable");
        // The layer container is given the tree table, so the tree table must be created first.
        layerContainer = factory.createLayerContainer(this, treeTable, model);
        layerContainer.setName("LayerContainer");
        layerContainerRowHeader = factory.createLayerContainerRowHeader(layerContainer);
        layerContainerRowHeader.setName("LayerContainerRowHeader");
        treeTableRowHeader = factory.createTreeTableRowHeader(treeTable);
        treeTableRowHeader.setName("TreeTableRowHeader");
        treeTableScrollPane = factory.createTreeTableScrollPane(treeTable, treeTableRowHeader, treeTableHeader, true);
        treeTableScrollPane.setName("TreeTableScrollPane");
        layerContainerScrollPane = factory.createLayerContainerScrollPane(layerContainer, layerContainerRowHeader, timeline, true);
        layerContainerScrollPane.setName("LayerContainerScrollPane");
        // The layer container pane takes the tree table pane's vertical scroll bar, so one bar
        // scrolls both panes and their rows stay aligned.
        layerContainerScrollPane.setVerticalScrollBar(treeTableScrollPane.getVerticalScrollBar());
        splitPane = factory.createSplitPane();
        splitPane.setName("SplitPane");
        splitPane.setLeftComponent(treeTableScrollPane);
        splitPane.setRightComponent(layerContainerScrollPane);
        splitPane.setContinuousLayout(true);
        splitPane.setOneTouchExpandable(false);
        // The banner is added hidden at the top. Only the development-license thread below makes
        // it visible.
        final Banner banner = new Banner();
        banner.setVisible(false);
        add(BorderLayout.NORTH, banner);
        if (FlexGanttLicenseManager.isDevelopmentLicense()) {
            // With a development license, this thread loops forever. It sleeps four hours (4 * 60
            // * 60 * 1000 = 14,400,000 ms) and then shows the banner through invokeLater, so the
            // Swing change runs on the event dispatch thread.
            Thread thread = new Thread() {

                @Override
                public void run() {
                    while (true) {
                        try {
                            sleep(4 * 60 * 60 * 1000);
                        } catch (InterruptedException ex) {
                            LOGGER.throwing(AbstractGanttChart.class.getName(), "Thread.run()", ex);
                        }
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                banner.setVisible(true);
                            }
                        });
                    }
                }
            };
            thread.setName("GanttChartDevelopmentLicenseThread");
            // As a daemon thread, it does not keep the JVM running once other threads end.
            thread.setDaemon(true);
            thread.start();
        }
        add(BorderLayout.CENTER, splitPane);
        // This must run after splitPane and treeTableScrollPane are assigned, because
        // resetToPreferredSizes reads both.
        resetToPreferredSizes();
        setActionMap(new GanttChartActionMap<AbstractGanttChart>(this));
        setInputMap(WHEN_FOCUSED, new GanttChartInputMap<AbstractGanttChart>(this));
    }

    public GanttChart(IGanttChartModel model, IColumnModel columnModel, IComponentFactory compFactory) {
        // Uses the JVM's default time zone.
        this(model, columnModel, TimeZone.getDefault(), compFactory);
    }

    public GanttChart(IGanttChartModel model, IColumnModel columnModel) {
        this(model, columnModel, DefaultComponentFactory.getInstance());
    }

    public GanttChart(IGanttChartModel model, IComponentFactory compFactory) {
        this(model, new DefaultColumnModel(), compFactory);
    }

    public GanttChart(IGanttChartModel model) {
        this(model, new DefaultColumnModel());
    }

    public GanttChart(IColumnModel columnModel) {
        // Starts from an empty model with one new root node.
        this(new DefaultGanttChartModel(new DefaultGanttChartNode()), columnModel);
    }

    public GanttChart(IComponentFactory compFactory) {
        this(new DefaultGanttChartModel(new DefaultGanttChartNode()), compFactory);
    }

    public GanttChart() {
        this(new DefaultGanttChartModel(new DefaultGanttChartNode()));
    }

    public LayerContainer getLayerContainer() {
        return layerContainer;
    }

    public LayerContainerRowHeader getLayerContainerRowHeader() {
        return layerContainerRowHeader;
    }

    public TreeTable getTreeTable() {
        return treeTable;
    }

    /**
     * This chart has exactly one tree table and one layer container, so each array getter returns
     * a one-element array.
     */
    public TreeTable[] getTreeTables() {
        return new TreeTable[] {treeTable};
    }

    public LayerContainerScrollPane getLayerContainerScrollPane() {
        return layerContainerScrollPane;
    }

    public LayerContainer[] getLayerContainers() {
        return new LayerContainer[] {layerContainer};
    }

    public TreeTableRowHeader getTreeTableRowHeader() {
        return treeTableRowHeader;
    }

    public JSplitPane getSplitPane() {
        return splitPane;
    }

    public TreeTableScrollPane getTreeTableScrollPane() {
        return treeTableScrollPane;
    }

    @Override
    public void resetToPreferredSizes() {
        // Puts the divider one pixel past the tree table pane's preferred width. For example, a
        // preferred width of 300 puts the divider at 301, so the whole table is visible.
        splitPane.setDividerLocation(treeTableScrollPane.getPreferredSize().width + 1);
    }

    public IPrintManager getPrintManager() {
        return printManager;
    }

    /**
     * A null manager throws IllegalArgumentException. Otherwise, listeners receive both the old
     * and the new manager.
     */
    public void setPrintManager(IPrintManager manager) {
        if (manager == null) {
            throw new IllegalArgumentException("print manager can not be NULL");
        }
        IPrintManager oldManager = printManager;
        printManager = manager;
        firePropertyChange(PROPERTY_PRINT_MANAGER, oldManager, printManager);
    }

    @Override
    public void setModel(IGanttChartModel model) {
        super.setModel(model);
        // The field is null until the constructor assigns it. The child components are updated
        // only after they exist, and both are created in the same constructor.
        if (treeTable != null) {
            treeTable.setModel(model);
            layerContainer.setModel(model);
        }
    }

    @Override
    public PrintContext[] getPrintContexts() {
        // On first use, this fills the context with the chart's parts and seeds its span from
        // getTimeSpan(). Later calls return the same context without refreshing any of its
        // settings.
        if (printContext == null) {
            printContext = new PrintContext();
            printContext.setGanttChart(this);
            printContext.setLayerContainer(layerContainer);
            printContext.setTreeTable(treeTable);
            printContext.setTreeTableHeader(getTreeTableHeader());
            printContext.setRowHeader(treeTableRowHeader);
            printContext.setTimeline(getTimeline());
            printContext.setTimeSpan(getTimeSpan());
            printContext.setPrintSetup(getPrintSetup());
        }
        return new PrintContext[] {printContext};
    }

    public void print(boolean preview) {
        // Once a context exists, printing reuses the span last stored in it. Before that, the
        // superclass's print(boolean) is used.
        if (printContext != null) {
            print(preview, printContext.getTimeSpan());
        } else {
            super.print(preview);
        }
    }

    @Override
    public void print(boolean preview, ITimeSpan span) {
        // Same setup as getPrintContexts, except the span. It is set from the argument on every
        // call.
        if (printContext == null) {
            printContext = new PrintContext();
            printContext.setGanttChart(this);
            printContext.setLayerContainer(layerContainer);
            printContext.setTreeTable(treeTable);
            printContext.setTreeTableHeader(getTreeTableHeader());
            printContext.setRowHeader(treeTableRowHeader);
            printContext.setTimeline(getTimeline());
            printContext.setPrintSetup(getPrintSetup());
        }
        printContext.setTimeSpan(span);
        try {
            printManager.print(this, printContext, preview);
        } catch (Exception ex) {
            LOGGER.throwing(getClass().getName(), "print()", ex);
            showMessage(Messages.getString("GanttChart.PRINT_REQUEST_FAILED"), MessageTypeId.ERROR, ex);
        }
    }

    @Override
    public LayerContainerScrollPane[] getLayerContainerScrollPanes() {
        return new LayerContainerScrollPane[] {layerContainerScrollPane};
    }

    @Override
    public TreeTableScrollPane[] getTreeTableScrollPanes() {
        return new TreeTableScrollPane[] {treeTableScrollPane};
    }

    @Override
    public IGridComponent[] getGridComponents() {
        // The grid components are the layer container and the eventline.
        return new IGridComponent[] {layerContainer, getEventline()};
    }

    @Override
    public void tearDown() {
        // Tears down the chart held by the print manager before the superclass's own teardown
        // runs.
        IPrintManager mgr = getPrintManager();
        if (mgr != null) {
            PrintGanttChart gc = mgr.getPrintGanttChart();
            if (gc != null) {
                gc.tearDown();
            }
        }
        super.tearDown();
    }

}
