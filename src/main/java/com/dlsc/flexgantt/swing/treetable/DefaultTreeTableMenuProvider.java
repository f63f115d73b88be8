/*
 * Builds the right-click menu for the tree table body, reusing this one popup on every call. It
 * groups selection, expand and collapse, indent and outdent, undo and redo, and insert and delete
 * actions, each group split by a separator.
 */
package com.dlsc.flexgantt.swing.treetable;

import com.dlsc.flexgantt.model.treetable.TreeTableColumn;
import com.dlsc.flexgantt.swing.action.gantt.RedoActionLabeled;
import com.dlsc.flexgantt.swing.action.gantt.UndoActionLabeled;
import com.dlsc.flexgantt.swing.action.treetable.ClearSelectionAction;
import com.dlsc.flexgantt.swing.action.treetable.CollapseNodeAction;
import com.dlsc.flexgantt.swing.action.treetable.DeleteNodeAction;
import com.dlsc.flexgantt.swing.action.treetable.ExpandNodeAction;
import com.dlsc.flexgantt.swing.action.treetable.IndentNodeAction;
import com.dlsc.flexgantt.swing.action.treetable.InsertNodeAction;
import com.dlsc.flexgantt.swing.action.treetable.OutdentNodeAction;
import com.dlsc.flexgantt.swing.action.treetable.SelectAllNodesAction;
import com.dlsc.flexgantt.swing.util.MenuCleaner;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.tree.TreePath;

public class DefaultTreeTableMenuProvider extends JPopupMenu implements ITreeTableMenuProvider {

	public DefaultTreeTableMenuProvider() {
		super(Messages.getString("DefaultTreeTableMenuProvider.MENU_TITLE")); //$NON-NLS-1$
	}

	@Override
	public JPopupMenu getPopupMenu(TreeTable table, MouseEvent e, TreePath treePath, TreeTableColumn column) {
		// Clears the items from the previous call, since the same instance is returned each time.
		removeAll();

		add(new SelectAllNodesAction(table));
		add(new ClearSelectionAction(table));
		add(new JSeparator());

		add(new ExpandNodeAction(table));
		add(new CollapseNodeAction(table));
		add(new JSeparator());

		add(new IndentNodeAction(table));
		add(new OutdentNodeAction(table));
		add(new JSeparator());

		add(new UndoActionLabeled(table.getGanttChart()));
		add(new RedoActionLabeled(table.getGanttChart()));
		add(new JSeparator());

		int row = table.getRowForPath(treePath);
		// When the path has no row, insertion falls back to the last row. For example, 10 rows
		// give 9, and an empty table gives max(0, -1) = 0.
		if (row == -1) {
			row = Math.max(0, table.getRowCount() - 1);
		}

		add(new InsertNodeAction(table, row));
		add(new DeleteNodeAction(table));

		MenuCleaner.clean(this);
		return this;
	}

}
