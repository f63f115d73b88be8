/*
 * Each test builds a fresh example model and an empty checked command stack, runs one tree table
 * command through the stack, checks the changed model, then calls undo and checks that the earlier
 * state is back. The assertions look at relationship paths, relationships carried into another
 * model, sibling order after a multi-node delete, and the work a resize command reports to the
 * stack's monitor. Nothing is shared between tests, because setUp rebuilds all three fields.
 */
package com.dlsc.flexgantt.command.treetable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.dnd.DnDConstants;

import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.command.CheckedCommandStack;
import com.dlsc.flexgantt.example.GanttChartExample;
import com.dlsc.flexgantt.model.gantt.DefaultActivityObject;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.DefaultResourceNode;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.policy.treetable.DefaultRowPolicy;

/**
 * The tree table commands whose rules go beyond one model call, executed and undone through a
 * command stack on the example's model.
 */
class TreeTableCommandsTest {

	private DefaultGanttChartModel<DefaultResourceNode<String, DefaultActivityObject>, DefaultActivityObject> model;

	private DefaultResourceNode<String, DefaultActivityObject> root;

	/**
	 * Commands run and are undone through this stack, and its monitor field keeps a running work
	 * total that the resize test reads after each step.
	 */
	private CheckedCommandStack stack;

	@BeforeEach
	void setUp() {
		model = GanttChartExample.createModel();
		root = model.getRoot();
		stack = new CheckedCommandStack();
	}

	@Test
	void reassigningANodeRewritesTheRelationshipPathsOfItsSubtreeAndUndoRestoresThem() {
		DefaultResourceNode<String, DefaultActivityObject> team = child(root, 0);
		DefaultResourceNode<String, DefaultActivityObject> press = child(root, 1);
		// The assertions below assume that the example model's first relationship goes from the
		// first child to the second child of the first root row.
		IRelationship<?> link = model.getRelationships().next();

		// Team leaves index 0 under root and goes to index 0 under press, as the two index arrays
		// give.
		stack.execute(new DefaultReassignNodesCommand(new MutableTreeNode[] { team }, root, new int[] { 0 }, press,
				new int[] { 0 }, model));
		assertEquals(press, team.getParent());
		// The source path grows from three nodes to four, so the command rewrites the stored
		// relationship paths along with the tree.
		assertEquals(new TreePath(new Object[] { root, press, team, child(team, 0) }), link.getSourcePath().getTreePath());
		assertEquals(new TreePath(new Object[] { root, press, team, child(team, 1) }), link.getTargetPath().getTreePath());

		stack.undo();
		assertEquals(team, child(root, 0));
		assertEquals(new TreePath(new Object[] { root, team, child(team, 0) }), link.getSourcePath().getTreePath());
		assertEquals(new TreePath(new Object[] { root, team, child(team, 1) }), link.getTargetPath().getTreePath());
	}

	@Test
	void undoingADragIntoAnotherModelTakesTheRelationshipsOfTheNodeBack() {
		DefaultGanttChartModel<DefaultResourceNode<String, DefaultActivityObject>, DefaultActivityObject> other = GanttChartExample
				.createModel();
		DefaultResourceNode<String, DefaultActivityObject> team = child(root, 0);
		IRelationship<?> link = model.getRelationships().next();

		stack.execute(new DefaultNodeDragAndDropCommand(team, root, model, 0, other.getRoot(), other, 0,
				DnDConstants.ACTION_MOVE));
		// Moving the node into the other model takes the relationship between its children out of
		// this model.
		assertFalse(model.getRelationships().hasNext());

		stack.undo();
		// assertSame shows that undo brings back the very same relationship object, with its path
		// again anchored at this model's root.
		assertSame(link, model.getRelationships().next());
		assertEquals(new TreePath(new Object[] { root, team, child(team, 0) }), link.getSourcePath().getTreePath());
	}

	@Test
	void deletedSiblingsComeBackInTheirOrder() {
		DefaultResourceNode<String, DefaultActivityObject> team = child(root, 0);
		DefaultResourceNode<String, DefaultActivityObject> anna = child(team, 0);
		DefaultResourceNode<String, DefaultActivityObject> ben = child(team, 1);

		stack.execute(new DefaultDeleteMultipleNodesCommand(List.of(anna, ben), model));
		assertEquals(0, team.getChildCount());

		stack.undo();
		// Undo must put anna back at index 0 and ben at index 1, not just return both nodes to
		// team.
		assertEquals(List.of(anna, ben), List.of(child(team, 0), child(team, 1)));
	}

	@Test
	void theResizeCommandReportsOneUnitOfWorkToItsMonitorEachWay() {
		DefaultResourceNode<String, DefaultActivityObject> press = child(root, 1);

		stack.execute(new DefaultRowPolicy().getRowResizeCommand(press, model, press.getRowHeight() + 30));
		assertEquals(1.0, stack.monitor.work, 1e-9);

		stack.undo();
		// The total is 2 after undo, not 1, so the monitor keeps its count from execute and each
		// direction adds one unit.
		assertEquals(2.0, stack.monitor.work, 1e-9);
	}

	/**
	 * The cast to the generic node type is unchecked, hence the suppression.
	 */
	@SuppressWarnings("unchecked")
	private static DefaultResourceNode<String, DefaultActivityObject> child(DefaultResourceNode<String, DefaultActivityObject> parent,
			int index) {
		return (DefaultResourceNode<String, DefaultActivityObject>) parent.getChildAt(index);
	}
}
