package com.dlsc.flexgantt.swing.layer;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.bookmarks.DefaultBookmarkModel;
import com.dlsc.flexgantt.model.bookmarks.IBookmarkModel;
import com.dlsc.flexgantt.model.dateline.DatelineModelEvent;
import com.dlsc.flexgantt.model.dateline.DatelineModelVetoException;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.IDatelineModelListener;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.model.gantt.DefaultTimelineObject;
import com.dlsc.flexgantt.model.gantt.GanttChartModelEvent;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartModelListener;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.ISpreadsheet;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.PolicyProvider;
import com.dlsc.flexgantt.policy.layer.DefaultCrosshairPolicy;
import com.dlsc.flexgantt.policy.layer.DefaultDragAndDropPolicy;
import com.dlsc.flexgantt.policy.layer.DefaultDragInfoPolicy;
import com.dlsc.flexgantt.policy.layer.DefaultEditActivityObjectPolicy;
import com.dlsc.flexgantt.policy.layer.DefaultEditCapacityObjectPolicy;
import com.dlsc.flexgantt.policy.layer.DefaultEditLayerPolicy;
import com.dlsc.flexgantt.policy.layer.DefaultEditTimelineObjectPolicy;
import com.dlsc.flexgantt.policy.layer.DefaultLabelPolicy;
import com.dlsc.flexgantt.policy.layer.DefaultLinePolicy;
import com.dlsc.flexgantt.policy.layer.DefaultOverviewPolicy;
import com.dlsc.flexgantt.policy.layer.DefaultPopupPolicy;
import com.dlsc.flexgantt.policy.layer.DefaultRelationshipPolicy;
import com.dlsc.flexgantt.policy.layer.DefaultSelectionPolicy;
import com.dlsc.flexgantt.policy.layer.DefaultSpreadsheetEditPolicy;
import com.dlsc.flexgantt.policy.layer.ICrosshairPolicy;
import com.dlsc.flexgantt.policy.layer.IDragAndDropPolicy;
import com.dlsc.flexgantt.policy.layer.IDragInfoPolicy;
import com.dlsc.flexgantt.policy.layer.IEditActivityObjectPolicy;
import com.dlsc.flexgantt.policy.layer.IEditCapacityObjectPolicy;
import com.dlsc.flexgantt.policy.layer.IEditLayerPolicy;
import com.dlsc.flexgantt.policy.layer.IEditTimelineObjectPolicy;
import com.dlsc.flexgantt.policy.layer.IGridLinePolicy;
import com.dlsc.flexgantt.policy.layer.IGridPolicy;
import com.dlsc.flexgantt.policy.layer.ILabelPolicy;
import com.dlsc.flexgantt.policy.layer.ILinePolicy;
import com.dlsc.flexgantt.policy.layer.IOverviewPolicy;
import com.dlsc.flexgantt.policy.layer.IPopupPolicy;
import com.dlsc.flexgantt.policy.layer.IRelationshipPolicy;
import com.dlsc.flexgantt.policy.layer.ISelectionPolicy;
import com.dlsc.flexgantt.policy.layer.ISpreadsheetEditPolicy;
import com.dlsc.flexgantt.policy.layer.LabelPosition;
import com.dlsc.flexgantt.policy.layer.TimeGranularityGridLinePolicy;
import com.dlsc.flexgantt.policy.layer.TimeGranularityGridPolicy;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.IGridComponent;
import com.dlsc.flexgantt.swing.IGridComponentListener;
import com.dlsc.flexgantt.swing.ObjectBounds;
import com.dlsc.flexgantt.swing.layer.system.AbstractSystemLayer;
import com.dlsc.flexgantt.swing.layer.system.DatelineLayer;
import com.dlsc.flexgantt.swing.layer.system.DragLayer;
import com.dlsc.flexgantt.swing.layer.system.DropShadowLayer;
import com.dlsc.flexgantt.swing.layer.system.EditingLayer;
import com.dlsc.flexgantt.swing.layer.system.LassoLayer;
import com.dlsc.flexgantt.swing.layer.system.LinkLayer;
import com.dlsc.flexgantt.swing.layer.system.PopupLayer;
import com.dlsc.flexgantt.swing.layer.system.RelationshipLayer;
import com.dlsc.flexgantt.swing.layer.system.RowLayer;
import com.dlsc.flexgantt.swing.layer.system.SpreadsheetLayer;
import com.dlsc.flexgantt.swing.layer.system.TimeNowLayer;
import com.dlsc.flexgantt.swing.layer.timeline.DefaultTimelineObjectEditor;
import com.dlsc.flexgantt.swing.layer.timeline.DefaultTimelineObjectRenderer;
import com.dlsc.flexgantt.swing.layer.timeline.DefaultTimelineObjectSelectionModel;
import com.dlsc.flexgantt.swing.layer.timeline.ITimelineObjectEditor;
import com.dlsc.flexgantt.swing.layer.timeline.ITimelineObjectRenderer;
import com.dlsc.flexgantt.swing.layer.timeline.ITimelineObjectSelectionListener;
import com.dlsc.flexgantt.swing.layer.timeline.ITimelineObjectSelectionModel;
import com.dlsc.flexgantt.swing.layer.timeline.TimelineObjectLayer;
import com.dlsc.flexgantt.swing.layer.timeline.TimelineObjectSelectionEvent;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.timeline.Eventline;
import com.dlsc.flexgantt.swing.timeline.Timeline;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;
import com.dlsc.flexgantt.swing.util.ColorUtil;
import com.dlsc.flexgantt.util.Messages;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

/**
 * The component beside the tree table that shows the timeline objects. Its rows line up with the
 * rows of the tree table and its x axis is the time axis of the chart's dateline.
 * <p>
 * The container paints a stack of layers. At the bottom and the top are its system layers, created
 * through the layer factory; in between lies one layer per model layer: a
 * {@code TimelineObjectLayer}, or a custom layer for custom model layers. The order of the model
 * layers (moved with {@link #moveBack(ILayer)} and {@link #moveForward(ILayer)}) and their
 * visibility are kept here. Each model layer has its own timeline object selection model; the time
 * spans selected with the lasso are kept in one {@code ILayerContainerSelectionModel}.
 * <p>
 * The layers listen to the container's mouse events themselves. The container in addition selects
 * the timeline object pressed, shows the popup menu of its menu provider, asks the layers for
 * tooltips, passes the keys typed into it to the chart (which hands them to the spreadsheet layer),
 * and passes Gantt chart model and dateline model events on to the layers that listen for them.
 */
