package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.model.gantt.DefaultActivityObject;
import com.dlsc.flexgantt.model.gantt.DefaultCapacityObject;
import com.dlsc.flexgantt.model.gantt.IActivityObject;
import com.dlsc.flexgantt.model.gantt.ICapacityObject;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.IResourceNode;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.layer.IDragAndDropPolicy;
import com.dlsc.flexgantt.policy.layer.IDragInfoPolicy;
import com.dlsc.flexgantt.policy.layer.IEditActivityObjectPolicy;
import com.dlsc.flexgantt.policy.layer.IEditCapacityObjectPolicy;
import com.dlsc.flexgantt.policy.layer.IEditTimelineObjectPolicy;
import com.dlsc.flexgantt.policy.layer.IGridPolicy;
import com.dlsc.flexgantt.swing.ObjectBounds;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.system.IEditModeController.EditMode;
import com.dlsc.flexgantt.swing.layer.timeline.ITimelineObjectRenderer;
import com.dlsc.flexgantt.swing.layer.timeline.ITimelineObjectSelectionModel;
import com.dlsc.flexgantt.swing.layer.timeline.TimelineObjectLayer;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;
import com.dlsc.flexgantt.swing.util.MultiDropTarget;

import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreePath;

/**
 * The <code>DragLayer</code> is able to paint the objects that must be painted during a
 * drag-operation. In addition, it does all the edit mode calculations, that are necessary
 * as soon as one of the edit modes is active.
 * <p>Drag &amp; drop operations are one of the most universally understood graphical operations
 * that a user can perform to communicate a direct manipulation activity with the program.</p>
 * <p>In theory, any object that the user can select and manipulate on the display screen can be
 * dragged or dropped.</p>
 * <p>The drag operation of &quot;flexgantt&quot; depends on the edit mode of the mouse pointer.
 * The edit mode can be controlled with an {@link IEditModeController} for every model-object.</p>
 * <p>An object can be associated with one or more drag actions. For example, it's possible that
 * an object can be dragged over the slider and changed in duration, but it can also be
 * possible that this object can be dragged over the resource node and moved to another node.</p>
 * <p>There are different drag information renderers, that can be associated with every
 * model-object to show what's changed during the drag operation. In fact, this is just
 * a component that is painted below the object that's getting dragged
 * at the moment.</p>
 * <p>To get the information, that will be rendered by the renderer component, there is a
 * policy called {@link IDragInfoPolicy}, where the user can define a drag info object that
 * will be given to the renderer component.</p>
 *
 * @see IDragInfoRenderer
 * @see IDragInfoPolicy
 * @see IDragRowRenderer
 * @see IEditModeController
 */
