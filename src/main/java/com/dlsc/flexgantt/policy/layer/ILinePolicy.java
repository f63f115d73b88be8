package com.dlsc.flexgantt.policy.layer;

import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.policy.IPolicy;

/**
 * Divides the row of a gantt chart node into lines on which timeline objects
 * are placed.
 */
public interface ILinePolicy extends IPolicy {

	int getLineCount(Object ganttNode, ITreeTableModel model);

	/**
	 * @return the y coordinate of the line within the row
	 */
	int getLineLocation(Object ganttNode, ITreeTableModel model, int index, int baseHeight);

	int getLineHeight(Object ganttNode, ITreeTableModel model, int index, int baseHeight);

	/**
	 * @return the line the timeline object is placed on
	 */
	int getLineIndex(Object ganttNode, ITreeTableModel model, Object timelineObject);

	boolean isLineVisible(Object ganttNode, ITreeTableModel model, int lineIndex);
}
