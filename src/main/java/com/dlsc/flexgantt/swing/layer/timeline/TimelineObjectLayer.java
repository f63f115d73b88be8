package com.dlsc.flexgantt.swing.layer.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.layer.ILabelPolicy;
import com.dlsc.flexgantt.policy.layer.ILinePolicy;
import com.dlsc.flexgantt.swing.ObjectBounds;
import com.dlsc.flexgantt.swing.layer.AbstractLayer;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;
import com.dlsc.flexgantt.util.LabelType;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Paints the timeline objects of one (non-custom) model layer, row by row, with the timeline
 * object renderers registered on the layer container. When the layer's
 * {@code TIMELINE_OBJECT_DESCRIPTIONS} feature is on and the chart shows labels, the label policy's
 * name label is drawn to the right of each object.
 * <p>
 * An object occupies the x range of its time span and, vertically, its line of the row as given by
 * the line policy (the whole row when the row has no line for it), less a fifth of that height
 * above and below. Events (zero duration) get a square centred on their time.
 */
public class TimelineObjectLayer extends AbstractLayer {

    /**
     * Extra pixels left of the clip searched for objects, so that labels of objects ending just
     * before the clip are painted too.
     */
    private static final int LABEL_LOOK_BEHIND = 200;

    /** Gap between an object and its label. */
    private static final int LABEL_GAP = 4;

    private ILayer layer;

    public TimelineObjectLayer(LayerContainer lc, ILayer layer) {
        super(layer.getName(), lc);
        this.layer = layer;
    }

    /**
     * @return the model layer whose objects this layer paints
     */
    public ILayer getLayer() {
        return layer;
    }

    @Override
    protected void paintLayer(Graphics g) {
        super.paintLayer(g);

        Rectangle clip = g.getClipBounds();
        ITimeSpan span = getSpan(clip.x - LABEL_LOOK_BEHIND, clip.x + clip.width);
        IGanttChartModel model = getModel();

        for (TreeTableNode node : layerContainer.getClipNodes()) {
            Iterator<?> iter = model.getTimelineObjectsIterator(node.getModelNode(), layer, span);
            while (iter.hasNext()) {
                TimelineObjectPath path = new TimelineObjectPath(node.getPath(), iter.next(), layer);
                paintTimelineObject(g, createObjectBounds(node, path));
            }
        }
    }

    /**
     * Paints one object with its renderer and, if wanted, its label.
     */
    protected void paintTimelineObject(Graphics g, ObjectBounds bounds) {
        TimelineObjectPath path = bounds.getPath();
        ITimelineObjectRenderer renderer = layerContainer.getTimelineObjectRenderer(bounds.getObject().getClass());
        boolean selected = layerContainer.getSelectionModel(layer).isSelected(path);
        Component comp = renderer.getTimelineObjectRendererComponent(this, path, selected,
                layerContainer.isActiveObject(path), layerContainer.isHighlightedObject(path),
                bounds.getTreeTableNode().getRow());
        layerContainer.getRendererPane().paintComponent(g, comp, layerContainer, bounds.x, bounds.y, bounds.width,
                bounds.height, true);

        if (layerContainer.getGanttChart().isLabelsVisible()
                && layer.isFeatureEnabled(ILayer.Feature.TIMELINE_OBJECT_DESCRIPTIONS)) {
            ILabelPolicy lp = getLayerPolicyProvider().getPolicy(ILabelPolicy.class);
            IGanttChartModel model = getModel();
            if (lp.isLabelTypeVisible(path, model, LabelType.NAME)) {
                String label = lp.getLabel(path, model, LabelType.NAME);
                if (label != null) {
                    g.setColor(layerContainer.getForeground());
                    FontMetrics fm = g.getFontMetrics();
                    // The baseline centres the text vertically on the object.
                    g.drawString(label, bounds.x + bounds.width + LABEL_GAP,
                            bounds.y + bounds.height / 2 + fm.getAscent() / 2 - 1);
                }
            }
        }
    }

