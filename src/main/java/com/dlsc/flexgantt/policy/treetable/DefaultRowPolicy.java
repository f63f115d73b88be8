/*
 * Answers row sizing, row line, tooltip and resize questions for tree table rows by asking the
 * row's ITreeTableNode, after passing it to assertClass in every method; the model argument is
 * never used.
 */
package com.dlsc.flexgantt.policy.treetable;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.treetable.DefaultRowResizeCommand;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.model.treetable.ITreeTableNode;
import com.dlsc.flexgantt.model.treetable.TreeTableColumn;
import com.dlsc.flexgantt.policy.AbstractPolicy;

/**
 * The default implementation of the {@code IRowPolicy} interface.
 * 
 */
public class DefaultRowPolicy extends AbstractPolicy implements IRowPolicy {

	/**
	 * Height, minimum and maximum come from three separate node calls; nothing here keeps the
	 * height within the minimum and maximum.
	 */
	@Override
	public int getRowHeight(Object node, ITreeTableModel dataModel) {
		assertClass("getRowHeight", "node", ITreeTableNode.class, node);
		ITreeTableNode ttn = (ITreeTableNode) node;
		return ttn.getRowHeight();
	}

	@Override
	public int getRowHeightMinimum(Object node, ITreeTableModel dataModel) {
		assertClass("getRowHeightMinimum", "node", ITreeTableNode.class, node);
		ITreeTableNode ttn = (ITreeTableNode) node;
		return ttn.getRowHeightMinimum();
	}

	@Override
	public int getRowHeightMaximum(Object node, ITreeTableModel dataModel) {
		assertClass("getRowHeightMaximum", "node", ITreeTableNode.class, node);
		ITreeTableNode ttn = (ITreeTableNode) node;
		return ttn.getRowHeightMaximum();
	}

	@Override
	public boolean isRowResizable(Object node, ITreeTableModel dataModel) {
		assertClass("isRowResizable", "node", ITreeTableNode.class, node);
		ITreeTableNode ttn = (ITreeTableNode) node;
		return ttn.isResizable();
	}

	/**
	 * The rootNodeHandlesVisibility flag is forwarded unchanged; the node decides how it affects
	 * its own line.
	 */
	@Override
	public boolean isRowLineVisible(Object node, boolean rootNodeHandlesVisibility,
			ITreeTableModel dataModel) {
		assertClass("isRowLineVisible", "node", ITreeTableNode.class, node);
		ITreeTableNode ttn = (ITreeTableNode) node;
		return ttn.isRowLineVisible(rootNodeHandlesVisibility);
	}

	/**
	 * The column is forwarded so the node can give each column its own tooltip text.
	 */
	@Override
	public String getRowToolTip(Object rowData, ITreeTableModel model, TreeTableColumn column) {
		assertClass("getRowToolTip", "node", ITreeTableNode.class, rowData);
		return ((ITreeTableNode) rowData).getToolTipText(column);
	}

	/**
	 * rowHeight goes into the command unchecked; no clamping to getRowHeightMinimum or
	 * getRowHeightMaximum happens in this policy.
	 */
	@Override
	public ICommand getRowResizeCommand(Object rowData, ITreeTableModel model, int rowHeight) {
		assertClass("getRowResizeCommand", "node", ITreeTableNode.class, rowData);
		return new DefaultRowResizeCommand((ITreeTableNode) rowData, rowHeight);
	}

}
