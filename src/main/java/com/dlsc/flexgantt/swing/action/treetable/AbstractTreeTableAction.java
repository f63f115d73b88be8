package com.dlsc.flexgantt.swing.action.treetable;

import com.dlsc.flexgantt.swing.action.AbstractFlexGanttAction;
import com.dlsc.flexgantt.swing.action.gantt.AbstractGanttChartAction;
import com.dlsc.flexgantt.swing.treetable.TreeTable;

import java.util.logging.Logger;

import javax.swing.Icon;

/**
 * Base for actions bound to a single tree table. The setter keeps the protected field non-null, so
 * subclasses use it without checks.
 */
public abstract class AbstractTreeTableAction extends AbstractFlexGanttAction {

	/** The static logger instance. */
	private static final Logger LOGGER = Logger.getLogger(AbstractGanttChartAction.class.getName());

	/** The tree table for the action. */
	protected TreeTable treeTable;

	/**
	 * Instantiates a new tree table action with an icon.
	 *
	 * @param treeTable the tree table
	 * @param name the name of the action
	 * @param icon the icon to display for the action
	 */
	public AbstractTreeTableAction(TreeTable treeTable, String name, Icon icon) {
		super(name, icon);
		// Goes through the setter so that a null table fails at construction and not later in
		// actionPerformed.
		setTreeTable(treeTable);
	}

	/**
	 * Instantiates a new basic tree table action.
	 *
	 * @param treeTable the tree table
	 * @param name the display name for the action
	 */
	public AbstractTreeTableAction(TreeTable treeTable, String name) {
		super(name);
		setTreeTable(treeTable);
	}

    /**
     * Gets the tree table.
     *
     * @return the tree table
     */
    public TreeTable getTreeTable() {
        return treeTable;
    }

    /**
     * Sets the new tree table.
     *
     * @param treeTable the new tree table
     */
    public void setTreeTable(TreeTable treeTable) {
    	// The value is logged before the null check, so a null argument is still logged before the
    	// exception.
    	LOGGER.fine("setting new tree table = " + treeTable + " on action");
        // A rejected null leaves the previous tree table in place.
        if (treeTable == null) {
            throw new IllegalArgumentException("table can not be NULL");
        }
        this.treeTable = treeTable;
    }

}
