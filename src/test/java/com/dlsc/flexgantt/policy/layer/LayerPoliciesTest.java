/*
 * Exercises the default layer policies against the example model from
 * GanttChartExample.createModel, without any chart component. Each test asks a policy about
 * objects addressed by TimelineObjectPath (node, object, layer). It runs the returned command on a
 * CheckedCommandStack, then undoes it and checks that row membership, time spans and relationships
 * come back. The assertions rely on the model's shape as setUp picks it: anna and ben each hold
 * one object on the first layer, truck holds none, and the only relationship ends at build.
 */
package com.dlsc.flexgantt.policy.layer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.command.CheckedCommandStack;
import com.dlsc.flexgantt.example.GanttChartExample;
import com.dlsc.flexgantt.model.ITimeSpan;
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
 * The default layer policies as the chart's layers use them: each answers from the object or node
 * it is asked about and hands out the command that does the edit, which the command stack runs and
 * undoes.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
class LayerPoliciesTest {

	private static final long HOUR = 3600000L;

	private DefaultGanttChartModel model;

	private CheckedCommandStack stack;

	private ILayer plan;

	private DefaultResourceNode anna;

	private DefaultResourceNode ben;

	private DefaultResourceNode truck;

	private DefaultActivityObject design;

	private DefaultActivityObject build;

	private IRelationship link;

	@BeforeEach
	void setUp() {
		model = GanttChartExample.createModel();
		stack = new CheckedCommandStack();
		// The first layer. Every object below is looked up on it.
		plan = (ILayer) model.getLayers().next();
		DefaultResourceNode team = (DefaultResourceNode) model.getChild(model.getRoot(), 0);
		anna = (DefaultResourceNode) team.getChildAt(0);
		ben = (DefaultResourceNode) team.getChildAt(1);
		truck = (DefaultResourceNode) model.getChild(model.getRoot(), 2);
		design = (DefaultActivityObject) anna.getTimelineObjects(plan).get(0);
		build = (DefaultActivityObject) ben.getTimelineObjects(plan).get(0);
		// The example model's only relationship. Its target is build in ben's row.
		link = (IRelationship) model.getRelationships().next();
	}

	@Test
	void dragAndDropPolicyAsksTheObjectAndTheTargetNodeAndMovesTheObjectToItsNewStart() {
		DefaultDragAndDropPolicy dnd = new DefaultDragAndDropPolicy();
		design.setDragActions(DnDConstants.ACTION_COPY_OR_MOVE);
		// The drag actions come from the object's own setting.
		assertEquals(DnDConstants.ACTION_COPY_OR_MOVE, dnd.getDragActions(path(anna, design), model));
		// For build dropped onto truck, the policy offers a plain move.
		assertEquals(DnDConstants.ACTION_MOVE, dnd.getDropActions(path(ben, build), model, truck, model, 0L));

		ITimeSpan old = build.getTimeSpan();
		long start = old.getStartTime() + HOUR;
		// The empty selection array means only build moves. Its new start is one hour later and
		// its duration is kept.
		stack.execute(dnd.getDragAndDropCommand(path(ben, build), model, truck, model, start, new Object[0], plan,
				DnDConstants.ACTION_MOVE));
		assertEquals(List.of(build), truck.getTimelineObjects(plan));
		assertEquals(new TimeSpan(start, start + old.getDuration()), build.getTimeSpan());
		// the relationship now ends at the object in its new row
		assertEquals(path(truck, build), link.getTargetPath());

		// One undo restores the row, the span and the relationship target together.
		stack.undo();
		assertEquals(List.of(build), ben.getTimelineObjects(plan));
		assertEquals(old, build.getTimeSpan());
		assertEquals(path(ben, build), link.getTargetPath());
	}

	@Test
	void dragAndDropPolicyMovesTheSelectionAlongWithTheDraggedObjectButNeverForNoAction() {
		DefaultDragAndDropPolicy dnd = new DefaultDragAndDropPolicy();
		DefaultActivityObject review = new DefaultActivityObject("Review", new TimeSpan(0, HOUR));
		model.addTimelineObject(anna, plan, review);

		// review is passed as the selection, so it moves into truck along with design, which is
		// given start 0.
		stack.execute(dnd.getDragAndDropCommand(path(anna, design), model, truck, model, 0L, new Object[] { review }, plan,
				DnDConstants.ACTION_MOVE));
		// Both design and review now sit in truck.
		assertEquals(2, truck.getTimelineObjects(plan).size());
		assertEquals(List.of(), anna.getTimelineObjects(plan));
		// review was already at 0..1h, and it keeps that span.
		assertEquals(new TimeSpan(0, HOUR), review.getTimeSpan());

		// ACTION_NONE is refused outright, even with a null selection.
		assertThrows(IllegalArgumentException.class, () -> dnd.getDragAndDropCommand(path(truck, design), model, anna,
				model, 0L, null, plan, DnDConstants.ACTION_NONE));
	}

