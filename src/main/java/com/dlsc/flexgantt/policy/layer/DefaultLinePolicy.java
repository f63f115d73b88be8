/*
 * Answers row layout questions for a gantt chart node, such as how many lines it has, where each
 * line sits and how tall it is, and which line a timeline object is drawn on. Each answer is
 * delegated to the node or timeline object after a type check. The tree table model argument is
 * not used by any method here.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.gantt.IGanttChartNode;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.policy.AbstractPolicy;

public class DefaultLinePolicy extends AbstractPolicy
	implements ILinePolicy {

    public DefaultLinePolicy() {
    }

    @Override
    public int getLineCount( Object ganttNode, ITreeTableModel model ) {
        // The count comes from the node itself, so line indexes passed to the other methods are
        // expected to lie below it.
        assertClass( "getLineCount", "node", IGanttChartNode.class, ganttNode );

        IGanttChartNode node = ( IGanttChartNode ) ganttNode;
        return node.getLineCount();
    }

    @Override
    public int getLineLocation( Object ganttNode, ITreeTableModel model, int index, int baseHeight ) {
        assertClass( "getLineLocation", "node", IGanttChartNode.class, ganttNode );

        IGanttChartNode node = ( IGanttChartNode ) ganttNode;
        // The base height is handed to the node, which works out the offset of the indexed line
        // within the row.
        return node.getLineLocation( index, baseHeight );
    }

    @Override
    public int getLineHeight( Object ganttNode, ITreeTableModel model, int index, int baseHeight ) {
        assertClass( "getLineHeight", "node", IGanttChartNode.class, ganttNode );

        IGanttChartNode node = ( IGanttChartNode ) ganttNode;
        return node.getLineHeight( index, baseHeight );
    }

    @Override
    public int getLineIndex( Object ganttNode, ITreeTableModel model, Object timelineObject ) {
        // Only the timeline object is checked and asked; the gantt node argument plays no part,
        // because each object reports its own line index.
        assertClass( "getLineIndex", "timelineObject", ITimelineObject.class, timelineObject );

        ITimelineObject to = ( ITimelineObject ) timelineObject;
        return to.getLineIndex();
    }

    @Override
    public boolean isLineVisible( Object ganttNode, ITreeTableModel model, int lineIndex ) {
        // Every line is shown, whatever its index or node.
        return true;
    }
}
