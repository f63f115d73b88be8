/*
 * Orders constraint violation messages by the tree table row where the source path of each
 * message's constraint appears, so a sorted list follows the table's row order.
 */
package com.dlsc.flexgantt.model.scheduling;

import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.treetable.TreeTable;

import java.util.Comparator;

public class ConstraintViolationMessageComparator implements Comparator<ConstraintViolationMessage> {

	private TreeTable treeTable;

	public ConstraintViolationMessageComparator(TreeTable treeTable) {
		if (treeTable == null) {
			throw new IllegalArgumentException("tree table can not be null");
		}
		this.treeTable = treeTable;
	}

	// orders messages by the tree table row of the constraint's source path
	@Override
	public int compare(ConstraintViolationMessage m1, ConstraintViolationMessage m2) {
		TimelineObjectPath<?> path1 = m1.getConstraint().getSourcePath();
		TimelineObjectPath<?> path2 = m2.getConstraint().getSourcePath();
		int row1 = treeTable.getRowForPath(path1);
		int row2 = treeTable.getRowForPath(path2);
		// The smaller row sorts first: rows 3 and 7 give -4, and equal rows compare as 0.
		return row1 - row2;
	}

}