public class DragLayer extends AbstractSystemLayer
    implements
        DragGestureListener,
        DragSourceListener,
        DropTargetListener,
        MouseMotionListener {

    private static final Logger LOGGER = Logger.getLogger(DragLayer.class.getName());

    /** static member for the actual edit mode */
    private static EditMode editMode = EditMode.NONE;

    /**
     * static member to save the bounds of the object were the drag is processed at the moment,
     * at the start of the drag these bounds are the origin bounds of the object that's getting dragged
     */
    private static Rectangle dragBounds;

    /** static point object that saves the drag offset for the differential drag calculations */
    private static Point dragOffset = new Point(0, 0);

    /**
     * static member of the currently used object bounds during the drag procedure,
     * this one is set during the processing for drag gesture events and is kept
     * until the drag procedure ends
     */
    private static ObjectBounds dragObjectBounds;

    /**
     * static member for the local object flavor, used to transfer the dragged
     * object bounds within the JVM
     */
    static DataFlavor localObjectFlavor;

    static {
        try {
            // This is the JVM-local object reference MIME type, so the transferable passes the
            // ObjectBounds reference without serialization.
            localObjectFlavor = new DataFlavor("application/x-java-jvm-local-objectref");
        } catch (ClassNotFoundException e) {
            // This DataFlavor constructor declares ClassNotFoundException; if it is thrown, the
            // flavor stays null.
            LOGGER.log(Level.WARNING,"error while creating DataFlavor.javaJVMLocalObjectMimeType", e);
        }
    }

    /**
     * local flag to show if this layer is the target of the current
     * drag operation, in the normal case the this flag is <code>true</code>
     * when the dragged object is over this layer, otherwise
     * it is <code>false</code>
     */
    private boolean targetOfDrop;

    /* map to save all the cursors that are mapping to the different edit modes */
    private Map<EditMode, Cursor> cursorMap;

    /**
     * the maps to handle different drag info objects for all the timeline objects,
     * there could be different renderer components for the different timeline object types
     */
    private Map<Class, IDragInfoRenderer> dragInfoRendererMap;

    /** the cache is used to speed up the look-up of the concrete drag info renderer class */
    private Map<Class, IDragInfoRenderer> dragInfoRendererCache;

    /**
     * the maps to handle different drag row renderers for the model node types,
     * these renderers are painted for the clip rows during a drag
     */
    private Map<Class, IDragRowRenderer> dragRowRendererMap;

    /** the cache is used to speed up the look-up of the concrete drag row renderer class */
    private Map<Class, IDragRowRenderer> dragRowRendererCache;

    /**
     * the maps to handle different edit mode controllers for all the timeline objects,
     * the timeline objects can have different edit modes to change different values
     * of the model objects by dragging them
     */
    private Map<Class, IEditModeController> editModeControllerMap;

    /** the cache is used to speed up the look-up of the concrete edit mode controller class */
    private Map<Class, IEditModeController> editModeControllerCache;

    /** location of the device when an object is dragged over this layer */
    private Point dragOverLocation;

    /** flag that controls the visibility of the drag info renderer component */
    private boolean dragInfoVisible = true;

    /** old percentage of the activity object before edit operation */
    private double oldPercentage;

    /** old capacity of the capacity object before edit operation */
    private double oldCapacity;

    private EventListenerList listenerList = new EventListenerList();

    /** rectangle that got painted by the last draw operation */
    private Rectangle lastDrawnRectangle;

    /** stores the percentage that can be modified by mouse position */
    private double percentageComplete;

    /** stores the current time at date line for the percentage complete operation */
    private long percentageCompleteTime;

    /** stores the capacity value used by the mouse position */
    private double capacityUsed;

    /** save the row height of the resource node */
    private int capacityUsedRowHeight;

    /** save the logical y location for capacity used value */
    private int capacityUsedY;

    /** the action that's currently used by the user to drop/drag objects */
    private int dragAction = DnDConstants.ACTION_NONE;

    private DropTarget dropTarget;
    private MouseEvent triggerEvent;
    private boolean showingDefaultCursors = true;

    /**
     * public CONSTRUCTOR for the drag layer, creates the drag layer for the
     * given layer container
     *
     * @param lc the layer container
     */
    public DragLayer(LayerContainer lc) {
        // The field initializers have already run when the body starts, so showingDefaultCursors
        // is true when createCursors() reads it.
        super("Drag", lc);

        // create the mouse pointer for the different edit modes
        createCursors();

        // create the maps for the drag info renderer
        dragInfoRendererMap = new HashMap<Class, IDragInfoRenderer>(8);
        dragInfoRendererCache = new HashMap<Class, IDragInfoRenderer>(8);

        // create the maps for the drag row renderer
        dragRowRendererMap = new HashMap<Class, IDragRowRenderer>(8);
        dragRowRendererCache = new HashMap<Class, IDragRowRenderer>(8);

        // create the maps for the edit mode controller
        editModeControllerMap = new HashMap<Class, IEditModeController>(2);
        editModeControllerCache = new HashMap<Class, IEditModeController>(2);

        // set the default drag info renderer
        setDragInfoRenderer(Object.class, new DefaultDragInfoRenderer());

        // set the default drag row renderer
        setDragRowRenderer(Object.class, new DefaultDragRowRenderer());

        // set the default edit mode controller
        setEditModeController(Object.class, new DefaultEditModeController());

        // add an edit mode controller for the activity object
        setEditModeController(DefaultActivityObject.class, new ActivityObjectEditModeController());

        // add an edit mode controller for the capacity object
        setEditModeController(DefaultCapacityObject.class, new CapacityObjectEditModeController());

        setAlpha(0.8f);

        // register this layer as drag gesture listener
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
            lc, DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY, this);

        // create the drop target
        dropTarget = new MultiDropTarget(lc, DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY,
            this);

        // add this drag layer as mouse motion listener to the layer container
        lc.addMouseMotionListener(this);
    }

    /**
     * creates the cursors for the different edit modes and stores them in the local map
     */
    private void createCursors() {
        // One cursor is built for each edit mode; setShowingDefaultCursors calls this again to
        // rebuild them all.
        cursorMap = new HashMap<EditMode, Cursor>(EditMode.values().length);
        for (EditMode mode : EditMode.values()) {
            Cursor cursor = createEditModeCursor(mode);
            cursorMap.put(mode, cursor);
        }
    }

    public boolean isDragging() {
        // A drag is in progress from an accepted gesture until drop or drag end clears the shared
        // bounds.
        if (dragBounds != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void paintLayer(Graphics g) {
        super.paintLayer(g);

        // The drag fields (edit mode, bounds, offset, object bounds) are static and shared by
        // every DragLayer, so a drag started in one layer container can be painted here. The
        // mouse-position check keeps painting to the container that currently has the pointer.
        if (dragBounds != null && dragObjectBounds != null && targetOfDrop
            && layerContainer.getMousePosition() != null) {
            // paint the row renderers for the clip objects
            paintDragRowRenderers(g);

            // use the saved bounds object to find all the references for the rendering operations
            TimelineObjectPath path = dragObjectBounds.getPath();
            TreeTableNode treeNode = dragObjectBounds.getTreeTableNode();
            Object timelineObject = dragObjectBounds.getObject();

            // save the composite to restore it after rendering
            Graphics2D g2d = (Graphics2D) g;
            Composite comp = g2d.getComposite();

            // paint the object that's getting dragged at the moment
            switch (editMode) {
                // These modes fall through to the painting code below, but only when this
                // container is the one where the drag started; otherwise the break skips painting.
                case NONE:
                case CHANGE_END_TIME:
                case CHANGE_START_TIME:
                case CHANGE_TIME_SPAN:
                    // in these modes the object is only painted over the layer container
                    // where the drag process was started
                    if (dragObjectBounds.getLayerUI().getLayerContainer()
                        != getLayerContainer())
                        break;
                case CHANGE_NODE:
                case CHANGE_NODE_AND_TIME_SPAN:
                    // get the timeline object layer out of the bounds
                    TimelineObjectLayer layer = dragObjectBounds.getLayerUI();

                    // get the row out of the tree table node
                    int row = treeNode.getRow();

                    // get the timeline object renderer
                    ITimelineObjectRenderer renderer = layerContainer.getTimelineObjectRenderer(timelineObject
                        .getClass());

                    // get the right renderer component and paint it
                    Component rendererComp = renderer
                        .getTimelineObjectRendererComponent(layer, path, false, true, false, row);

                    layerContainer.getRendererPane().paintComponent(g, rendererComp, layerContainer,
                        dragBounds.x, dragBounds.y, dragBounds.width, dragBounds.height, true);

                    // reset the composite
                    g2d.setComposite(comp);
                    break;
                case CHANGE_PERCENTAGE_COMPLETE:

                    break;
                case CHANGE_CAPACITY:

                    break;
            }

            // save the painted rectangle
            lastDrawnRectangle = new Rectangle(dragBounds);

            // calculate the drop node
            if (isDragInfoVisible() && dragOverLocation != null) {
                // The drag info follows the pointer, not the dragged bounds, so both the drop node
                // and the drop span are read at dragOverLocation.
                Object dropNode = getDropNode(dragOverLocation.y);
                if (dropNode != null) {
                    // calculate the drop span out of the actual bounds
                    ITimeSpan dropSpan = getDropSpan(dragOverLocation.x);

                    // get the drag info data out of the drag info policy
                    IPolicyProvider pp = layerContainer.getPolicyProvider();
                    IDragInfoPolicy dip = pp.getPolicy(IDragInfoPolicy.class);
                    Object dragInfo = null;
                    // the drag info for the edit modes
                    if (editMode.equals(EditMode.CHANGE_PERCENTAGE_COMPLETE)) {
                        dragInfo = dip.getDragInfo(path, getModel(), percentageCompleteTime,
                            percentageComplete);
                    } else if (editMode.equals(EditMode.CHANGE_CAPACITY)) {
                        dragInfo = dip.getDragInfo(path, getModel(), capacityUsedRowHeight,
                            capacityUsedY, capacityUsed);
                    } else { // the drag info for the dragged node and time span
                        dragInfo = dip.getDragInfo(path, getModel(), getDateline().getModel(),
                            dropNode, dropSpan);
                    }

                    if (dragInfo != null) {
                        // get the drag info renderer component
                        IDragInfoRenderer infoRenderer = getDragInfoRenderer(dragInfo.getClass());
                        if (infoRenderer != null) {
                            // get the information renderer component
                            Component rendererComp = infoRenderer.getDragInfoRendererComponent(this, path,
                                dragInfo, dropSpan, dragAction);

                            // The same bounds are used by dragOver for its repaint area, so both
                            // stay in step.
                            Rectangle infoBounds = calculateInfoBounds();

                            // paint the drag information renderer component
                            layerContainer.getRendererPane().paintComponent(g, rendererComp,
                                layerContainer, infoBounds.x, infoBounds.y, infoBounds.width,
                                infoBounds.height, true);

                            // The union lets the next dragOver repaint also clear the old info
                            // box.
                            lastDrawnRectangle = lastDrawnRectangle.union(infoBounds);
                        }
                    }
                }
            }
        }
    }

    /**
     * the method goes through all the rows that are getting painted as focused and paints the
     * corresponding row renderes for them
     *
     * @param g the graphics context to paint on
     */
    protected void paintDragRowRenderers(Graphics g) {
        // if there are row that marked as clip nodes, then go through the list
        // and paint this rows as clip rows
        if (layerContainer.hasClipNodes()) {
            // Clip rows are painted across the full width of the container, using the dragged
            // object's original span.
            int width = layerContainer.getWidth();
            for (TreeTableNode node : layerContainer.getClipNodes()) {
                Object modelNode = node.getModelNode();

                // get the drag row renderer
                IDragRowRenderer rowRenderer = getDragRowRenderer(modelNode.getClass());

                // use the saved bounds object to find all the references for the rendering
                // operations
                TimelineObjectPath path = dragObjectBounds.getPath();
                Object timelineObject = dragObjectBounds.getObject();
                ITimeSpan span = dragObjectBounds.getModel().getTimeSpan(timelineObject);

                // get the row renderer component
                Component rendererComp = rowRenderer.getDragRowRendererComponent(this, modelNode,
                    path, span, dragAction);

                layerContainer.getRendererPane().paintComponent(g, rendererComp, layerContainer, 0,
                    node.getY(), width, node.getHeight(), true);
            }
        }
    }

    /**
     * Mirrors the drag-info lookup in paintLayer, so the computed bounds match what gets painted.
     * Returns null when info is hidden, no node is under the pointer, or no info or renderer is
     * found. The box starts at the pointer x, 5 px below the dragged bounds.
     */
    private Rectangle calculateInfoBounds() {
        if (isDragInfoVisible() && dragOverLocation != null) {
            Object dropNode = getDropNode(dragOverLocation.y);
            if (dropNode != null) {
                // use the saved bounds object to find all the references for the rendering
                // operations
                TimelineObjectPath path = dragObjectBounds.getPath();

                // calculate the drop span out of the actual bounds
                ITimeSpan dropSpan = getDropSpan(dragOverLocation.x);

                // get the drag info data out of the drag info policy
                IPolicyProvider pp = layerContainer.getPolicyProvider();
                IDragInfoPolicy dip = pp.getPolicy(IDragInfoPolicy.class);
                Object dragInfo = null;
                // the drag info for the edit modes
                if (editMode.equals(EditMode.CHANGE_PERCENTAGE_COMPLETE)) {
                    dragInfo = dip.getDragInfo(path, getModel(), percentageCompleteTime,
                        percentageComplete);
                } else if (editMode.equals(EditMode.CHANGE_CAPACITY)) {
                    dragInfo = dip.getDragInfo(path, getModel(), capacityUsedRowHeight,
                        capacityUsedY, capacityUsed);
                } else { // the drag info for the dragged node and time span
                    dragInfo = dip.getDragInfo(path, getModel(), getDateline().getModel(), dropNode,
                        dropSpan);
                }

                if (dragInfo != null) {
                    // get the drag info renderer component
                    IDragInfoRenderer infoRenderer = getDragInfoRenderer(dragInfo.getClass());
                    if (infoRenderer != null) {
                        // get the information renderer component
                        Component rendererComp = infoRenderer.getDragInfoRendererComponent(this,
                            path, dragInfo, dropSpan, dragAction);

                        Dimension dim = rendererComp.getPreferredSize();

                        Rectangle infoBounds = new Rectangle(dragOverLocation.x, dragBounds.y
                            + dragBounds.height + 5, dim.width, dim.height);

                        return infoBounds;
                    }
                }
            }
        }

        return null;
    }

    /**
     * calculates the time span where the dragged object should be dropped to
     *
     * @param x the x-position of the drop gesture
     * @return the drop time span
     */
    private ITimeSpan getDropSpan(int x) {
        // copy the object bounds temporally
        ITimeSpan targetSpan = new TimeSpan(dragObjectBounds.getTimeSpan());

        // get the policy provide and the grid policy and the grid granularity
        // for grid snap
        IPolicyProvider pp = getLayerPolicyProvider();
        IGridPolicy gp = pp.getPolicy(IGridPolicy.class);
        IGranularity grid = layerContainer.getGridGranularity();
        IDatelineModel datelineModel = getDateline().getModel();
        boolean autoGrid = layerContainer.isGridAutomatic();

        // now decide if we got the end time of the object, the start time of
        // the object or both
        switch (editMode) {
            case NONE:
                break;
            case CHANGE_END_TIME:
                // get the end time of the object by the actual x position
                long newEndTime = getTimeAt(x);
                if (grid != null || autoGrid) {
                    // return the grid-adjusted timeline object's end time
                    newEndTime = Math.max(targetSpan.getStartTime(), gp.getGridAdjustedEndTime(grid,
                        newEndTime, datelineModel, autoGrid));
                }

                // we need to check if the object was not smaller than it's start
                // time, because this would make no sense
                newEndTime = Math.max(newEndTime, targetSpan.getStartTime());

                // the target span changes because the end time is modified
                targetSpan = new TimeSpan(targetSpan.getStartTime(), newEndTime);
                break;
            case CHANGE_PERCENTAGE_COMPLETE:
                // doesn't change any rectangle bounds
                break;
            case CHANGE_CAPACITY:
                // doesn't change any rectangle bounds
                break;
            case CHANGE_START_TIME:
                // get the start time of the object by the actual x position
                long newStartTime = getTimeAt(x);
                if (grid != null || autoGrid) {
                    // return the grid-adjusted timeline object's start time
                    newStartTime = Math.min(targetSpan.getEndTime(),
                        gp.getGridAdjustedStartTime(grid, newStartTime, datelineModel, autoGrid));
                }

                // the start time must not be later than the end time
                newStartTime = Math.min(newStartTime, targetSpan.getEndTime());

                // the target span changes because of the start time
                targetSpan = new TimeSpan(newStartTime, targetSpan.getEndTime());
                break;
            case CHANGE_NODE:
                // do not change the time span, because only the node can
                // change, therefore get the current timeline object span
                targetSpan = dragObjectBounds.getTimeSpan();
                break;
            case CHANGE_TIME_SPAN:
                // get the start time out of the offset to the mouse pointer and
                // the beginning of the rectangle
                newStartTime = getTimeAt(x - dragOffset.x);
                long duration = dragObjectBounds.getTimeSpan().getDuration();

                if (grid != null || autoGrid) {
                    // return the grid-adjusted timeline object's span
                    newStartTime = gp.getGridAdjustedStartTime(grid, newStartTime, datelineModel,
                        autoGrid);
                }

                // the target span changes because the start time is modified
                targetSpan = new TimeSpan(newStartTime, newStartTime + duration);
                break;
            case CHANGE_NODE_AND_TIME_SPAN:
                // Same as CHANGE_TIME_SPAN: the left edge follows the pointer minus the grab
                // offset, and the original duration is kept.
                newStartTime = getTimeAt(x - dragOffset.x);
                duration = dragObjectBounds.getTimeSpan().getDuration();

                targetSpan = new TimeSpan(newStartTime, newStartTime + duration);
                if (grid != null || autoGrid) {
                    // return the grid-adjusted timeline object's span
                    long st = gp.getGridAdjustedStartTime(grid, targetSpan.getStartTime(),
                        datelineModel, autoGrid);

                    // the target span changes because the start time is modified
                    targetSpan = new TimeSpan(st, st + duration);
                } else {
                    long st = targetSpan.getStartTime();
                    targetSpan = new TimeSpan(st, st + duration);
                }
                break;
        }

        return targetSpan;
    }

    /**
     * gets the model node, that's at the position, where the currently dragged object was dropped
     *
     * @param y the y position of the drop location
     * @return the model node at the drop location, <code>null</code> when no node could be found
     */
    private Object getDropNode(int y) {
        // calculate the node where the object gets dropped to
        TreeTable table = getTreeTable();

        // get the tree table node at y position
        TreeTableNode node = table.getTreeTableNodeAt(y);

        if (node != null) {
            return node.getModelNode();
        } else {
            return null;
        }
    }

    private Object[] getSelectionsOnSameNode(ObjectBounds bounds) {
        List<Object> list = new ArrayList<Object>();
        TreePath path = new TreePath(bounds.getPath().getPath());

        // collect the selected objects of all visible layers on the node where the
        // currently dragged object comes from
        LayerContainer lc = bounds.getLayerUI().getLayerContainer();
        // Selections are collected from every visible layer of the container where the drag
        // started, not from this layer's container.
        for (ILayer layer : lc.getVisibleLayers()) {
            // get the selection model of the layer and collect the selected objects on the path
            ITimelineObjectSelectionModel selectionModel = lc.getSelectionModel(layer);
            for (Iterator<TimelineObjectPath> iter = selectionModel.getSelection(path); iter
                .hasNext();) {
                TimelineObjectPath tloPath = iter.next();
                list.add(tloPath.getTimelineObject());
            }
        }

        // remove the current timeline object from the list, because this object
        // is already passed to the command separately
        list.remove(bounds.getPath().getTimelineObject());
        int s = list.size();

        Object[] result = new Object[s];
        list.toArray(result);
        return result;
    }

    /**
     * sets the drag info renderer for the given object type
     *
     * @param objectType the object type for the renderer
     * @param renderer the renderer that must be used for the object type
     */
    public void setDragInfoRenderer(Class objectType, IDragInfoRenderer renderer) {
        if (objectType == null) {
            throw new IllegalArgumentException("the object type can not be NULL");
        }
        if (renderer == null) {
            throw new IllegalArgumentException("the drag info renderer can not be NULL");
        }

        // reset the cache
        dragInfoRendererCache.clear();

        // reset the value for that key
        dragInfoRendererMap.put(objectType, renderer);
    }

    /**
     * gets the proper drag info renderer for the given class object
     *
     * @param cl class object
     * @return the proper drag info renderer
     * @see LayerContainer#getTimelineObjectRenderer(Class)
     */
    public IDragInfoRenderer getDragInfoRenderer(Class cl) {
        if (cl == null) {
            return null;
        }

        IDragInfoRenderer renderer = dragInfoRendererCache.get(cl);

        if (renderer != null) {
            return renderer;
        }

        renderer = dragInfoRendererMap.get(cl);

        if (renderer != null) {
            dragInfoRendererCache.put(cl, renderer);
            return renderer;
        }

        // recursively check super class
        renderer = getDragInfoRenderer(cl.getSuperclass());

        // The resolved entry is cached under the subclass so later lookups skip the walk. A null
        // result is cached too, but a null hit falls through and is looked up again.
        dragInfoRendererCache.put(cl, renderer);

        return renderer;
    }

    /**
     * returns <code>true</code> if the drag information policy data is getting displayed during
     * drag operations, else <code>false</code>
     *
     * @return <code>true</code> displaying policy data during drags, else <code>false</code>
     */
    public boolean isDragInfoVisible() {
        return dragInfoVisible;
    }

    /**
     * sets the visibility of the drag information policy data
     *
     * @param visible determines if the drag information should be visible during drags or not
     */
    public void setDragInfoVisible(boolean visible) {
        dragInfoVisible = visible;
    }

    /**
     * sets the drag row renderer for the given object type
     *
     * @param objectType the object type for the row renderer
     * @param renderer the row renderer that must be used for the object type
     */
    public void setDragRowRenderer(Class objectType, IDragRowRenderer renderer) {
        if (objectType == null) {
            throw new IllegalArgumentException("the object type can not be NULL");
        }
        if (renderer == null) {
            throw new IllegalArgumentException("the drag row renderer can not be NULL");
        }

        // reset the cache
        dragRowRendererCache.clear();

        // reset the value for that key
        dragRowRendererMap.put(objectType, renderer);
    }

    /**
     * gets the proper drag row renderer for the given class object
     *
     * @param cl class object
     * @return the proper drag row renderer
     * @see LayerContainer#getTimelineObjectRenderer(Class)
     */
    public IDragRowRenderer getDragRowRenderer(Class cl) {
        if (cl == null) {
            return null;
        }

        IDragRowRenderer renderer = dragRowRendererCache.get(cl);

        if (renderer != null) {
            return renderer;
        }

        renderer = dragRowRendererMap.get(cl);

        if (renderer != null) {
            dragRowRendererCache.put(cl, renderer);
            return renderer;
        }

        // recursively check super class
        renderer = getDragRowRenderer(cl.getSuperclass());

        dragRowRendererCache.put(cl, renderer);

        return renderer;
    }

    /**
     * determines the edit mode for the object at the mouse location and sets
     * the matching cursor
     *
     * @param e the mouse event
     */
    public void mouseMoved(MouseEvent e) {
        // ALT is reserved for linking, so no edit mode or cursor is set while it is held.
        if (e.isAltDown()) {
            // the ALT key is used for linking, so this layer
            // disables the drag and drop procedure for this case
            return;
        }

        // you can only change the mouse cursor when the dragging is enabled
        if (layerContainer.isDraggingEnabled()) {
            // get the object bounds at the mouse location
            ObjectBounds bounds = layerContainer.getObjectBoundsAt(e.getX(), e.getY());
            if (bounds != null) {
                // get the controller for the actual model object
                Object timelineObject = bounds.getObject();
                IEditModeController controller = getEditModeController(timelineObject.getClass());

                // check if there is a proper controller for the
                // timeline object at the given location
                if (controller == null) {
                    throw new IllegalArgumentException("no edit mode controller found for "
                        + "timeline object of type " + bounds.getClass().getName());
                }

                // get the edit mode
                editMode = controller.getEditMode(this, bounds, e);

                // set the cursor
                layerContainer.setCursor(cursorMap.get(editMode));
            }
        }
    }

    public void mouseDragged(MouseEvent e) {
    }

    /**
     * when a drag gesture was detected, check if the object at the trigger location can be
     * dragged or edited and in that case start the drag of this object
     *
     * @param dge the drag gesture event
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
        // The cast assumes the gesture recognizer was triggered by a mouse event.
        triggerEvent = (MouseEvent) dge.getTriggerEvent();

        if (triggerEvent.isAltDown()) {
            // the ALT key is used for linking, so this layer
            // disables the drag and drop procedure for this case
            return;
        }

        // get the linklayer and check if the linking mode is not enabled
        LinkLayer linkLayer = layerContainer.getSystemLayer(LinkLayer.class);
        // No drag starts while the link layer is linking or dragging is disabled in the container.
        if (!linkLayer.isLinking() && layerContainer.isDraggingEnabled()) {
            // get the dragged object bounds
            dragObjectBounds = getLayerContainer().getObjectBoundsAt(
                triggerEvent.getPoint().x, triggerEvent.getPoint().y);

            if (dragObjectBounds != null) {
                // save the drag action
                dragAction = dge.getDragAction();

                // All three checks must run, so keep the non-short-circuit form: isDraggable
                // stores the drag action, and the two edit checks record oldPercentage and
                // oldCapacity, which drop() later writes back.
                boolean dragAllowed1 = isDraggable(dragObjectBounds, dge);
                boolean dragAllowed2 = isPercentageEditable(dragObjectBounds);
                boolean dragAllowed3 = isCapacityEditable(dragObjectBounds);

                // check if the object at the selected object
                // point is draggable or editable
                if (dragAllowed1 || dragAllowed2 || dragAllowed3) {
                    // save the bounds of the dragged object
                    dragBounds = new Rectangle(dragObjectBounds);

                    final Object timelineObject = dragObjectBounds.getObject();
                    IEditModeController controller = getEditModeController(timelineObject.getClass());
                    editMode = controller.getEditMode(this, dragObjectBounds, triggerEvent);

                    Cursor cursor = cursorMap.get(editMode);

                    // calculate the offset from the mouse pointer to the rectangle's location
                    dragOffset = new Point(triggerEvent.getX() - dragObjectBounds.x, triggerEvent
                        .getY()
                        - dragObjectBounds.y);

                    targetOfDrop = true;
                    dragOverLocation = null;

                    // A 1x1 ARGB image is fully transparent, so the platform drag image is
                    // invisible. The dragged object is drawn by paintLayer at dragBounds instead.
                    BufferedImage dragImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

                    dge.startDrag(cursor, dragImage, new Point(0, 0),
                        new ObjectBoundsTransferable(dragObjectBounds), this);

                    // fire the start event to the listeners
                    DragLayerEvent dragLayerEvent = new DragLayerEvent(this,
                        DragLayerEvent.ID.DRAG_STARTED, dragObjectBounds, dragObjectBounds
                            .getTimeSpan(), dge.getDragAction());

                    // set the object as selected too, but only if the drag mode
                    // is not the percentage complete, because this makes no sense
                    if (!editMode.equals(EditMode.CHANGE_PERCENTAGE_COMPLETE)) {
                        ensureSelection(dragObjectBounds);
                    }

                    fireDragLayerEvent(dragLayerEvent);
                }
            }
        }
    }

    /**
     * selects the given object bounds selection model
     *
     * @param dragBounds the drag bounds to select
     */
    private void ensureSelection(ObjectBounds dragBounds) {
        TimelineObjectPath path = dragBounds.getPath();

        // get the layer and object
        ILayer layer = dragBounds.getLayer();

        // get the selection model of the layer
        ITimelineObjectSelectionModel selectionModel = layerContainer.getSelectionModel(layer);

        selectionModel.addSelection(path);
    }

    /**
     * checks with the policies if the object is draggable in any of the possible ways or not
     *
     * @param bounds the object bounds to check
     * @param dge the drag gesture event
     * @return <code>true</code> the object is draggable otherwise <code>false</code>
     */
    private boolean isDraggable(ObjectBounds bounds, DragGestureEvent dge) {
        // get the drag and drop policy
        IPolicyProvider pp = layerContainer.getPolicyProvider();
        IDragAndDropPolicy dnd = pp.getPolicy(IDragAndDropPolicy.class);

        TimelineObjectPath path = bounds.getPath();
        IGanttChartModel model = bounds.getModel();

        // get possible drag actions
        this.dragAction = dge.getDragAction();
        int possibleDragActions = dnd.getDragActions(path, model);

        // check if the action is supported
        boolean allowed1 = (dragAction & possibleDragActions) != 0;

        // check if the policy allows change the start time or
        // end time of a timeline object
        IEditTimelineObjectPolicy ep = pp.getPolicy(IEditTimelineObjectPolicy.class);

        boolean allowed2 = ep.isStartTimeChangeable(path, model);
        boolean allowed3 = ep.isDurationChangeable(path, model);

        // check if all of the actions are false, if so we want
        // to return FALSE
        if (!allowed1 && !allowed2 && !allowed3) {
            return false;
        } else {
            // at least one of the actions is allowed
            return true;
        }
    }

    /**
     * checks if the percentage of an {@link IActivityObject} is editable by looking at the
     * timeline object model, and the object itself, when some of this fails the percentage
     * complete can not be set to the {@link IActivityObject}
     *
     * @param bounds the object bounds to check
     * @return <code>true</code> if the percentage is editable otherwise <code>false</code>
     */
    private boolean isPercentageEditable(ObjectBounds bounds) {
        // check if the ActivityObject at the selected object
        // point is draggable
        final Object timelineObject = bounds.getObject();
        if (timelineObject instanceof IActivityObject) {
            // Recorded as a side effect so drop() can restore the value after the live preview.
            oldPercentage = ((IActivityObject) timelineObject).getPercentageComplete();

            IPolicyProvider pp = layerContainer.getPolicyProvider();
            IEditActivityObjectPolicy policy = pp.getPolicy(IEditActivityObjectPolicy.class);

            TimelineObjectPath path = bounds.getPath();

            return policy.isPercentageChangeable(path, bounds.getModel());
        } else {
            // the timeline object must be an instance of the
            // IActivityObject class to make it editable
            return false;
        }
    }

    /**
     * checks if the capacity used of an {@link ICapacityObject} is editable by looking at the
     * timeline object model, and the object itself, when some of this fails the capacity used
     * can not be set to the {@link ICapacityObject}
     *
     * @param bounds the object bounds to check
     * @return <code>true</code> if the capacity used is editable otherwise <code>false</code>
     */
    private boolean isCapacityEditable(ObjectBounds bounds) {
        // check if the capacity object at the selected object
        // point is draggable
        final Object timelineObject = bounds.getObject();
        if (timelineObject instanceof ICapacityObject) {
            // Recorded as a side effect so drop() can restore the value after the live preview.
            oldCapacity = ((ICapacityObject) timelineObject).getCapacityUsed();

            IPolicyProvider pp = layerContainer.getPolicyProvider();
            IEditCapacityObjectPolicy policy = pp.getPolicy(IEditCapacityObjectPolicy.class);

            TimelineObjectPath path = bounds.getPath();

            return policy.isCapacityChangeable(path, bounds.getModel());
        } else {
            // the timeline object must be an instance of the
            // ICapacityObject class to make it editable
            return false;
        }
    }

    protected Image createDragImage(ObjectBounds bounds) {
        // get the model object and the renderer
        Object timelineObject = bounds.getObject();
        TimelineObjectLayer layerUI = bounds.getLayerUI();
        Class cl = timelineObject.getClass();

        ITimelineObjectRenderer renderer = layerContainer.getTimelineObjectRenderer(cl);

        // get the rectangle and create the buffered image
        int row = bounds.getTreeTableNode().getRow();
        TimelineObjectPath path = bounds.getPath();

        Component comp = renderer.getTimelineObjectRendererComponent(layerUI, path, false, false,
            false, row);
        comp.setBounds(bounds);

        BufferedImage image = new BufferedImage(bounds.width, bounds.height,
            BufferedImage.TYPE_INT_ARGB);

        Graphics g = image.createGraphics();
        comp.paint(g);
        g.dispose();

        return image;
    }

    /**
     * resets the drag state when the drag procedure has ended
     *
     * @param dsde the drag source drop event
     */
    public void dragDropEnd(DragSourceDropEvent dsde) {
        // Clearing dragBounds makes isDragging() false and stops paintLayer. The edit mode is left
        // as it is.
        dragObjectBounds = null;
        dragBounds = null;
        dragAction = DnDConstants.ACTION_NONE;
        targetOfDrop = false;

        repaint();
    }

    public void dragEnter(DragSourceDragEvent dsde) {
        dragAction = dsde.getDropAction();
        targetOfDrop = true;

        repaint();
    }

    public void dragExit(DragSourceEvent dse) {
        dragAction = DnDConstants.ACTION_NONE;
        targetOfDrop = false;

        repaint();
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    // do nothing
    }

    public void dragEnter(DropTargetDragEvent dtde) {
        dragAction = dtde.getDropAction();
        targetOfDrop = true;

        repaint();

        // fire the start event to the listeners
        DragLayerEvent dragLayerEvent = new DragLayerEvent(this, DragLayerEvent.ID.DRAG_STARTED,
            dragObjectBounds, TimeSpan.UNDEFINED, DnDConstants.ACTION_NONE);

        fireDragLayerEvent(dragLayerEvent);
    }

    public void dragExit(DropTargetEvent dte) {
        dragAction = DnDConstants.ACTION_NONE;
        targetOfDrop = false;

        repaint();

        // fire the finished event to the listeners
        DragLayerEvent dragLayerEvent = new DragLayerEvent(this, DragLayerEvent.ID.DRAG_FINISHED,
            dragObjectBounds, TimeSpan.UNDEFINED, DnDConstants.ACTION_NONE);

        fireDragLayerEvent(dragLayerEvent);
    }

    public void dragOver(DropTargetDragEvent dtde) {
        boolean dropFromOutside = false;
        Transferable trans = dtde.getTransferable();
        // check if the transferable contains an object bounds object
        try {
            // getTransferData throws for foreign flavors, and the catch below treats any exception
            // like data from outside this JVM.
            if (trans.getTransferData(localObjectFlavor) instanceof ObjectBounds) {
                // get the actual drag action and set the field
                dragAction = dtde.getDropAction();

                // get the location to paint the dragged object at the drop location
                dragOverLocation = dtde.getLocation();

                // read the timeline object that's dropped on this layer
                final Object timelineObject = dragObjectBounds.getObject();

                // calculate the new drag over bounds always from the start point
                // to the actual position of the cursor
                switch (editMode) {
                    case CHANGE_END_TIME:
                        // get the width of the old rectangle and change the width to
                        // the actual drag position - the beginning of the old rectangle
                        dragBounds.width = (int) (dragOverLocation.getX() - dragBounds.x);
                        break;
                    case CHANGE_PERCENTAGE_COMPLETE:
                        int x1 = dragBounds.x;
                        int x2 = dragOverLocation.x;
                        // The percentage is the pointer's distance from the left edge of the
                        // object relative to its width, clamped to 0..100. For x1=100, width 200
                        // and x2=150, this gives 50/200*100 = 25. A pointer left of the object
                        // gives 0, and one past its right edge gives 100.
                        percentageComplete = Math.min(100,
                            (Math.max(0, x2 - x1) / dragBounds.getWidth()) * 100);
                        percentageCompleteTime = getTimeAt(x2);
                        LOGGER.fine("percentage = " + percentageComplete);
                        ((IActivityObject) timelineObject).setPercentageComplete(percentageComplete);
                        break;
                    case CHANGE_CAPACITY:
                        int y2 = dragOverLocation.y;
                        Object modelNode = dragObjectBounds.getNode();
                        if (modelNode instanceof IResourceNode) {
                            if (timelineObject instanceof ICapacityObject) {
                                IResourceNode resourceNode = (IResourceNode) modelNode;
                                ICapacityObject capObject = (ICapacityObject) timelineObject;

                                // get the y position of the tree table node
                                TreeTableNode treeTableNode = dragObjectBounds.getTreeTableNode();
                                capacityUsedRowHeight = treeTableNode.getHeight();

                                int rowY = treeTableNode.getY();
                                // The pointer's y within the row, measured from the row's top
                                // as getCapacityAt expects, clamped to 0..rowHeight. For a row at
                                // y=40 with height 20, a pointer at y=45 gives 45 - 40 = 5; a
                                // pointer above the row gives 0, and one below it gives 20.
                                capacityUsedY = Math.min(capacityUsedRowHeight, Math.max(0,
                                    y2 - rowY));

                                // calculate the used capacity value
                                capacityUsed = resourceNode.getCapacityAt(capacityUsedRowHeight,
                                    capacityUsedY);
                                // The capacity is written to the live object while dragging for
                                // immediate feedback; drop() restores oldCapacity before it builds
                                // the command.
                                capObject.setCapacityUsed(capacityUsed);

                                // repaint only the row
                                repaint(dragBounds.x, rowY, dragBounds.width, capacityUsedRowHeight);
                            } else {
                                throw new IllegalArgumentException(
                                    "the timeline object needs to implement "
                                        + "the " + ICapacityObject.class.getName()
                                        + " interface!");
                            }
                        } else {
                            throw new IllegalArgumentException("the tree node needs to implement "
                                + "the " + IResourceNode.class.getName()
                                + " interface!");
                        }
                        break;
                    case CHANGE_START_TIME:
                        // get the end of the old rectangle and change the x location to
                        // the actual drag position, set the width by subtract the beginning
                        // of the old rectangle from the end of the old rectangle
                        int x = dragBounds.x + dragBounds.width;

                        dragBounds.x = (int) (dragOverLocation.getX() - dragOffset.getX());

                        dragBounds.width = x - dragBounds.x;

                        break;
                    case CHANGE_NODE:
                        // get the drag and drop policy to check for a valid drag
                        // and show the correct cursor while dragging
                        dragBounds.y = (int) (dragOverLocation.getY() - dragOffset.getY());

                        IPolicyProvider pp = layerContainer.getPolicyProvider();
                        IDragAndDropPolicy dnd = pp.getPolicy(IDragAndDropPolicy.class);

                        // calculate the node where the object gets dropped to
                        TreeTable table = layerContainer.getTreeTable();

                        // get the tree table node at y position
                        TreeTableNode newNode = table.getTreeTableNodeAt(dragOverLocation.y);

                        if (newNode != null) {
                            Object newModelNode = newNode.getModelNode();

                            IGanttChartModel oldModel = dragObjectBounds.getModel();
                            IGanttChartModel newModel = layerContainer.getModel();
                            IDatelineModel datelineModel = getDateline().getModel();
                            boolean autoGrid = layerContainer.isGridAutomatic();

                            // This uses the raw pointer x without the grab offset, snapped to the
                            // grid when a granularity is set or the grid is automatic.
                            long newStartTime = getTimeAt(dragOverLocation.x);
                            IGranularity gridGranularity = layerContainer.getGridGranularity();
                            if (gridGranularity != null || autoGrid) {
                                // get the grid-adjusted start time
                                IGridPolicy gp = pp.getPolicy(IGridPolicy.class);
                                newStartTime = gp.getGridAdjustedStartTime(gridGranularity,
                                    newStartTime, datelineModel, autoGrid);
                            }

                            TimelineObjectPath path = dragObjectBounds.getPath();
                            int dropActions = dnd.getDropActions(path, oldModel, newModelNode,
                                newModel, newStartTime);

                            // Any non-NONE action set from the policy accepts the drag. No node
                            // under the pointer rejects it.
                            if (dropActions != DnDConstants.ACTION_NONE) {
                                dtde.acceptDrag(dropActions);
                            } else {
                                dtde.rejectDrag();
                            }
                        } else {
                            dtde.rejectDrag();
                        }
                        break;
                    case CHANGE_TIME_SPAN:
                        dragBounds.x = (int) (dragOverLocation.getX() - dragOffset.getX());
                        break;
                    case CHANGE_NODE_AND_TIME_SPAN:
                        dragBounds.x = (int) (dragOverLocation.getX() - dragOffset.getX());
                        dragBounds.y = (int) (dragOverLocation.getY() - dragOffset.getY());
                        break;
                }

                // calculate the drag information component bounds
                Rectangle infoBounds = calculateInfoBounds();

                // repaint the union of the old bounds and the ones that were painted last
                // to make sure that the old rectangle is repainted
                if (lastDrawnRectangle != null) {
                    if (infoBounds != null) {
                        repaint(dragBounds.union(lastDrawnRectangle).union(infoBounds));
                    } else {
                        repaint(dragBounds.union(lastDrawnRectangle));
                    }
                } else {
                    if (infoBounds != null) {
                        repaint(dragBounds.union(infoBounds));
                    } else {
                        repaint(dragBounds);
                    }
                }

                // calculate the drop span out of the actual bounds
                ITimeSpan dropSpan = getDropSpan(dragOverLocation.x);

                // fire the ongoing event with the possible new time span to the listeners
                DragLayerEvent dragLayerEvent = new DragLayerEvent(this,
                    DragLayerEvent.ID.DRAG_ONGOING, dragObjectBounds, dropSpan, dtde
                        .getDropAction());

                fireDragLayerEvent(dragLayerEvent);
            } else {
                // the transferred data is not an object bounds object
                dropFromOutside = true;
            }
        } catch (Exception ex) {
            dropFromOutside = true;
            LOGGER.throwing(getClass().getName(), "dragOver()", ex);
        }

        // Data not carrying ObjectBounds, for example from another application, still produces a
        // DRAG_ONGOING event with a zero-length span at the pointer, snapped to the grid. Its
        // object bounds are null.
        if (dropFromOutside) {
            // this can be for example a dragged label coming from an
            // external source
            long time = getTimeAt(dtde.getLocation().x);

            ITimeSpan span = new TimeSpan(time);

            // now get the snap adjusted span
            boolean autoGrid = layerContainer.isGridAutomatic();
            IGridPolicy gp = layerContainer.getGridPolicy();
            IGranularity gridGranularity = layerContainer.getGridGranularity();

            span = gp.getGridAdjustedTimeSpan(gridGranularity, span, getDateline().getModel(),
                autoGrid);

            // fire the event to the drag layer listeners
            DragLayerEvent evt = new DragLayerEvent(this, DragLayerEvent.ID.DRAG_ONGOING, null,
                span, dtde.getDropAction());

            fireDragLayerEvent(evt);
        }
    }

    public void drop(DropTargetDropEvent dtde) {
        // get the object bounds from the transferable
        Transferable trans = dtde.getTransferable();

        // where is the drop point
        final Point dropLocation = dtde.getLocation();

        try {
            // Only drops carrying ObjectBounds through the JVM-local flavor become commands; any
            // other drop only fires DRAG_FINISHED with null bounds.
            if (dtde.isDataFlavorSupported(localObjectFlavor)
                && trans.getTransferData(localObjectFlavor) instanceof ObjectBounds) {
                // The bounds are taken from the transferable, replacing the shared static field,
                // before the drop span is computed from them.
                dragObjectBounds = (ObjectBounds) trans.getTransferData(localObjectFlavor);

                // get the drop span out of the original timespan moved to the drop location
                ITimeSpan dropSpan = getDropSpan(dropLocation.x);

                // get the model node at the drop location and the timeline object
                // that was dragged
                Object dropNode = getDropNode(dropLocation.y);
                final Object timelineObject = dragObjectBounds.getObject();
                TimelineObjectPath path = dragObjectBounds.getPath();

                // The drop span is computed before this check, but no command is created when
                // nothing lies under the pointer.
                if (dropNode == null) {
                    // restore the values that were changed while dragging
                    if (editMode == EditMode.CHANGE_PERCENTAGE_COMPLETE
                        && timelineObject instanceof IActivityObject) {
                        ((IActivityObject) timelineObject).setPercentageComplete(oldPercentage);
                    } else if (editMode == EditMode.CHANGE_CAPACITY
                        && timelineObject instanceof ICapacityObject) {
                        ((ICapacityObject) timelineObject).setCapacityUsed(oldCapacity);
                    }

                    // reject the drag because the drop with a null node is not allowed
                    dtde.rejectDrop();

                    // repaint the layer and skip following code
                    repaint();
                    return;
                }

                Object node = dragObjectBounds.getNode();
                ILayer layer = dragObjectBounds.getLayer();
                IGanttChartModel model = dragObjectBounds.getModel();
                IPolicyProvider pp = getLayerPolicyProvider();
                IEditTimelineObjectPolicy ep = pp.getPolicy(IEditTimelineObjectPolicy.class);

                // get the drop action state of the drop target event
                int dropAction = dtde.getDropAction();

                // create an undoable command depending on the edit mode
                ICommand cmd = null;
                switch (editMode) {
                    case CHANGE_END_TIME:
                    case CHANGE_START_TIME:
                    case CHANGE_TIME_SPAN:
                        cmd = ep.getChangeTimeSpanCommand(path, model, dropSpan, dropAction);
                        break;
                    case CHANGE_PERCENTAGE_COMPLETE:
                        IEditActivityObjectPolicy ap = pp
                            .getPolicy(IEditActivityObjectPolicy.class);
                        if (ap.isPercentageChangeable(path, model)) {
                            // calculate the percentage from the drop position relative
                            // to the beginning of the old rectangle
                            double xx = dragBounds.x;
                            // Same formula as the live preview in dragOver, evaluated at the drop
                            // location.
                            double p = Math.min(100, Math.max(0, dropLocation.x - xx)
                                / dragBounds.getWidth() * 100);
                            LOGGER.fine("percentage = " + p);

                            // reset the percentage to the old
                            ((IActivityObject) dragObjectBounds.getObject())
                                .setPercentageComplete(oldPercentage);

                            // create the command that changes the percentage
                            cmd = ap.getChangePercentageCommand(path, model, p);
                        }
                        break;
                    case CHANGE_CAPACITY:
                        int y2 = dragOverLocation.y;
                        Object modelNode = dragObjectBounds.getNode();
                        if (modelNode instanceof IResourceNode) {
                            if (timelineObject instanceof ICapacityObject) {
                                IResourceNode resourceNode = (IResourceNode) modelNode;
                                ICapacityObject capObject = (ICapacityObject) timelineObject;

                                // reset the capacity value because it was changed while dragging
                                capObject.setCapacityUsed(oldCapacity);

                                // get a reference to the tree table node
                                TreeTableNode treeTableNode = dragObjectBounds.getTreeTableNode();
                                int rowHeight = treeTableNode.getHeight();
                                int rowY = treeTableNode.getY();
                                // Same top-down, clamped measure as in dragOver, taken from the
                                // last drag-over location.
                                double newCapacity = resourceNode.getCapacityAt(rowHeight,
                                    Math.min(rowHeight, Math.max(0, y2 - rowY)));

                                IEditCapacityObjectPolicy ecp = pp
                                    .getPolicy(IEditCapacityObjectPolicy.class);
                                if (ecp.isCapacityChangeable(path, model)) {
                                    cmd = ecp.getChangeCapacityCommand(path, model, newCapacity);
                                }

                            } else {
                                throw new IllegalArgumentException("the timeline object needs "
                                    + "to implement the " + ICapacityObject.class.getName()
                                    + " interface!");
                            }
                        } else {
                            throw new IllegalArgumentException("the tree node needs "
                                + "to implement the " + IResourceNode.class.getName()
                                + " interface!");
                        }
                        break;

                    case CHANGE_NODE:
                    case CHANGE_NODE_AND_TIME_SPAN:
                        // Dropping on the source node is handled like a pure time span change,
                        // even in CHANGE_NODE mode.
                        if (node.equals(dropNode)) {
                            // the source is the target, we could probably change the date span,
                            // so just do the same as with time span only
                            cmd = ep.getChangeTimeSpanCommand(path, model, dropSpan, dropAction);
                        } else {
                            // the drop node is different to the source node, so the
                            // drag and drop policy has to handle the drop

                            // create the drag and drop command by using the drag and drop policy
                            IGanttChartModel newModel = getModel();
                            IDragAndDropPolicy dnd = pp.getPolicy(IDragAndDropPolicy.class);
                            int supportedDropActions = dnd.getDropActions(path, model, dropNode,
                                newModel, dropSpan.getStartTime());

                            // The drop is rejected unless the chosen action shares a bit with the
                            // policy's supported actions, for example ACTION_MOVE (2) against
                            // ACTION_COPY_OR_MOVE (3).
                            if ((dtde.getDropAction() & supportedDropActions) == 0) {
                                // the operation is not supported or rejected because
                                // of an incompatible or not allowed drop action
                                dtde.rejectDrop();
                            } else {
                                // find all the objects that are selected with the current
                                // object on the source node
                                Object[] selections = getSelectionsOnSameNode(dragObjectBounds);

                                // create the command that does all the stuff
                                cmd = dnd.getDragAndDropCommand(path, model, dropNode, newModel,
                                    dropSpan.getStartTime(), selections, layer, dtde
                                        .getDropAction());
                            }
                        }
                        break;
                }

                // check if the command is not empty, then execute the command
                if (cmd != null) {
                    // execute the command on the gantt chart
                    ganttChart.commandExecute(cmd);
                } else {
                    // Without a command nothing in the model changes, so repaint here to remove
                    // the painted drag image.
                    repaint();
                }

                // fire the finished event to the listeners
                DragLayerEvent dragLayerEvent = new DragLayerEvent(this,
                    DragLayerEvent.ID.DRAG_FINISHED, dragObjectBounds, dropSpan, dtde
                        .getDropAction());

                fireDragLayerEvent(dragLayerEvent);
            } else {
                LOGGER.fine("data flavor is not supported");

                // fire the finished event to the listeners
                DragLayerEvent dragLayerEvent = new DragLayerEvent(this,
                    DragLayerEvent.ID.DRAG_FINISHED, null, TimeSpan.UNDEFINED, dtde.getDropAction());

                fireDragLayerEvent(dragLayerEvent);
            }
        } catch (UnsupportedFlavorException ex) {
            LOGGER.throwing(getClass().getName(), "drop()", ex);

            // fire the finished event to the listeners
            DragLayerEvent dragLayerEvent = new DragLayerEvent(this,
                DragLayerEvent.ID.DRAG_FINISHED, null, TimeSpan.UNDEFINED, dtde.getDropAction());

            fireDragLayerEvent(dragLayerEvent);
        } catch (IOException ex) {
            LOGGER.throwing(getClass().getName(), "drop()", ex);
        }

        // Reset the shared edit mode and bounds, so the next paint and mouse move start from no
        // drag.
        editMode = EditMode.NONE;
        dragBounds = null;
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
        dragAction = dtde.getDropAction();
        repaint();
    }

    /**
     * add a drag layer listener
     *
     * @param l the listener
     */
    public void addDragLayerListener(IDragLayerListener l) {
        listenerList.add(IDragLayerListener.class, l);
    }

    /**
     * removes the drag layer listeners
     *
     * @param l the listener
     */
    public void removeDragLayerListener(IDragLayerListener l) {
        listenerList.remove(IDragLayerListener.class, l);
    }

    /**
     * notify all listeners that have registered interest for notification on this event type.
     *
     * @param evt the event to fire
     */
    protected void fireDragLayerEvent(DragLayerEvent evt) {
        if (evt == null) {
            throw new IllegalArgumentException("drag layer event can not be NULL");
        }

        // gets the listeners
        Object[] listeners = listenerList.getListenerList();
        // process the listeners last to first, notifying those that are
        // interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == IDragLayerListener.class) {
                ((IDragLayerListener) listeners[i + 1]).dragging(evt);
            }
        }
    }

    /**
     * sets a controller for the specific timeline object type,
     * when a drag occurs at a certain point, {@link DragLayer}
     * will detect possible edit modes by evaluating the controller assigned to this certain
     * object type
     *
     * @param objectType the object type for the controller
     * @param controller the controller that must be used for the timeline object type
     */
    public void setEditModeController(Class objectType, IEditModeController controller) {
        if (objectType == null) {
            throw new IllegalArgumentException("the object type can not be NULL");
        }
        if (controller == null) {
            throw new IllegalArgumentException("the controller can not be NULL");
        }

        // reset the cache
        editModeControllerCache.clear();

        // set the controller for this type
        editModeControllerMap.put(objectType, controller);
    }

    /**
     * looks for an {@link IEditModeController} for the given class
     *
     * @see #setEditModeController(Class, IEditModeController)
     * @see LayerContainer#getTimelineObjectRenderer(Class)
     *
     * @param cl class object
     * @return the found {@link IEditModeController controller}
     */
    public IEditModeController getEditModeController(Class cl) {
        if (cl == null) {
            return null;
        }

        IEditModeController controller = editModeControllerCache.get(cl);

        if (controller != null) {
            return controller;
        }

        controller = editModeControllerMap.get(cl);

        if (controller != null) {
            editModeControllerCache.put(cl, controller);
            return controller;
        }

        // recursively check super class
        controller = getEditModeController(cl.getSuperclass());

        editModeControllerCache.put(cl, controller);

        return controller;
    }

    /**
     * sets a flag that decides whether the default cursors or the custom cursors should be used
     * and recreates the cursors
     *
     * @param show <code>true</code> to use the default cursors
     */
    public void setShowingDefaultCursors(boolean show) {
        this.showingDefaultCursors = show;

        // Existing cursors are replaced, so the new style applies from the next cursor change.
        createCursors();
    }

    /**
     * returns whether the default cursors are used
     *
     * @return <code>true</code> if the default cursors are used, otherwise <code>false</code>
     */
    public boolean isShowingDefaultCursors() {
        return showingDefaultCursors;
    }

    /**
     * create the edit mode cursor depending of the edit mode
     *
     * @param mode edit mode object
     * @return cursor was made of the mode
     */
    protected Cursor createEditModeCursor(EditMode mode) {
        if (showingDefaultCursors) {
            return createEditModeDefaultCursors(mode);
        } else {
            return createEditModeCustomCursors(mode);
        }
    }

    protected Cursor createEditModeCustomCursors(EditMode mode) {
        IconId id = null;
        // The hot spot is the image pixel that tracks the pointer; each mode keeps this one unless
        // it sets its own.
        Point hotSpot = new Point(16, 16);

        switch (mode) {
            case CHANGE_END_TIME:
                id = IconId.CURSOR_CHANGE_END_TIME;
                break;
            case CHANGE_PERCENTAGE_COMPLETE:
                id = IconId.CURSOR_EDIT_PERCENTAGE;
                hotSpot = new Point(31, 15);
                break;
            case CHANGE_CAPACITY:
                id = IconId.CURSOR_EDIT_CAPACITY;
                break;
            case CHANGE_START_TIME:
                id = IconId.CURSOR_CHANGE_START_TIME;
                break;
            case CHANGE_NODE:
                id = IconId.CURSOR_MOVE_VERTICAL;
                break;
            case CHANGE_TIME_SPAN:
                id = IconId.CURSOR_MOVE_HORIZONTAL;
                break;
            case CHANGE_NODE_AND_TIME_SPAN:
                id = IconId.CURSOR_MOVE;
                break;
            default:
                // return the system's default cursor
                return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        }

        // get the image icon by its id
        ImageIcon icon = (ImageIcon) IconRegistry.getIcon(id);

        // The edit mode name is used as the cursor's accessible name.
        return Toolkit.getDefaultToolkit().createCustomCursor(
            icon.getImage(), hotSpot, mode.toString());
    }

    protected Cursor createEditModeDefaultCursors(EditMode mode) {
        ImageIcon icon;
        switch (mode) {
            case CHANGE_END_TIME:
                return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
            case CHANGE_PERCENTAGE_COMPLETE:
                IconId id = IconId.CURSOR_EDIT_PERCENTAGE;
                icon = (ImageIcon) IconRegistry.getIcon(id);
                Point hotSpot = new Point(31, 15);
                return Toolkit.getDefaultToolkit().createCustomCursor(
                    icon.getImage(), hotSpot, mode.toString());
            case CHANGE_CAPACITY:
                return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
            case CHANGE_START_TIME:
                return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
            case CHANGE_NODE:
                return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            case CHANGE_TIME_SPAN:
                return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            case CHANGE_NODE_AND_TIME_SPAN:
                return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            default:
                // return the system's default cursor
                return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        }
    }

    /**
     * A transferable that carries the object bounds of the dragged object within the JVM.
     */
    class ObjectBoundsTransferable implements Transferable {
        private ObjectBounds bounds;

        public ObjectBoundsTransferable(ObjectBounds bounds) {
            this.bounds = bounds;
        }

        /**
         * Only the JVM-local flavor is offered, so other applications cannot read this data.
         */
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] {localObjectFlavor};
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return flavor.equals(localObjectFlavor);
        }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if (isDataFlavorSupported(flavor)) {
                return bounds;
            } else {
                throw new UnsupportedFlavorException(flavor);
            }
        }

        public ObjectBounds getObjectBounds() {
            return bounds;
        }
    }

    /**
     * returns the current edit mode of the drag layer
     *
     * @return the current edit mode
     */
    public EditMode getEditMode() {
        return editMode;
    }

    public DropTarget getDropTarget() {
        return dropTarget;
    }

    public MouseEvent getTriggerEvent() {
        return triggerEvent;
    }
}
