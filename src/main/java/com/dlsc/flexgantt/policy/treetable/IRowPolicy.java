package com.dlsc.flexgantt.policy.treetable;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.model.treetable.TreeTableColumn;
import com.dlsc.flexgantt.policy.IPolicy;

/**
 * Decides the height of the rows of the tree table, whether they may be
 * resized, and returns the command that resizes them.
 */
public interface IRowPolicy extends IPolicy {

	int getRowHeight(Object node, ITreeTableModel dataModel);

	int getRowHeightMinimum(Object node, ITreeTableModel dataModel);

	int getRowHeightMaximum(Object node, ITreeTableModel dataModel);

	boolean isRowResizable(Object node, ITreeTableModel dataModel);

	boolean isRowLineVisible(Object node, boolean rootNodeHandlesVisibility, ITreeTableModel dataModel);

	String getRowToolTip(Object rowData, ITreeTableModel model, TreeTableColumn column);

	ICommand getRowResizeCommand(Object rowData, ITreeTableModel model, int rowHeight);
}
