/*
 * Builds a root with one child node in a default Gantt chart model and checks how the model stores
 * timeline objects per node and layer, answers time-window queries, keeps layers and
 * relationships, and reports each change. Each test gets a fresh model, a layer the model does not
 * yet know, and an event list filled by a model listener. Tests that check only later events clear
 * that list first.
 */
package com.dlsc.flexgantt.model.gantt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dlsc.flexgantt.model.TimeSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DefaultGanttChartModelTest {

	private DefaultGanttChartNode<String, ITimelineObject> root;
	private DefaultGanttChartNode<String, ITimelineObject> node;
	private DefaultGanttChartModel<DefaultGanttChartNode<String, ITimelineObject>, ITimelineObject> model;
	private ILayer layer;
	private List<GanttChartModelEvent> events;

	@BeforeEach
	void setUp() {
		root = new DefaultGanttChartNode<String, ITimelineObject>("root");
		node = new DefaultGanttChartNode<String, ITimelineObject>("node");
		root.add(node);
		model = new DefaultGanttChartModel<DefaultGanttChartNode<String, ITimelineObject>, ITimelineObject>(root);
		layer = new Layer("layer");
		events = new ArrayList<GanttChartModelEvent>();
		// Each GanttChartModelEvent is appended in the order it is fired, so tests read the events
		// by index.
		model.addGanttChartModelListener(events::add);
	}

	/**
	 * Collects what the model's iterator returns for this node and layer within the window, so
	 * results compare as lists in the iterator's order.
	 */
	private List<ITimelineObject> objectsIn(long start, long end) {
		List<ITimelineObject> list = new ArrayList<ITimelineObject>();
		Iterator<ITimelineObject> i = model.getTimelineObjectsIterator(node, layer, new TimeSpan(start, end));
		while (i.hasNext()) {
			list.add(i.next());
		}
		return list;
	}

	@Test
	void insertingAndRemovingNodesNotifiesTreeListeners() {
		List<String> calls = new ArrayList<String>();
		model.addTreeModelListener(new TreeModelListener() {
			public void treeNodesInserted(TreeModelEvent e) {
				calls.add("inserted " + e.getChildren()[0]);
			}

			public void treeNodesRemoved(TreeModelEvent e) {
				calls.add("removed " + e.getChildren()[0]);
			}

			public void treeNodesChanged(TreeModelEvent e) {
			}

			public void treeStructureChanged(TreeModelEvent e) {
			}
		});
		DefaultGanttChartNode<String, ITimelineObject> child = new DefaultGanttChartNode<String, ITimelineObject>("child");
		// The insertion goes through the model, and the listener above records the inserted and
		// removed child by name.
		model.insertNodeInto(child, node, 0);
		assertSame(child, model.getChild(node, 0));
		model.removeNodeFromParent(child);
		// After the removal the node has no children again, so the model reports it as a leaf.
		assertTrue(model.isLeaf(node));
		assertEquals(Arrays.asList("inserted child", "removed child"), calls);
	}

	@Test
	void addingAndRemovingTimelineObjects() {
		ITimelineObject early = new DefaultTimelineObject<String>("early", new TimeSpan(0, 10));
		ITimelineObject late = new DefaultTimelineObject<String>("late", new TimeSpan(100, 110));
		// The objects are passed late first; the query below returns them in time order.
		model.addTimelineObjects(node, layer, Arrays.asList(late, early));

		// an unknown layer is added first
		assertEquals(GanttChartModelEvent.ID.LAYER_ADDED, events.get(0).getId());
		GanttChartModelEvent added = events.get(1);
		assertEquals(GanttChartModelEvent.ID.TIMELINE_OBJECTS_ADDED, added.getId());
		assertSame(node, added.getNode());
		// There is one path per added object, and each path ends at the node that holds the
		// object.
		assertEquals(2, added.getTimelineObjectPaths().length);
		assertSame(node, added.getTimelineObjectPaths()[0].getLastPathComponent());

		assertEquals(Arrays.asList(early, late), objectsIn(0, 200));
		// The window is 11 to 100: early (0 to 10) ends before it, and late (100 to 110) is still
		// returned although it only starts at the window's end.
		assertEquals(Arrays.asList(late), objectsIn(10 + 1, 100));

		model.removeTimelineObject(node, layer, early);
		assertEquals(GanttChartModelEvent.ID.TIMELINE_OBJECTS_REMOVED, events.get(2).getId());
		assertEquals(Arrays.asList(late), objectsIn(0, 200));
	}

	@Test
	void changingTheTimeSpanOfATimelineObject() {
		ITimelineObject tlo = new DefaultTimelineObject<String>("tlo", new TimeSpan(0, 10));
		model.addTimelineObject(node, layer, tlo);
		events.clear();
		// The events were cleared after the add, so index 0 is the change event.
		model.setTimeSpan(tlo, new TimeSpan(50, 60));
		assertEquals(new TimeSpan(50, 60), model.getTimeSpan(tlo));
		assertEquals(GanttChartModelEvent.ID.TIMELINE_OBJECT_CHANGED, events.get(0).getId());
		assertSame(tlo, events.get(0).getTimelineObject());
	}

	@Test
	void layersCanBeAddedOnceAndRemovedOnlyIfMember() {
		model.addLayer(layer);
		assertThrows(IllegalArgumentException.class, () -> model.addLayer(layer));
		model.removeLayer(layer);
		assertFalse(model.getLayers().hasNext());
		assertEquals(Arrays.asList(GanttChartModelEvent.ID.LAYER_ADDED, GanttChartModelEvent.ID.LAYER_REMOVED),
				Arrays.asList(events.get(0).getId(), events.get(1).getId()));
		// Once removed, the layer is unknown again, so a second removal throws too.
		assertThrows(IllegalArgumentException.class, () -> model.removeLayer(layer));
		// objects can not be removed from a layer the model does not know
		ITimelineObject tlo = new DefaultTimelineObject<String>("tlo", new TimeSpan(0, 10));
		assertThrows(IllegalArgumentException.class, () -> model.removeTimelineObject(node, layer, tlo));
	}

	@Test
	void relationshipsAreFoundFromBothEnds() {
		ITimelineObject source = new DefaultTimelineObject<String>("source", new TimeSpan(0, 10));
		ITimelineObject target = new DefaultTimelineObject<String>("target", new TimeSpan(20, 30));
		model.addTimelineObjects(node, layer, Arrays.asList(source, target));
		events.clear();
		// Each end of the relationship is a path built by the model from the node, the object and
		// the layer.
		IRelationship<ITimelineObject> rel = new DefaultRelationship<ITimelineObject>(
				model.getTimelineObjectPath(node, source, layer), model.getTimelineObjectPath(node, target, layer));

		model.addRelationship(rel);
		assertEquals(GanttChartModelEvent.ID.RELATIONSHIP_ADDED, events.get(0).getId());
		assertSame(rel, model.getRelationships(source).next());
		assertSame(rel, model.getRelationships(target).next());
		// An object that never had a relationship yields null, not an empty iterator.
		assertNull(model.getRelationships(new DefaultTimelineObject<String>("other")));

		model.removeRelationship(rel);
		assertEquals(GanttChartModelEvent.ID.RELATIONSHIP_REMOVED, events.get(1).getId());
		assertFalse(model.getRelationships().hasNext());
		// After the removal the source yields an empty iterator, not null.
		assertFalse(model.getRelationships(source).hasNext());
	}

	@Test
	void removingARelationshipBetweenUnknownObjectsFails() {
		ITimelineObject a = new DefaultTimelineObject<String>("a", new TimeSpan(0, 10));
		ITimelineObject b = new DefaultTimelineObject<String>("b", new TimeSpan(20, 30));
		// getTimelineObjectPath also builds paths for objects that were never added to the model.
		IRelationship<ITimelineObject> rel = new DefaultRelationship<ITimelineObject>(
				model.getTimelineObjectPath(node, a, layer), model.getTimelineObjectPath(node, b, layer));
		assertThrows(IllegalArgumentException.class, () -> model.removeRelationship(rel));
		// The failed removal fires no event.
		assertTrue(events.isEmpty());
	}
}
