/*
 * Runs the compound layer commands and the drag and drop commands through a CheckedCommandStack
 * against the model that GanttChartExample.createModel() builds. The stack turns a failed command
 * into an AssertionError. setUp takes the first layer, the first object of the nodes keyed "Anna"
 * and "Ben", and the model's first relationship; the assertions expect that relationship to run
 * from design and to touch build. The move tests build a second model that shares the same layer,
 * and check that objects and relationship paths are rewritten to it and restored by undo. The
 * execute and undo helpers also check the stack after each call.
 */
package com.dlsc.flexgantt.command.layer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.command.CheckedCommandStack;
import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.example.GanttChartExample;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.gantt.DefaultActivityObject;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.DefaultRelationship;
import com.dlsc.flexgantt.model.gantt.DefaultResourceNode;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.model.gantt.RelationshipType;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;

/**
 * The compound layer commands and the drag and drop commands, executed and undone through a
 * command stack on the example's model: the relationships of deleted or moved objects follow them.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
class LayerCommandsTest {

	private DefaultGanttChartModel<DefaultResourceNode<String, DefaultActivityObject>, DefaultActivityObject> model;

	private CheckedCommandStack stack;

	private ILayer plan;

	private DefaultResourceNode<String, DefaultActivityObject> anna;

	private DefaultActivityObject design;

	private DefaultActivityObject build;

	private IRelationship link;

	@BeforeEach
	void setUp() {
		// A new model for each test, because every command changes it.
		model = GanttChartExample.createModel();
		stack = new CheckedCommandStack();
		// getLayers() returns an iterator; next() takes the first layer.
		plan = model.getLayers().next();
		anna = node(model, "Anna");
		design = anna.getTimelineObjects(plan).get(0);
		build = node(model, "Ben").getTimelineObjects(plan).get(0);
		link = model.getRelationships().next();
	}

	@Test
	void deletingTwoLinkedObjectsRestoresTheirRelationshipOnceOnUndoAndRemovesItOnRedo() {
		// Both ends of link are deleted in one command.
		DefaultDeleteMultipleTimelineObjectsCommand cmd = new DefaultDeleteMultipleTimelineObjectsCommand(model,
				List.of(path(model, anna, design), path(model, node(model, "Ben"), build)));

		execute(cmd);
		assertEquals(List.of(), anna.getTimelineObjects(plan));
		// Deleting the objects must also remove the relationship between them.
		assertEquals(List.of(), relationships(model));

		undo();
		assertEquals(List.of(design), anna.getTimelineObjects(plan));
		assertEquals(List.of(build), node(model, "Ben").getTimelineObjects(plan));
		// Link must come back exactly once, though both of its ends are restored, and build's own
		// relationship lookup must list it again.
		assertEquals(List.of(link), relationships(model));
		assertEquals(List.of(link), list(model.getRelationships(build)));

		// Calls the stack directly because the undo helper would assert that nothing is left to
		// undo.
		stack.redo();
		assertEquals(List.of(), relationships(model));
		assertEquals(List.of(), node(model, "Ben").getTimelineObjects(plan));
	}

	@Test
	void objectsCreatedTogetherAreRemovedTogether() {
		DefaultResourceNode<String, DefaultActivityObject> truck = node(model, "Truck");
		DefaultCreateMultipleTimelineObjectsCommand cmd = new DefaultCreateMultipleTimelineObjectsCommand();
		cmd.addCommand(new DefaultCreateTimelineObjectCommand(truck, model, plan, new TimeSpan(0, 10), 0));
		cmd.addCommand(new DefaultCreateTimelineObjectCommand(anna, model, plan, new TimeSpan(0, 10), 0));

		execute(cmd);
		// Truck had no objects on plan and anna had only design, so the counts become 1 and 2.
		assertEquals(1, truck.getTimelineObjects(plan).size());
		assertEquals(2, anna.getTimelineObjects(plan).size());

		// A single undo removes both created objects.
		undo();
		assertEquals(List.of(), truck.getTimelineObjects(plan));
		assertEquals(List.of(design), anna.getTimelineObjects(plan));
	}

	@Test
	void aMoveToAnotherModelTakesTheRelationshipAlongAndUndoBringsItBack() {
		DefaultGanttChartModel other = otherModel();
		DefaultResourceNode depot = (DefaultResourceNode) other.getChild(other.getRoot(), 0);
		// Kept to show that undo restores the source path to its exact former value.
		TimelineObjectPath oldSource = link.getSourcePath();

		execute(new DefaultDragAndDropCommand(anna, plan, design, model, depot, other, 1000L, DnDConstants.ACTION_MOVE));
		assertEquals(List.of(design), depot.getTimelineObjects(plan));
		// The moved object must start at the drop time 1000 and end 12 hours (12 × 3,600,000 ms)
		// later.
		assertEquals(new TimeSpan(1000L, 1000L + 12 * 3600000L), design.getTimeSpan());
		assertEquals(List.of(), relationships(model));
		assertEquals(List.of(link), relationships(other));
		// Link's source path now points into the other model, at depot and design.
		assertEquals(path(other, depot, design), link.getSourcePath());

		undo();
		assertEquals(List.of(design), anna.getTimelineObjects(plan));
		assertEquals(List.of(), depot.getTimelineObjects(plan));
		assertEquals(List.of(link), relationships(model));
		assertEquals(List.of(), relationships(other));
		assertEquals(oldSource, link.getSourcePath());
	}

	@Test
	void aMultiMoveFixesBothEndsOfARelationshipBetweenTheMovedObjects() {
		// Review starts where design ends and lasts 10, so design ends up linked on both sides.
		DefaultActivityObject review = new DefaultActivityObject("Review", new TimeSpan(design.getTimeSpan().getEndTime(),
				design.getTimeSpan().getEndTime() + 10));
		model.addTimelineObject(anna, plan, review);
		// Both ends of inner lie on anna, so the multi move must rewrite its source and its
		// target.
		IRelationship inner = new DefaultRelationship(path(model, anna, design), path(model, anna, review),
				RelationshipType.END_TO_START);
		model.addRelationship(inner);
		DefaultGanttChartModel other = otherModel();
		DefaultResourceNode depot = (DefaultResourceNode) other.getChild(other.getRoot(), 0);

		execute(new DefaultMultiDragAndDropCommand(anna, plan, new ITimelineObject[] { design, review }, model, depot,
				other, DnDConstants.ACTION_MOVE));
		assertEquals(List.of(), relationships(model));
		// Both inner and link move to the other model.
		assertEquals(2, relationships(other).size());
		assertEquals(path(other, depot, design), inner.getSourcePath());
		assertEquals(path(other, depot, review), inner.getTargetPath());
		assertEquals(path(other, depot, design), link.getSourcePath());

		undo();
		assertEquals(List.of(design, review), anna.getTimelineObjects(plan));
		// Undo brings both relationships back to the first model.
		assertEquals(2, relationships(model).size());
		assertEquals(List.of(), relationships(other));
		assertEquals(path(model, anna, design), inner.getSourcePath());
		assertEquals(path(model, anna, review), inner.getTargetPath());
	}

	// The other model shares plan, so paths built with plan are valid in it, and holds one node,
	// "Depot", at index 0.
	private DefaultGanttChartModel otherModel() {
		DefaultResourceNode root = new DefaultResourceNode("Other");
		DefaultGanttChartModel other = new DefaultGanttChartModel(root);
		other.addLayer(plan);
		other.insertNodeInto(new DefaultResourceNode("Depot"), root, 0);
		return other;
	}

	// Searches from the model's root; returns null when no node has the key.
	private static DefaultResourceNode<String, DefaultActivityObject> node(DefaultGanttChartModel model, String key) {
		return find((DefaultResourceNode) model.getRoot(), key);
	}

	// Depth first, parent before children; the first match wins.
	private static DefaultResourceNode<String, DefaultActivityObject> find(DefaultResourceNode node, String key) {
		if (key.equals(node.getKey())) {
			return node;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultResourceNode found = find((DefaultResourceNode) node.getChildAt(i), key);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// Every path in these tests is built on the plan layer.
	private TimelineObjectPath path(DefaultGanttChartModel m, DefaultResourceNode node, ITimelineObject object) {
		return m.getTimelineObjectPath(node, object, plan);
	}

	private static List<IRelationship> relationships(DefaultGanttChartModel m) {
		return list(m.getRelationships());
	}

	// A null iterator gives an empty list, so a model with no relationships compares equal to
	// List.of().
	private static List<IRelationship> list(Iterator it) {
		List<IRelationship> list = new ArrayList<IRelationship>();
		while (it != null && it.hasNext()) {
			list.add((IRelationship) it.next());
		}
		return list;
	}

	private void execute(ICommand cmd) {
		stack.execute(cmd);
		// The command just run must be the one the stack would undo.
		assertSame(cmd, stack.getUndoableCommand());
	}

	private void undo() {
		stack.undo();
		// After one undo nothing may be left, since each test runs a single command through the
		// stack before undoing it.
		assertFalse(stack.isUndoable());
	}
}
