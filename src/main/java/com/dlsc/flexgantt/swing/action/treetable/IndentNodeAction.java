/*
 * Indents the selected tree table nodes by passing the whole selection array to the table in a
 * single call.
 */
package com.dlsc.flexgantt.swing.action.treetable;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

public class IndentNodeAction extends AbstractTreeTableAction {

	public IndentNodeAction(TreeTable table) {
		super(table, Messages.getString("IndentNodeAction.NAME"), IconRegistry.getIcon(IconId.NODE_INDENT));
	}
	
	/**
	 * Checks the same table flag as the outdent action, plus a non-empty selection; only a name
	 * and an icon are set here, with no tooltip.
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
		TreePath[] paths = table.getSelectionPaths();
		table.indentNodes(paths);
	}

}
