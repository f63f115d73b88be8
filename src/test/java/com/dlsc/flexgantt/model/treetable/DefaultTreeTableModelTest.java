/*
 * Runs a default tree table model over nodes that each carry a key and one column value, checking
 * key and value change events and multi-level sorting. The listener in setUp sorts events into
 * key, value and structure changes and ignores insert, remove and node-changed calls. sort takes
 * parallel arrays of column indices (-1 is the key) and direction flags, and fires a structure
 * change that names the sorted parent.
 */
package com.dlsc.flexgantt.model.treetable;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TreeModelEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DefaultTreeTableModelTest {

	private DefaultMutableTreeTableNode<String> root;
	private DefaultTreeTableModel<DefaultMutableTreeTableNode<String>> model;
	private List<TreeTableModelEvent> keyEvents;
	private List<TreeTableModelEvent> valueEvents;
	private List<TreeModelEvent> structureEvents;

	/**
	 * Each test node holds its value in column 0; the key or the value may be null.
	 */
	private static DefaultMutableTreeTableNode<String> node(Object key, Object value) {
		DefaultMutableTreeTableNode<String> node = new DefaultMutableTreeTableNode<String>();
		node.setKey(key);
		node.setColumnValue(value, 0);
		return node;
	}

	@BeforeEach
	void setUp() {
		root = node("root", null);
		model = new DefaultTreeTableModel<DefaultMutableTreeTableNode<String>>(root);
		keyEvents = new ArrayList<TreeTableModelEvent>();
		valueEvents = new ArrayList<TreeTableModelEvent>();
		structureEvents = new ArrayList<TreeModelEvent>();
		model.addTreeTableModelListener(new ITreeTableModelListener() {
			public void treeNodeKeyChanged(TreeTableModelEvent e) {
				keyEvents.add(e);
			}

			public void treeNodeValueChanged(TreeTableModelEvent e) {
				valueEvents.add(e);
			}

			public void treeStructureChanged(TreeModelEvent e) {
				structureEvents.add(e);
			}

			public void treeNodesInserted(TreeModelEvent e) {
			}

			public void treeNodesRemoved(TreeModelEvent e) {
			}

			public void treeNodesChanged(TreeModelEvent e) {
			}
		});
	}

	/**
	 * Reads the keys of the parent's children in the model's current order.
	 */
	private List<Object> childKeys(DefaultMutableTreeTableNode<String> parent) {
		List<Object> keys = new ArrayList<Object>();
		for (int i = 0; i < model.getChildCount(parent); i++) {
			keys.add(model.getKey((DefaultMutableTreeTableNode<String>) model.getChild(parent, i)));
		}
		return keys;
	}

	@Test
	void changingKeysAndValuesNotifiesWithOldAndNewValue() {
		DefaultMutableTreeTableNode<String> child = node("a", 1);
		// The child is added directly to the node, so only the two model calls below fire events.
		root.add(child);

		model.setKey(child, "b");
		model.setColumnValue(child, 2, 0);

		assertEquals("b", model.getKey(child));
		assertEquals(2, model.getColumnValue(child, 0));
		TreeTableModelEvent key = keyEvents.get(0);
		// The key event carries model index -1, while the value event below carries the column
		// index 0.
		assertEquals(Arrays.asList("a", "b", -1), Arrays.asList(key.getOldValue(), key.getNewValue(), key.getModelIndex()));
		// The event's path runs from the root down to the changed node.
		assertArrayEquals(new Object[] { root, child }, key.getPath());
		TreeTableModelEvent value = valueEvents.get(0);
		assertEquals(Arrays.asList(1, 2, 0), Arrays.asList(value.getOldValue(), value.getNewValue(), value.getModelIndex()));
	}

	@Test
	void settingAnEqualValueFiresNothing() {
		DefaultMutableTreeTableNode<String> child = node("a", 1);
		root.add(child);
		model.setKey(child, "a");
		model.setColumnValue(child, 1, 0);
		assertTrue(keyEvents.isEmpty());
		assertTrue(valueEvents.isEmpty());
	}

	@Test
	void sortingOrdersEveryLevelAndKeepsLaterChildrenInOrder() {
		DefaultMutableTreeTableNode<String> b = node("b", 1);
		root.add(b);
		root.add(node("a", 3));
		root.add(node("c", 2));
		b.add(node("y", 0));
		b.add(node("x", 0));

		// Column 0 is sorted descending: the values 3, 2 and 1 give the order a, c, b.
		model.sort(root, new int[] { 0 }, new boolean[] { false });
		assertEquals(Arrays.asList("a", "c", "b"), childKeys(root));
		assertSame(root, structureEvents.get(0).getTreePath().getLastPathComponent());
		// The event lists all three child indices, since the sort can reorder every child.
		assertArrayEquals(new int[] { 0, 1, 2 }, structureEvents.get(0).getChildIndices());

		// Without arguments, the sort orders each level, b's children included, by key ascending
		// here.
		model.sort();
		assertEquals(Arrays.asList("a", "b", "c"), childKeys(root));
		assertEquals(Arrays.asList("x", "y"), childKeys(b));
		// once sorted, an added child goes to its sorted place
		root.add(node("aa", 0));
		// "aa" lands between "a" and "b" by key.
		assertEquals(Arrays.asList("a", "aa", "b", "c"), childKeys(root));
	}

	@Test
	void nullValuesSortFirstInBothDirections() {
		root.add(node("a", 1));
		root.add(node(null, 2));
		// Index -1 sorts by key, and null comes before "a" even though the sort is descending.
		model.sort(root, new int[] { -1 }, new boolean[] { false });
		assertEquals(Arrays.asList(null, "a"), childKeys(root));

		// two null values are told apart by the next index
		DefaultMutableTreeTableNode<String> parent = node("p", null);
		parent.add(node("a", null));
		parent.add(node("b", null));
		parent.add(node("c", 0));
		// a and b both have null in column 0, so their keys decide; c, with value 0, comes after
		// the nulls.
		model.sort(parent, new int[] { 0, -1 }, new boolean[] { true, true });
		assertEquals(Arrays.asList("a", "b", "c"), childKeys(parent));
	}

	@Test
	void sortingRejectsBadArgumentsAndIncomparableValues() {
		// More column indices than direction flags are rejected.
		assertThrows(IllegalArgumentException.class, () -> model.sort(root, new int[] { 0, 1 }, new boolean[] { true }));
		root.add(node("a", new Object()));
		root.add(node("b", new Object()));
		// Plain Objects are not Comparable, so sorting by them throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> model.sort(root, new int[] { 0 }));
	}
}