    /**
     * Returns the bounds of the given object of this layer, or null if its row is not shown.
     *
     * @param path the path to a timeline object of this layer
     * @return the object's bounds or null
     */
    public ObjectBounds getObjectBounds(TimelineObjectPath path) {
        TreeTable table = getTreeTable();
        int row = table.getRowForPath(path.getTreePath());
        if (row < 0 || row >= table.getRowCount()) {
            return null;
        }
        return createObjectBounds(table.getTreeTableNodes().get(row), path);
    }

    /**
     * Returns the bounds of all objects of this layer that lie within the given distance of the
     * point, in painting order, so the last one is painted on top.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     * @param proximity the distance by which the bounds are grown for the test
     * @return the bounds found, possibly none
     */
    public List<ObjectBounds> getObjectBoundsAt(int x, int y, int proximity) {
        List<ObjectBounds> result = new ArrayList<ObjectBounds>();
        TreeTable table = getTreeTable();
        List<TreeTableNode> nodes = table.getTreeTableNodes();
        IGanttChartModel model = getModel();
        for (int row = Math.max(0, table.getRowAt(Math.max(0, y - proximity))); row < nodes.size(); row++) {
            TreeTableNode node = nodes.get(row);
            if (node.getY() > y + proximity) {
                break;
            }
            // Events are drawn as squares as wide as the row, so the search reaches a row height
            // beyond the proximity to both sides of the point.
            int reach = node.getHeight() + proximity;
            Iterator<?> iter = model.getTimelineObjectsIterator(node.getModelNode(), layer, getSpan(x - reach, x + reach));
            while (iter.hasNext()) {
                TimelineObjectPath path = new TimelineObjectPath(node.getPath(), iter.next(), layer);
                ObjectBounds bounds = createObjectBounds(node, path);
                Rectangle area = new Rectangle(bounds);
                area.grow(proximity, proximity);
                if (area.contains(x, y)) {
                    result.add(bounds);
                }
            }
        }
        return result;
    }

    /**
     * Returns the union of the time spans of this layer's objects in the shown rows, within the
     * dateline's time span, or {@code TimeSpan.UNDEFINED} if there are none.
     */
    @Override
    public ITimeSpan getTimeSpanUsed() {
        ITimeSpan used = TimeSpan.UNDEFINED;
        IGanttChartModel model = getModel();
        ITimeSpan horizon = getDateline().getModel().getTimeSpan();
        for (TreeTableNode node : getTreeTable().getTreeTableNodes()) {
            Iterator<?> iter = model.getTimelineObjectsIterator(node.getModelNode(), layer, horizon);
            while (iter.hasNext()) {
                used = used.union(model.getTimeSpan(iter.next()));
            }
        }
        return used;
    }

    /**
     * The time span between two x locations, the first one kept at 0 or above.
     */
    private ITimeSpan getSpan(int x1, int x2) {
        return new TimeSpan(getTimeAt(Math.max(0, x1)), getTimeAt(Math.max(0, x2)));
    }

    private ObjectBounds createObjectBounds(TreeTableNode node, TimelineObjectPath path) {
        IGanttChartModel model = getModel();
        Object timelineObject = path.getTimelineObject();
        Object modelNode = node.getModelNode();
        ITimeSpan span = model.getTimeSpan(timelineObject);

        int y = node.getY();
        int h = node.getHeight();
        ILinePolicy lp = getLayerPolicyProvider().getPolicy(ILinePolicy.class);
        int lineCount = lp.getLineCount(modelNode, model);
        int lineIndex = lp.getLineIndex(modelNode, model, timelineObject);
        if (lineIndex >= 0 && lineIndex < lineCount) {
            int rowHeight = h;
            y += lp.getLineLocation(modelNode, model, lineIndex, rowHeight);
            h = lp.getLineHeight(modelNode, model, lineIndex, rowHeight);
        }
        int inset = h / 5;
        y += inset;
        h -= 2 * inset;

        int x1 = getTimeLocation(span.getStartTime());
        int x2 = getTimeLocation(span.getEndTime());
        if (span.isEvent()) {
            x1 -= h / 2;
            x2 = x1 + h;
        }
        return new ObjectBounds(path, model, x1, y, Math.max(1, x2 - x1), h, node, this);
    }
}