	@Test
	void editPolicyChangesSeveralTimeSpansAsOneCommand() {
		DefaultEditTimelineObjectPolicy edit = new DefaultEditTimelineObjectPolicy();
		ITimeSpan designSpan = design.getTimeSpan();
		ITimeSpan buildSpan = build.getTimeSpan();
		List<TimelineObjectPath> paths = List.of(path(anna, design), path(ben, build));

		// Paths and spans pair up by index: design gets 0..1h and build gets 1h..3h.
		stack.execute(edit.getChangeTimeSpansCommand(model, paths, List.of(new TimeSpan(0, HOUR), new TimeSpan(HOUR, 3 * HOUR)), 0));
		assertEquals(new TimeSpan(0, HOUR), design.getTimeSpan());
		assertEquals(new TimeSpan(HOUR, 3 * HOUR), build.getTimeSpan());

		stack.undo();
		assertEquals(designSpan, design.getTimeSpan());
		assertEquals(buildSpan, build.getTimeSpan());
		// Two paths with only one span is a size mismatch and is rejected.
		assertThrows(IllegalArgumentException.class,
				() -> edit.getChangeTimeSpansCommand(model, paths, List.of(new TimeSpan(0, HOUR)), 0));
	}

	@Test
	void editPolicyCreatesAndDeletesObjects() {
		DefaultEditTimelineObjectPolicy edit = new DefaultEditTimelineObjectPolicy();
		// truck has no objects on plan yet, so the created one is found at index 0.
		assertTrue(edit.isCreatable(truck, model, plan, new TimeSpan(0, HOUR)));
		stack.execute(edit.getCreateCommand(truck, model, plan, new TimeSpan(0, HOUR), 0));
		assertEquals(new TimeSpan(0, HOUR), ((ITimelineObject) truck.getTimelineObjects(plan).get(0)).getTimeSpan());

		design.setDeletable(false);
		// The answer follows design's deletable flag.
		assertFalse(edit.isDeletable(path(anna, design), model));
		// Deleting build also removes the relationship that ends at it, and the undo brings both
		// back.
		stack.execute(edit.getDeleteCommand(model, List.of(path(ben, build))));
		assertEquals(List.of(), ben.getTimelineObjects(plan));
		assertEquals(List.of(), relationships());
		stack.undo();
		assertEquals(List.of(build), ben.getTimelineObjects(plan));
		assertEquals(List.of(link), relationships());
	}

	@Test
	void relationshipPolicyLinksOtherObjectsAndDeletesSeveralLinksAsOneCommand() {
		DefaultRelationshipPolicy rp = new DefaultRelationshipPolicy();
		TimelineObjectPath from = path(ben, build);
		// An object cannot be linked to itself, but a different object can.
		assertFalse(rp.isRelationshipTarget(from, path(ben, build), model));
		assertTrue(rp.isRelationshipTarget(from, path(anna, design), model));

		// The new relationship comes after the existing one, so it is read at index 1.
		stack.execute(rp.getCreateRelationshipCommand(from, path(anna, design), RelationshipType.START_TO_START, model));
		List<IRelationship> both = relationships();
		assertEquals(2, both.size());
		assertEquals(RelationshipType.START_TO_START, both.get(1).getType());

		// Both links are deleted by one command, so a single undo restores both.
		stack.execute(rp.getDeleteRelationshipsCommand(both, model));
		assertEquals(List.of(), relationships());
		stack.undo();
		// Only the members are compared, not the order they come back in.
		assertEquals(both.size(), relationships().size());
		assertTrue(relationships().containsAll(both));
	}

	@Test
	void selectionPolicyLeavesTheChoiceToTheObjectTheNodeAndTheRelationship() {
		DefaultSelectionPolicy sp = new DefaultSelectionPolicy();
		design.setSelectable(false);
		assertFalse(sp.isSelectable(path(anna, design), model));
		assertTrue(sp.isSelectable(path(ben, build), model));
		// The overload that takes a node and a span answers true for a resource node.
		assertTrue(sp.isSelectable(truck, new TimeSpan(0, HOUR), model));
		((DefaultRelationship) link).setSelectable(false);
		assertFalse(sp.isSelectable(link, model));
		// A value that is not a node, where a node is expected, is rejected.
		assertThrows(IllegalArgumentException.class, () -> sp.isSelectable("no node", new TimeSpan(0, HOUR), model));
	}

	private TimelineObjectPath path(DefaultResourceNode node, DefaultActivityObject object) {
		// Every path is built by the model for plan, so paths compare equal when they name the
		// same node and object.
		return model.getTimelineObjectPath(node, object, plan);
	}

	private List<IRelationship> relationships() {
		List<IRelationship> list = new ArrayList<IRelationship>();
		// Copies the raw relationship iterator into a list, so the tests can compare contents with
		// List equality.
		for (Iterator it = model.getRelationships(); it.hasNext();) {
			list.add((IRelationship) it.next());
		}
		return list;
	}
}
