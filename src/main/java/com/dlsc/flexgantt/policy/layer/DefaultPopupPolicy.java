/*
 * Supplies the popup content and popup title for three kinds of chart elements: timeline objects
 * reached through a TimelineObjectPath, tree table rows reached through a Swing TreePath, and
 * relationships. Each method passes the request to the element itself after a type check, so the
 * element decides what its popup shows. The model argument is never used.
 */
package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.model.treetable.ITreeTableNode;
import com.dlsc.flexgantt.policy.AbstractPolicy;

import javax.swing.tree.TreePath;

/**
 * This is the default popup policy.
 *
 */
public class DefaultPopupPolicy extends AbstractPolicy implements IPopupPolicy {

	@Override
	public Object getPopupValue( TimelineObjectPath path, IGanttChartModel model, boolean mouseOver ) {
		// The mouseOver flag is passed to the timeline object, which can return different content
		// for hovering than for other requests.
		assertClass( "getPopupValue", "path.getTimelineObject()", ITimelineObject.class, path.getTimelineObject() );
		return ( ( ITimelineObject ) path.getTimelineObject() ).getPopupObject( mouseOver );
	}

	@Override
	public Object getPopupTitleValue( TimelineObjectPath path, IGanttChartModel model ) {
		assertClass( "getPopupValue", "path.getTimelineObject()", ITimelineObject.class, path.getTimelineObject() );
		return ( ( ITimelineObject ) path.getTimelineObject() ).getPopupTitleObject();
	}

	@Override
	public Object getPopupValue( TreePath path, IGanttChartModel model, boolean mouseOver ) {
		assertClass( "getPopupValue", "path.getLastPathComponent()", ITreeTableNode.class, path.getLastPathComponent() );
		// For a tree path, the popup belongs to the row at the end of the path, so only the last
		// path component is checked and asked.
		return ( ( ITreeTableNode ) path.getLastPathComponent() ).getPopupObject( mouseOver );
	}

	@Override
	public Object getPopupTitleValue( TreePath path, IGanttChartModel model ) {
		assertClass( "getPopupValue", "path.getLastPathComponent()", ITreeTableNode.class, path.getLastPathComponent() );
		return ( ( ITreeTableNode ) path.getLastPathComponent() ).getPopupTitleObject();
	}

	@Override
	public Object getPopupValue( IRelationship relationship, IGanttChartModel model, boolean mouseOver ) {
		// Relationships are passed in directly and are not type-checked.
		return relationship.getPopupObject( mouseOver );
	}

	@Override
	public Object getPopupTitleValue( IRelationship relationship, IGanttChartModel model ) {
		return relationship.getPopupTitleObject();
	}
}