public class LayerContainer extends JPanel implements IGridComponent, IGanttChartModelListener, IDatelineModelListener,
        PropertyChangeListener, MouseListener, MouseMotionListener, ITimelineObjectSelectionListener,
        ILayerContainerSelectionModelListener {

    private static final Logger LOGGER = Logger.getLogger(LayerContainer.class.getName());

    public static final String PROPERTY_MODEL = "model";
    public static final String PROPERTY_BOOKMARK_MODEL = "bookmarkModel";
    public static final String PROPERTY_GRID_GRANULARITY = "gridGranularity";
    public static final String PROPERTY_DRAGGING_ENABLED = "draggingEnabled";
    public static final String PROPERTY_LINKING_ENABLED = "linkingEnabled";
    public static final String PROPERTY_IGNORING_TREE_TABLE_SELECTION = "ignoringTreeTableSelection";

    /** System layers painted below the model layers, bottom first. */
    private static final List<Class<? extends AbstractSystemLayer>> LOWER_SYSTEM_LAYERS = Arrays
            .<Class<? extends AbstractSystemLayer>> asList(RowLayer.class, DatelineLayer.class, SpreadsheetLayer.class);

    /** System layers painted above the model layers, bottom first. */
    private static final List<Class<? extends AbstractSystemLayer>> UPPER_SYSTEM_LAYERS = Arrays
            .<Class<? extends AbstractSystemLayer>> asList(RelationshipLayer.class, TimeNowLayer.class,
                    LinkLayer.class, LassoLayer.class, DragLayer.class, PopupLayer.class, EditingLayer.class,
                    DropShadowLayer.class);

    /** Opacity of the fill of selected time spans. */
    private static final float TIME_SPAN_SELECTION_ALPHA = 0.3f;

    /** Gap between the crosshair's lines and its labels. */
    private static final int CROSSHAIR_LABEL_GAP = 4;

    private AbstractGanttChart ganttChart;
    private IGanttChartModel model;
    private TreeTable treeTable;
    private ILayerFactory layerFactory;
    private IPolicyProvider policyProvider = new PolicyProvider();
    private CellRendererPane rendererPane = new CellRendererPane();

    /** the system layers by the type they were requested with */
    private Map<Class<?>, AbstractSystemLayer> systemLayers = new LinkedHashMap<Class<?>, AbstractSystemLayer>();

    /** the model layers in container order, the first one painted first */
    private List<ILayer> modelLayers = new ArrayList<ILayer>();

    /** the layer painting each model layer */
    private Map<ILayer, AbstractLayer> layerUIs = new HashMap<ILayer, AbstractLayer>();

    /** the selection model of each model layer that is not a custom layer */
    private Map<ILayer, ITimelineObjectSelectionModel> selectionModels = new HashMap<ILayer, ITimelineObjectSelectionModel>();

    /** all layers in painting order, rebuilt whenever the model layers change */
    private List<AbstractLayer> layers = new ArrayList<AbstractLayer>();

    private ILayerContainerSelectionModel selectionModel = new DefaultLayerContainerSelectionModel();
    private Set<TimelineObjectPath> highlightedObjects = new HashSet<TimelineObjectPath>();
    private IBookmarkModel bookmarkModel = new DefaultBookmarkModel();
    private ILayerContainerMenuProvider menuProvider = new DefaultLayerContainerMenuProvider();

    private Map<Class, ITimelineObjectRenderer> rendererMap = new HashMap<Class, ITimelineObjectRenderer>();
    private Map<Class, ITimelineObjectRenderer> rendererCache = new HashMap<Class, ITimelineObjectRenderer>();
    private Map<Class, ITimelineObjectEditor> editorMap = new HashMap<Class, ITimelineObjectEditor>();
    private Map<Class, ITimelineObjectEditor> editorCache = new HashMap<Class, ITimelineObjectEditor>();

    private Map<Object, Color> statusColors = new HashMap<Object, Color>();
    private Map<Object, Icon> statusIcons = new HashMap<Object, Icon>();
    private Color alternatingBackground;

    private IGranularity gridGranularity;
    private boolean gridAutomatic = true;
    private boolean gridControlVisible = true;

    private boolean draggingEnabled = true;
    private boolean linkingEnabled = true;
    private boolean ignoringTreeTableSelection;

    /** the bounds of the timeline object under the mouse, or null */
    private ObjectBounds activeBounds;

    /** the mouse position while the mouse is over this container, or null */
    private Point crosshairPoint;

    /** the rows within the clip of the current paint, see getClipNodes */
    private List<TreeTableNode> clipNodes = Collections.emptyList();

    /**
     * Creates the container for the given chart, model and tree table. The system layers are
     * created through the given factory, then one layer per model layer.
     *
     * @param gc the Gantt chart
     * @param model the model whose timeline objects are shown
     * @param table the tree table whose rows this container follows
     * @param factory the factory creating the layers
     */
    public LayerContainer(AbstractGanttChart gc, IGanttChartModel model, TreeTable table, ILayerFactory factory) {
        if (gc == null) {
            throw new IllegalArgumentException("gantt chart can not be NULL");
        }
        if (model == null) {
            throw new IllegalArgumentException("model can not be NULL");
        }
        if (table == null) {
            throw new IllegalArgumentException("tree table can not be NULL");
        }
        if (factory == null) {
            throw new IllegalArgumentException("layer factory can not be NULL");
        }
        // The layers read chart, model and table from the container while they are built, so these
        // are set first.
        this.ganttChart = gc;
        this.model = model;
        this.treeTable = table;
        this.layerFactory = factory;

        setLayout(null);
        setOpaque(true);
        setFocusable(true);
        add(rendererPane);

        policyProvider.setPolicy(IDragAndDropPolicy.class, new DefaultDragAndDropPolicy());
        policyProvider.setPolicy(IDragInfoPolicy.class, new DefaultDragInfoPolicy());
        policyProvider.setPolicy(IEditActivityObjectPolicy.class, new DefaultEditActivityObjectPolicy());
        policyProvider.setPolicy(IEditCapacityObjectPolicy.class, new DefaultEditCapacityObjectPolicy());
        policyProvider.setPolicy(IEditLayerPolicy.class, new DefaultEditLayerPolicy());
        policyProvider.setPolicy(IEditTimelineObjectPolicy.class, new DefaultEditTimelineObjectPolicy());
        policyProvider.setPolicy(IGridPolicy.class, new TimeGranularityGridPolicy());
        policyProvider.setPolicy(IGridLinePolicy.class, new TimeGranularityGridLinePolicy());
        policyProvider.setPolicy(ILabelPolicy.class, new DefaultLabelPolicy());
        policyProvider.setPolicy(ILinePolicy.class, new DefaultLinePolicy());
        policyProvider.setPolicy(IOverviewPolicy.class, new DefaultOverviewPolicy());
        policyProvider.setPolicy(IPopupPolicy.class, new DefaultPopupPolicy());
        policyProvider.setPolicy(IRelationshipPolicy.class, new DefaultRelationshipPolicy());
        policyProvider.setPolicy(ISelectionPolicy.class, new DefaultSelectionPolicy());
        policyProvider.setPolicy(ISpreadsheetEditPolicy.class, new DefaultSpreadsheetEditPolicy());
        policyProvider.setPolicy(ICrosshairPolicy.class, new DefaultCrosshairPolicy());

        // The Object.class entry ends every superclass walk of the renderer lookup.
        setTimelineObjectRenderer(Object.class, new DefaultTimelineObjectRenderer());
        setTimelineObjectEditor(DefaultTimelineObject.class, new DefaultTimelineObjectEditor());

        selectionModel.addLayerContainerSelectionModelListener(this);
        model.addGanttChartModelListener(this);
        Dateline dateline = getDateline();
        dateline.addPropertyChangeListener(this);
        dateline.getModel().addDatelineModelListener(this);
        // The crosshair and the name labels are painted according to these chart properties.
        gc.addPropertyChangeListener(AbstractGanttChart.PROPERTY_CROSSHAIR_VISIBLE, this);
        gc.addPropertyChangeListener(AbstractGanttChart.PROPERTY_LABELS_VISIBLE, this);

        List<Class<? extends AbstractSystemLayer>> systemTypes = new ArrayList<Class<? extends AbstractSystemLayer>>(
                LOWER_SYSTEM_LAYERS);
        systemTypes.addAll(UPPER_SYSTEM_LAYERS);
        for (Class<? extends AbstractSystemLayer> type : systemTypes) {
            AbstractSystemLayer layer = layerFactory.createSystemLayer(this, type);
            layer.addPropertyChangeListener(this);
            systemLayers.put(type, layer);
        }
        createModelLayers();

        // The eventline marks the span of objects being dragged or created with the lasso, and the
        // timeline follows the mouse over this container.
        Eventline eventline = getEventline();
        getSystemLayer(DragLayer.class).addDragLayerListener(eventline);
        getSystemLayer(LassoLayer.class).addLassoLayerListener(eventline);
        Timeline timeline = getTimeline();
        addMouseListener(timeline);
        addMouseMotionListener(timeline);

        // Registered after the layers, so a press consumed by a layer (a link handle, for example)
        // does not change the selection.
        addMouseListener(this);
        addMouseMotionListener(this);
        // The spreadsheet layer gives this container the focus; the chart passes the keys typed
        // here on to the spreadsheet cell being edited.
        addKeyListener(gc);

        // The container is as high as the tree table, so it follows the table's size.
        treeTable.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                revalidate();
                repaint();
            }
        });
        treeTable.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent event) {
                repaint();
            }

            public void treeCollapsed(TreeExpansionEvent event) {
                repaint();
            }
        });

        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /*
     * LAYERS
     */

    private void createModelLayers() {
        for (Iterator<ILayer> iter = model.getLayers(); iter.hasNext();) {
            addModelLayer(iter.next());
        }
        updateLayerOrder();
    }

    private void addModelLayer(ILayer layer) {
        AbstractLayer layerUI;
        if (layer.isCustomLayer()) {
            layerUI = layerFactory.createCustomLayer(this, layer);
        } else {
            layerUI = layerFactory.createTimelineLayer(this, layer);
            ITimelineObjectSelectionModel sm = new DefaultTimelineObjectSelectionModel(layer);
            sm.addTimelineObjectSelectionModelListener(this);
            selectionModels.put(layer, sm);
        }
        layerUI.addPropertyChangeListener(this);
        layerUIs.put(layer, layerUI);
        modelLayers.add(layer);
    }

    private void removeModelLayer(ILayer layer) {
        AbstractLayer layerUI = layerUIs.remove(layer);
        if (layerUI != null) {
            layerUI.removePropertyChangeListener(this);
            layerUI.tearDown();
        }
        ITimelineObjectSelectionModel sm = selectionModels.remove(layer);
        if (sm != null) {
            sm.removeTimelineObjectSelectionModelListener(this);
        }
        modelLayers.remove(layer);
    }

    /**
     * Rebuilds the painting order: the lower system layers, the model layers in container order,
     * then the upper system layers.
     */
    private void updateLayerOrder() {
        List<AbstractLayer> list = new ArrayList<AbstractLayer>();
        for (Class<?> type : LOWER_SYSTEM_LAYERS) {
            list.add(systemLayers.get(type));
        }
        for (ILayer layer : modelLayers) {
            list.add(layerUIs.get(layer));
        }
        for (Class<?> type : UPPER_SYSTEM_LAYERS) {
            list.add(systemLayers.get(type));
        }
        layers = list;
    }

    /**
     * @return the model layers in container order, the first one painted first
     */
    public ILayer[] getLayers() {
        return modelLayers.toArray(new ILayer[modelLayers.size()]);
    }

    /**
     * Returns the model layers whose timeline object layers are visible, in container order.
     * Custom layers are not included.
     *
     * @return the visible timeline object layers' model layers
     */
    public List<ILayer> getVisibleLayers() {
        List<ILayer> result = new ArrayList<ILayer>();
        for (ILayer layer : modelLayers) {
            AbstractLayer layerUI = layerUIs.get(layer);
            if (layerUI instanceof TimelineObjectLayer && layerUI.isVisible()) {
                result.add(layer);
            }
        }
        return result;
    }

    /**
     * @param layerUI a layer of this container
     * @return the painting position of the layer, 0 for the bottom layer, -1 if it is not part of
     *         this container
     */
    public int getLayerIndex(AbstractLayer layerUI) {
        return layers.indexOf(layerUI);
    }

    /**
     * @param layerType the type the system layer was created with
     * @return the system layer of that type, or null if the container has none
     */
    public <T extends AbstractSystemLayer> T getSystemLayer(Class<T> layerType) {
        return layerType.cast(systemLayers.get(layerType));
    }

    /**
     * @param layer a model layer that is not a custom layer
     * @return the layer painting its timeline objects, or null
     */
    public TimelineObjectLayer getTimelineObjectLayer(ILayer layer) {
        AbstractLayer layerUI = layerUIs.get(layer);
        return layerUI instanceof TimelineObjectLayer ? (TimelineObjectLayer) layerUI : null;
    }

    /**
     * @param layer a custom model layer
     * @return the layer painting it, or null
     */
    public AbstractCustomLayer getCustomLayer(ILayer layer) {
        AbstractLayer layerUI = layerUIs.get(layer);
        return layerUI instanceof AbstractCustomLayer ? (AbstractCustomLayer) layerUI : null;
    }

    /**
     * Moves the model layer one step down in the layer stack, below the layer painted before it.
     * Nothing happens for the bottom model layer.
     *
     * @param layer the model layer
     */
    public void moveBack(ILayer layer) {
        int index = modelLayers.indexOf(layer);
        if (index > 0) {
            Collections.swap(modelLayers, index, index - 1);
            layerMoved(layer);
        }
    }

    /**
     * Moves the model layer one step up in the layer stack, above the layer painted after it.
     * Nothing happens for the top model layer.
     *
     * @param layer the model layer
     */
    public void moveForward(ILayer layer) {
        int index = modelLayers.indexOf(layer);
        if (index != -1 && index < modelLayers.size() - 1) {
            Collections.swap(modelLayers, index, index + 1);
            layerMoved(layer);
        }
    }

    private void layerMoved(ILayer layer) {
        updateLayerOrder();
        repaint();
        fireLayerContainerChanged(LayerContainerEvent.ID.LAYER_MOVED, layer);
    }

    public void showLayer(ILayer layer) {
        setLayerVisible(layer, true);
    }

    public void hideLayer(ILayer layer) {
        setLayerVisible(layer, false);
    }

    private void setLayerVisible(ILayer layer, boolean visible) {
        AbstractLayer layerUI = layerUIs.get(layer);
        if (layerUI != null) {
            // The layer's "visible" property change repaints and notifies the listeners, see
            // propertyChange.
            layerUI.setVisible(visible);
        }
    }

    /**
     * Returns an icon for the layer palette: a small bar, filled with the opacity of the layer
     * painting the model layer and drawn as an outline only while that layer is hidden.
     *
     * @param layer a model layer, may be null
     * @return the icon
     */
    public Icon getLayerIcon(ILayer layer) {
        return new LayerIcon(layer);
    }

    private class LayerIcon implements Icon {
        private ILayer layer;

        LayerIcon(ILayer layer) {
            this.layer = layer;
        }

        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 16;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            AbstractLayer layerUI = layer != null ? layerUIs.get(layer) : null;
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setColor(getForeground());
            if (layerUI != null && layerUI.isVisible()) {
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, layerUI.getAlpha()));
                g2d.fillRect(x + 1, y + 5, 14, 6);
            } else {
                g2d.drawRect(x + 1, y + 5, 13, 5);
            }
            g2d.dispose();
        }
    }

    public void addLayerContainerListener(ILayerContainerListener l) {
        listenerList.add(ILayerContainerListener.class, l);
    }

    public void removeLayerContainerListener(ILayerContainerListener l) {
        listenerList.remove(ILayerContainerListener.class, l);
    }

    protected void fireLayerContainerChanged(LayerContainerEvent.ID id, ILayer layer) {
        Object[] listeners = listenerList.getListenerList();
        LayerContainerEvent evt = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ILayerContainerListener.class) {
                if (evt == null) {
                    evt = new LayerContainerEvent(this, id, layer);
                }
                ((ILayerContainerListener) listeners[i + 1]).layerContainerChanged(evt);
            }
        }
    }

    /*
     * MODEL, CHART AND TIMELINE
     */

    public AbstractGanttChart getGanttChart() {
        return ganttChart;
    }

    public TreeTable getTreeTable() {
        return treeTable;
    }

    public IGanttChartModel getModel() {
        return model;
    }

    /**
     * Shows a new model: the layers of the old model are torn down, one layer per layer of the new
     * model is created, and the highlighted objects and selected time spans are dropped.
     *
     * @param model the new model
     */
    public void setModel(IGanttChartModel model) {
        if (model == null) {
            throw new IllegalArgumentException("model can not be NULL");
        }
        IGanttChartModel oldModel = this.model;
        oldModel.removeGanttChartModelListener(this);
        for (ILayer layer : new ArrayList<ILayer>(modelLayers)) {
            removeModelLayer(layer);
        }
        this.model = model;
        model.addGanttChartModelListener(this);
        createModelLayers();
        highlightedObjects.clear();
        selectionModel.clearSelectedTimeSpans();
        activeBounds = null;

        firePropertyChange(PROPERTY_MODEL, oldModel, model);
        fireLayerContainerChanged(LayerContainerEvent.ID.MODEL_CHANGED, null);
        revalidate();
        repaint();
    }

    public Timeline getTimeline() {
        return ganttChart.getTimeline();
    }

    public Dateline getDateline() {
        return ganttChart.getDateline();
    }

    public Eventline getEventline() {
        return ganttChart.getEventline();
    }

    public IPolicyProvider getPolicyProvider() {
        return policyProvider;
    }

    /**
     * @return true if this is the first layer container of the chart, the one whose scroll pane
     *         shows the timeline
     */
    public boolean isPrimary() {
        LayerContainer[] containers = ganttChart.getLayerContainers();
        return containers.length > 0 && containers[0] == this;
    }

    public IBookmarkModel getBookmarkModel() {
        return bookmarkModel;
    }

    public void setBookmarkModel(IBookmarkModel model) {
        if (model == null) {
            throw new IllegalArgumentException("bookmark model can not be NULL");
        }
        IBookmarkModel oldModel = bookmarkModel;
        bookmarkModel = model;
        firePropertyChange(PROPERTY_BOOKMARK_MODEL, oldModel, model);
    }

    /**
     * Removes this container's listeners from the model and the dateline and tears down all
     * layers.
     */
    public void tearDown() {
        LOGGER.fine("tearing down layer container " + getName());
        model.removeGanttChartModelListener(this);
        Dateline dateline = getDateline();
        dateline.removePropertyChangeListener(this);
        dateline.getModel().removeDatelineModelListener(this);
        ganttChart.removePropertyChangeListener(AbstractGanttChart.PROPERTY_CROSSHAIR_VISIBLE, this);
        ganttChart.removePropertyChangeListener(AbstractGanttChart.PROPERTY_LABELS_VISIBLE, this);
        for (AbstractLayer layer : layers) {
            layer.tearDown();
        }
    }

    /**
     * Adds or removes the layer of an added or removed model layer, drops removed timeline objects
     * from the selection and the highlighted objects, then passes the event on to the layers
     * listening for model events.
     */
    public void ganttChartChanged(GanttChartModelEvent evt) {
        switch (evt.getId()) {
            case LAYER_ADDED:
                addModelLayer(evt.getLayer());
                updateLayerOrder();
                fireLayerContainerChanged(LayerContainerEvent.ID.LAYER_ADDED, evt.getLayer());
                break;
            case LAYER_REMOVED:
                removeModelLayer(evt.getLayer());
                updateLayerOrder();
                fireLayerContainerChanged(LayerContainerEvent.ID.LAYER_REMOVED, evt.getLayer());
                break;
            case TIMELINE_OBJECTS_REMOVED:
                List<TimelineObjectPath> removed = Arrays.asList(evt.getTimelineObjectPaths());
                ITimelineObjectSelectionModel sm = selectionModels.get(evt.getLayer());
                if (sm != null) {
                    sm.removeSelection(removed);
                }
                highlightedObjects.removeAll(removed);
                break;
            default:
                break;
        }
        for (AbstractLayer layer : layers) {
            if (layer instanceof IGanttChartModelListener) {
                ((IGanttChartModelListener) layer).ganttChartChanged(evt);
            }
        }
        repaint();
    }

    public void datelineModelWillChange(DatelineModelEvent e) throws DatelineModelVetoException {
        for (AbstractLayer layer : layers) {
            if (layer instanceof IDatelineModelListener) {
                ((IDatelineModelListener) layer).datelineModelWillChange(e);
            }
        }
    }

    public void datelineModelChanged(DatelineModelEvent e) {
        for (AbstractLayer layer : layers) {
            if (layer instanceof IDatelineModelListener) {
                ((IDatelineModelListener) layer).datelineModelChanged(e);
            }
        }
        repaint();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource().equals(getDateline())) {
            if (evt.getPropertyName().equals("datelineModel")) {
                // The listener moves to the new dateline model.
                ((IDatelineModel) evt.getOldValue()).removeDatelineModelListener(this);
                ((IDatelineModel) evt.getNewValue()).addDatelineModelListener(this);
                repaint();
            }
        } else if (evt.getSource() == ganttChart) {
            repaint();
        } else if (evt.getSource() instanceof AbstractLayer) {
            // Alpha or visibility of a layer changed. Listeners are told when a model layer is
            // shown or hidden.
            repaint();
            if (evt.getPropertyName().equals(AbstractLayer.PROPERTY_VISIBLE)) {
                for (Map.Entry<ILayer, AbstractLayer> entry : layerUIs.entrySet()) {
                    if (entry.getValue() == evt.getSource()) {
                        fireLayerContainerChanged(LayerContainerEvent.ID.LAYER_VISIBILITY_CHANGED, entry.getKey());
                    }
                }
            }
        }
    }

    /*
     * SELECTION AND HIGHLIGHTING
     */

    /**
     * @param layer a model layer that is not a custom layer
     * @return the selection model of its timeline objects, or null
     */
    public ITimelineObjectSelectionModel getSelectionModel(ILayer layer) {
        return selectionModels.get(layer);
    }

    /**
     * @return the model of the time spans selected in this container
     */
    public ILayerContainerSelectionModel getSelectionModel() {
        return selectionModel;
    }

    /**
     * @return the selected timeline objects of all model layers, in container order
     */
    public List<TimelineObjectPath> getSelectedTimelineObjects() {
        List<TimelineObjectPath> result = new ArrayList<TimelineObjectPath>();
        for (ILayer layer : modelLayers) {
            ITimelineObjectSelectionModel sm = selectionModels.get(layer);
            if (sm != null) {
                for (Iterator<TimelineObjectPath> iter = sm.getSelection(); iter.hasNext();) {
                    result.add(iter.next());
                }
            }
        }
        return result;
    }

    private void clearTimelineObjectSelection() {
        for (ITimelineObjectSelectionModel sm : selectionModels.values()) {
            sm.clearSelection();
        }
    }

    public void valueChanged(TimelineObjectSelectionEvent e) {
        repaint();
    }

    public void timeSpansAdded(TimeSpanSelectionEvent e) {
        repaint();
    }

    public void timeSpansRemoved(TimeSpanSelectionEvent e) {
        repaint();
    }

    public void addHighlightedObject(TimelineObjectPath path) {
        highlightedObjects.add(path);
        repaint();
    }

    public void addHighlightedObjects(Collection<TimelineObjectPath> paths) {
        highlightedObjects.addAll(paths);
        repaint();
    }

    public void removeHighlightedObjects(Collection<TimelineObjectPath> paths) {
        highlightedObjects.removeAll(paths);
        repaint();
    }

    public void clearHighlightedObjects() {
        highlightedObjects.clear();
        repaint();
    }

    public boolean isHighlightedObject(TimelineObjectPath path) {
        return highlightedObjects.contains(path);
    }

    /**
     * @param path a timeline object path
     * @return true if the object is the one under the mouse
     */
    public boolean isActiveObject(TimelineObjectPath path) {
        return activeBounds != null && activeBounds.getPath().equals(path);
    }

    /*
     * EDITING
     */

    /**
     * Deletes the selected timeline objects the edit policy allows to delete, with one command.
     */
    public void deleteSelectedTimelineObjects() {
        IEditTimelineObjectPolicy ep = policyProvider.getPolicy(IEditTimelineObjectPolicy.class);
        List<TimelineObjectPath> paths = new ArrayList<TimelineObjectPath>();
        for (TimelineObjectPath path : getSelectedTimelineObjects()) {
            if (ep.isDeletable(path, model)) {
                paths.add(path);
            }
        }
        if (!paths.isEmpty()) {
            ICommand cmd = ep.getDeleteCommand(model, paths);
            // The removed objects leave the selection and the highlights through the model's
            // event, see ganttChartChanged.
            ganttChart.commandExecute(cmd);
        }
    }

    /**
     * Deletes the relationships selected in the relationship layer that the relationship policy
     * allows to delete, with one command.
     */
    public void deleteSelectedRelationships() {
        IRelationshipPolicy rp = policyProvider.getPolicy(IRelationshipPolicy.class);
        RelationshipLayer rl = getSystemLayer(RelationshipLayer.class);
        List<IRelationship> relationships = new ArrayList<IRelationship>();
        for (IRelationship relationship : rl.getSelectedRelationships()) {
            if (rp.isDeletable(relationship, model)) {
                relationships.add(relationship);
            }
        }
        if (!relationships.isEmpty()) {
            ganttChart.commandExecute(rp.getDeleteRelationshipsCommand(relationships, model));
        }
    }

    /**
     * Moves the selected objects whose start time may change so that they all start at the
     * earliest start time among them. Durations are kept.
     */
    public void alignStartTimes() {
        alignTimes(true);
    }

    /**
     * Moves the selected objects whose start time may change so that they all end at the latest
     * end time among them. Durations are kept.
     */
    public void alignEndTimes() {
        alignTimes(false);
    }

    private void alignTimes(boolean start) {
        IEditTimelineObjectPolicy ep = policyProvider.getPolicy(IEditTimelineObjectPolicy.class);
        List<TimelineObjectPath> paths = new ArrayList<TimelineObjectPath>();
        long time = start ? Long.MAX_VALUE : Long.MIN_VALUE;
        for (TimelineObjectPath path : getSelectedTimelineObjects()) {
            if (ep.isStartTimeChangeable(path, model)) {
                paths.add(path);
                ITimeSpan span = model.getTimeSpan(path.getTimelineObject());
                time = start ? Math.min(time, span.getStartTime()) : Math.max(time, span.getEndTime());
            }
        }
        // One object is always aligned with itself.
        if (paths.size() > 1) {
            List<ITimeSpan> spans = new ArrayList<ITimeSpan>();
            for (TimelineObjectPath path : paths) {
                long duration = model.getTimeSpan(path.getTimelineObject()).getDuration();
                spans.add(start ? new TimeSpan(time, time + duration) : new TimeSpan(time - duration, time));
            }
            ganttChart.commandExecute(ep.getChangeTimeSpansCommand(model, paths, spans, DnDConstants.ACTION_MOVE));
        }
    }

    /*
     * NAVIGATION
     */

    /**
     * @return the union of the time spans used by the visible layers, or
     *         {@code TimeSpan.UNDEFINED}
     */
    public ITimeSpan getTimeSpanUsed() {
        ITimeSpan span = TimeSpan.UNDEFINED;
        for (AbstractLayer layer : layers) {
            if (layer.isVisible()) {
                span = span.union(layer.getTimeSpanUsed());
            }
        }
        return span;
    }

    /**
     * Requests the part of the dateline's time span that covers all objects of this container.
     */
    public void showAllObjects() {
        ITimeSpan span = getTimeSpanUsed();
        if (!span.isUndefined()) {
            Dateline dateline = getDateline();
            dateline.requestVisibleTimeSpan(dateline.getTimeSpan().intersection(span));
        }
    }

    /**
     * Centres the view on the earliest start time of this container's objects.
     */
    public void showEarliestObjects() {
        ganttChart.showTime(getTimeSpanUsed().getStartTime(), true);
    }

    /**
     * Centres the view on the latest end time of this container's objects.
     */
    public void showLatestObjects() {
        ganttChart.showTime(getTimeSpanUsed().getEndTime(), true);
    }

    /*
     * OBJECT BOUNDS
     */

    /**
     * @return the bounds of the top-most object of a visible layer at the point, or null
     */
    public ObjectBounds getObjectBoundsAt(int x, int y) {
        return getObjectBoundsAt(x, y, 0);
    }

    /**
     * @param proximity the distance by which the objects' bounds are grown for the test
     * @return the bounds of the top-most object of a visible layer within the distance of the
     *         point, or null
     */
    public ObjectBounds getObjectBoundsAt(int x, int y, int proximity) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            AbstractLayer layer = layers.get(i);
            if (layer instanceof TimelineObjectLayer && layer.isVisible()) {
                List<ObjectBounds> bounds = ((TimelineObjectLayer) layer).getObjectBoundsAt(x, y, proximity);
                if (!bounds.isEmpty()) {
                    return bounds.get(bounds.size() - 1);
                }
            }
        }
        return null;
    }

    /**
     * @return the bounds of all objects of the visible layers at the point, the top-most last
     */
    public List<ObjectBounds> getAllObjectBoundsAt(int x, int y) {
        List<ObjectBounds> result = new ArrayList<ObjectBounds>();
        for (AbstractLayer layer : layers) {
            if (layer instanceof TimelineObjectLayer && layer.isVisible()) {
                result.addAll(((TimelineObjectLayer) layer).getObjectBoundsAt(x, y, 0));
            }
        }
        return result;
    }

    /*
     * RENDERERS AND EDITORS
     */

    public CellRendererPane getRendererPane() {
        return rendererPane;
    }

    public void setTimelineObjectRenderer(Class objectType, ITimelineObjectRenderer renderer) {
        if (objectType == null) {
            throw new IllegalArgumentException("the timeline object type can not be NULL");
        }
        if (renderer == null) {
            throw new IllegalArgumentException("the timeline object renderer can not be NULL");
        }
        rendererCache.clear();
        rendererMap.put(objectType, renderer);
    }

    /**
     * @param cl a timeline object type
     * @return the renderer registered for the type or its nearest superclass
     */
    public ITimelineObjectRenderer getTimelineObjectRenderer(Class cl) {
        return lookup(rendererMap, rendererCache, cl);
    }

    public void setTimelineObjectEditor(Class objectType, ITimelineObjectEditor editor) {
        if (objectType == null) {
            throw new IllegalArgumentException("the timeline object type can not be NULL");
        }
        if (editor == null) {
            throw new IllegalArgumentException("the timeline object editor can not be NULL");
        }
        editorCache.clear();
        editorMap.put(objectType, editor);
    }

    /**
     * @param cl a timeline object type
     * @return the editor registered for the type or its nearest superclass, or null
     */
    public ITimelineObjectEditor getTimelineObjectEditor(Class cl) {
        return lookup(editorMap, editorCache, cl);
    }

    /**
     * Looks the class up in the cache, then in the map, then walks up the superclass chain. The
     * result is cached under the class, so the next lookup is one map read.
     */
    public static <T> T lookup(Map<Class, T> map, Map<Class, T> cache, Class cl) {
        if (cl == null) {
            return null;
        }
        if (cache.containsKey(cl)) {
            return cache.get(cl);
        }
        T value = map.get(cl);
        if (value == null) {
            value = lookup(map, cache, cl.getSuperclass());
        }
        cache.put(cl, value);
        return value;
    }

    public void setTimelineObjectStatusColor(Object status, Color color) {
        statusColors.put(status, color);
        repaint();
    }

    /**
     * @param status a timeline object status
     * @return the color objects with that status are painted in, or null
     */
    public Color getTimelineObjectStatusColor(Object status) {
        return statusColors.get(status);
    }

    public void setTimelineObjectStatusIcon(Object status, Icon icon) {
        statusIcons.put(status, icon);
        repaint();
    }

    /**
     * @param status a timeline object status
     * @return the icon shown on objects with that status, or null
     */
    public Icon getTimelineObjectStatusIcon(Object status) {
        return statusIcons.get(status);
    }

    /**
     * @param color the background of every second row, or null for none
     */
    public void setAlternatingBackground(Color color) {
        alternatingBackground = color;
        repaint();
    }

    /*
     * FLAGS
     */

    public boolean isDraggingEnabled() {
        return draggingEnabled;
    }

    public void setDraggingEnabled(boolean enabled) {
        boolean old = draggingEnabled;
        draggingEnabled = enabled;
        firePropertyChange(PROPERTY_DRAGGING_ENABLED, old, enabled);
    }

    public boolean isLinkingEnabled() {
        return linkingEnabled;
    }

    public void setLinkingEnabled(boolean enabled) {
        boolean old = linkingEnabled;
        linkingEnabled = enabled;
        firePropertyChange(PROPERTY_LINKING_ENABLED, old, enabled);
        repaint();
    }

    /**
     * @return true if starting a lasso leaves the tree table selection alone
     */
    public boolean isIgnoringTreeTableSelection() {
        return ignoringTreeTableSelection;
    }

    public void setIgnoringTreeTableSelection(boolean ignoring) {
        boolean old = ignoringTreeTableSelection;
        ignoringTreeTableSelection = ignoring;
        firePropertyChange(PROPERTY_IGNORING_TREE_TABLE_SELECTION, old, ignoring);
    }

    /*
     * GRID
     */

    public IGranularity getGridGranularity() {
        return gridGranularity;
    }

    public void setGridGranularity(IGranularity granularity) {
        IGranularity old = gridGranularity;
        gridGranularity = granularity;
        firePropertyChange(PROPERTY_GRID_GRANULARITY, old, granularity);
        fireGridChanged();
    }

    public boolean isGridAutomatic() {
        return gridAutomatic;
    }

    public void setGridAutomatic(boolean auto) {
        gridAutomatic = auto;
        fireGridChanged();
    }

    public boolean isGridControlVisible() {
        return gridControlVisible;
    }

    public void setGridControlVisible(boolean visible) {
        gridControlVisible = visible;
        fireGridChanged();
    }

    public IGridPolicy getGridPolicy() {
        return policyProvider.getPolicy(IGridPolicy.class);
    }

    public String getGridComponentName() {
        return Messages.getString("LayerContainer.GRID_COMPONENT_NAME");
    }

    public void addGridComponentListener(IGridComponentListener l) {
        listenerList.add(IGridComponentListener.class, l);
    }

    public void removeGridComponentListener(IGridComponentListener l) {
        listenerList.remove(IGridComponentListener.class, l);
    }

    protected void fireGridChanged() {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == IGridComponentListener.class) {
                ((IGridComponentListener) listeners[i + 1]).gridComponentChanged();
            }
        }
    }

    /*
     * PAINTING
     */

    /**
     * @return the dateline's width and the tree table's height
     */
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(ganttChart.getDatelineModel().getDatelineWidth(), treeTable.getPreferredSize().height);
    }

    /**
     * @return the first row within the clip of the current paint (0 if there is none)
     */
    public int getStartRow() {
        return clipNodes.isEmpty() ? 0 : clipNodes.get(0).getRow();
    }

    /**
     * @return true if rows lie within the clip of the current paint
     */
    public boolean hasClipNodes() {
        return !clipNodes.isEmpty();
    }

    /**
     * @return the nodes of the rows within the clip of the current paint, top first
     */
    public List<TreeTableNode> getClipNodes() {
        return clipNodes;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Rectangle clip = g.getClipBounds();
        clipNodes = getNodesWithin(clip);
        if (alternatingBackground != null) {
            for (TreeTableNode node : clipNodes) {
                if (node.getRow() % 2 == 1) {
                    g.setColor(alternatingBackground);
                    g.fillRect(clip.x, node.getY(), clip.width, node.getHeight());
                }
            }
        }

        for (AbstractLayer layer : layers) {
            if (layer.isVisible()) {
                Graphics2D layerGraphics = (Graphics2D) g.create();
                layerGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, layer.getAlpha()));
                layer.paintLayer(layerGraphics);
                layerGraphics.dispose();
            }
        }

        paintSelectedTimeSpans(g, clip);
        paintCrosshair(g);
    }

    /**
     * @return the nodes of the tree table rows that reach into the height of the clip, top first
     */
    List<TreeTableNode> getNodesWithin(Rectangle clip) {
        List<TreeTableNode> nodes = treeTable.getTreeTableNodes();
        List<TreeTableNode> rows = new ArrayList<TreeTableNode>();
        for (int row = Math.max(0, treeTable.getRowAt(clip.y)); row < nodes.size(); row++) {
            TreeTableNode node = nodes.get(row);
            if (node.getY() >= clip.y + clip.height) {
                break;
            }
            if (node.getY() + node.getHeight() > clip.y) {
                rows.add(node);
            }
        }
        return rows;
    }

    /**
     * Fills the selected time spans of the rows in the clip with the selection color.
     */
    protected void paintSelectedTimeSpans(Graphics g, Rectangle clip) {
        if (selectionModel.isEmpty()) {
            return;
        }
        Dateline dateline = getDateline();
        ITimeSpan span = new TimeSpan(dateline.getTimeAt(Math.max(0, clip.x)),
                dateline.getTimeAt(Math.max(0, clip.x + clip.width)));
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, TIME_SPAN_SELECTION_ALPHA));
        g2d.setColor(ColorUtil.getSelectionBackground());
        for (TreeTableNode node : clipNodes) {
            for (Iterator<ITimeSpan> iter = selectionModel.getSelectedTimeSpans(node.getModelNode(), span); iter
                    .hasNext();) {
                ITimeSpan selected = iter.next();
                int x1 = dateline.getTimeLocation(selected.getStartTime());
                int x2 = dateline.getTimeLocation(selected.getEndTime());
                g2d.fillRect(x1, node.getY(), x2 - x1, node.getHeight());
            }
        }
        g2d.dispose();
    }

    /**
     * While the chart's crosshair is visible and the mouse is over this container, draws a vertical
     * and a horizontal line through the mouse position and, at each corner of that point, the
     * crosshair policy's label where the policy shows one.
     */
    protected void paintCrosshair(Graphics g) {
        if (!ganttChart.isCrosshairVisible() || crosshairPoint == null) {
            return;
        }
        int x = crosshairPoint.x;
        int y = crosshairPoint.y;
        g.setColor(getForeground());
        g.drawLine(x, 0, x, getHeight());
        g.drawLine(0, y, getWidth(), y);

        ICrosshairPolicy cp = policyProvider.getPolicy(ICrosshairPolicy.class);
        TreeTableNode node = treeTable.getTreeTableNodeAt(y);
        ObjectBounds bounds = getObjectBoundsAt(x, y);
        long time = getDateline().getTimeAt(x);
        FontMetrics fm = g.getFontMetrics();
        for (LabelPosition position : LabelPosition.values()) {
            String label = cp.isLabelVisible(position) ? cp.getLabel(node != null ? node.getModelNode() : null,
                    bounds != null ? bounds.getPath() : null, model, time, position) : null;
            if (label != null) {
                boolean left = position == LabelPosition.UPPER_LEFT || position == LabelPosition.LOWER_LEFT;
                boolean upper = position == LabelPosition.UPPER_LEFT || position == LabelPosition.UPPER_RIGHT;
                g.drawString(label, left ? x - CROSSHAIR_LABEL_GAP - fm.stringWidth(label) : x + CROSSHAIR_LABEL_GAP,
                        upper ? y - CROSSHAIR_LABEL_GAP - fm.getDescent() : y + CROSSHAIR_LABEL_GAP + fm.getAscent());
            }
        }
    }

    /**
     * @return the tooltip of the top-most visible layer that has one for the event
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            AbstractLayer layer = layers.get(i);
            if (layer.isVisible()) {
                String text = layer.getToolTipText(e);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /*
     * MOUSE
     */

    public void mousePressed(MouseEvent e) {
        if (maybeShowPopup(e) || e.isConsumed() || !SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        // Shift or control adds to or removes from the selection; a plain press replaces it unless
        // the pressed object is already selected, so several selected objects can be dragged.
        boolean multi = e.isShiftDown() || e.isControlDown();
        ObjectBounds bounds = getObjectBoundsAt(e.getX(), e.getY());
        if (bounds == null || !isSelectable(bounds)) {
            if (!multi) {
                clearTimelineObjectSelection();
            }
            return;
        }
        TimelineObjectPath path = bounds.getPath();
        ITimelineObjectSelectionModel sm = getSelectionModel(bounds.getLayer());
        if (multi) {
            if (sm.isSelected(path)) {
                sm.removeSelection(path);
            } else {
                sm.addSelection(path);
            }
        } else if (!sm.isSelected(path)) {
            clearTimelineObjectSelection();
            sm.addSelection(path);
        }
    }

    private boolean isSelectable(ObjectBounds bounds) {
        ISelectionPolicy sp = policyProvider.getPolicy(ISelectionPolicy.class);
        return sp.isSelectable(bounds.getPath(), model);
    }

    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        setActiveBounds(null);
        moveCrosshair(null);
    }

    public void mouseMoved(MouseEvent e) {
        setActiveBounds(getObjectBoundsAt(e.getX(), e.getY()));
        moveCrosshair(e.getPoint());
    }

    public void mouseDragged(MouseEvent e) {
        moveCrosshair(e.getPoint());
    }

    /**
     * Moves the crosshair to the mouse position, null when the mouse has left this container.
     */
    private void moveCrosshair(Point point) {
        crosshairPoint = point;
        if (ganttChart.isCrosshairVisible()) {
            repaint();
        }
    }

    /**
     * Changes the object under the mouse and repaints the old and the new one.
     */
    private void setActiveBounds(ObjectBounds bounds) {
        ObjectBounds old = activeBounds;
        boolean same = old == null ? bounds == null : bounds != null && old.getPath().equals(bounds.getPath());
        if (!same) {
            activeBounds = bounds;
            if (old != null) {
                repaint(old);
            }
            if (bounds != null) {
                repaint(bounds);
            }
        }
    }

    /**
     * Shows the menu provider's popup menu if the event is a popup trigger. Without an active
     * spreadsheet the top-most object under the mouse is selected first, so the menu acts on it.
     *
     * @return true if a popup menu was shown
     */
    private boolean maybeShowPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return false;
        }
        int x = e.getX();
        int y = e.getY();
        TreeTableNode node = treeTable.getTreeTableNodeAt(y);
        TreePath treePath = node != null ? node.getPath() : null;

        JPopupMenu popup;
        ISpreadsheet spreadsheet = ganttChart.getActiveSpreadsheet();
        if (spreadsheet != null) {
            popup = menuProvider.getPopupMenu(this, e, getDateline().getTimeSpanAt(x, false), treePath, spreadsheet);
        } else {
            List<ObjectBounds> bounds = getAllObjectBoundsAt(x, y);
            ObjectBounds top = bounds.isEmpty() ? null : bounds.get(bounds.size() - 1);
            if (top != null && isSelectable(top) && !getSelectionModel(top.getLayer()).isSelected(top.getPath())) {
                clearTimelineObjectSelection();
                getSelectionModel(top.getLayer()).addSelection(top.getPath());
            }
            TimelineObjectPath[] paths = new TimelineObjectPath[bounds.size()];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = bounds.get(i).getPath();
            }
            List<IRelationship> relationships = getSystemLayer(RelationshipLayer.class).getRelationshipsAt(x, y);
            popup = menuProvider.getPopupMenu(this, e, getDateline().getTimeAt(x), treePath, paths,
                    relationships.toArray(new IRelationship[relationships.size()]));
        }
        if (popup == null) {
            return false;
        }
        popup.show(this, x, y);
        e.consume();
        return true;
    }
}
