/*
 * Outdents the selected tree table nodes, passing the current selection paths straight to the
 * table.
 */
package com.dlsc.flexgantt.swing.action.treetable;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

public class OutdentNodeAction extends AbstractTreeTableAction {

	public OutdentNodeAction(TreeTable table) {
		super(table, Messages.getString("OutdentNodeAction.NAME"), IconRegistry.getIcon(IconId.NODE_OUTDENT));
	}

	/**
	 * Reads the same indent flag as the indent action, so whenever rows are selected the two
	 * actions are enabled or disabled together.
	 */
	@Override
	public boolean isEnabled() {
		if (treeTable.isIndentEnabled() && treeTable.getSelectionCount() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeTable table = getTreeTable();
		table.outdentNodes(table.getSelectionPaths());
	}

}
