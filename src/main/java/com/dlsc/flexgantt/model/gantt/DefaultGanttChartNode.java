package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.treetable.DefaultMutableTreeTableNode;

import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of a Gantt chart node for a Gantt chart model.
 * <b/>
 * Note: this implementation is <b>not</b> thread safe. It gives no guarantees about its behaviour when accessed
 * concurrently by multiple threads.
 * <b/>
 * @param <T>
 *            The user object of this node.
 * @param <S>
 *            The timeline objects.
 */
public class DefaultGanttChartNode<T, S extends ITimelineObject> extends DefaultMutableTreeTableNode<T> implements
		IGanttChartNode<S> {

	/**
	 * Each layer maps to its own list, kept sorted by the timeline objects' compareTo. The binary
	 * search in addTimelineObject depends on that order. A layer without objects may have no entry
	 * at all.
	 */
	private Map<ILayer, List<S>> listMap = new HashMap<ILayer, List<S>>();
	private int lineCount;
	private Map<ISpreadsheet, SpreadsheetValuesList> valuesListMap = new HashMap<ISpreadsheet, SpreadsheetValuesList>();

	/**
	 * Vertical offsets of each line inside the row. Built lazily and set back to NULL whenever the
	 * line count or row height changes, so it is never read after either one changes.
	 */
	private int[] lineLocationCache;

	/**
	 * Constructs an instance with the specified user object.
	 * 
	 * @param userObject
	 *            Any object that is used as user object; may be NULL.
	 * @param allowsChildren
	 *            If TRUE this node is allowed to have child nodes - otherwise it is always a leaf node.
	 */
	public DefaultGanttChartNode(T userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}

	/**
	 * Constructs an instance with the specified user object.
	 * 
	 * @param userObject
	 *            Any object that is used as user object; may be NULL.
	 */
	public DefaultGanttChartNode(T userObject) {
		this(userObject, true);
	}

	/**
	 * Constructs an instance with no user object.
	 * 
	 * @param allowsChildren
	 *            If TRUE this node is allowed to have child nodes - otherwise it is always a leaf node.
	 */
	public DefaultGanttChartNode(boolean allowsChildren) {
		this(null, allowsChildren);
	}

	/**
	 * Constructs an instance with no user object and that is allowed to have child nodes.
	 */
	public DefaultGanttChartNode() {
		this(null, true);
	}

	/**
	 * Inserts a single object at its sorted position, so the layer's list stays ordered without a
	 * full sort.
	 */
	public void addTimelineObject(ILayer layer, S timelineObject) {

		if (layer == null) {
			throw new IllegalArgumentException("layer can not be NULL");
		}

		if (timelineObject == null) {
			throw new IllegalArgumentException("timeline object can not be NULL");
		}

		// A layer's list is created on its first use.
		List<S> list = listMap.get(layer);

		if (list == null) {
			list = new ArrayList<S>();
			listMap.put(layer, list);
		}

		// Only correct if the list is already sorted; otherwise the insertion point is meaningless
		// and the order breaks.
		int index = Collections.binarySearch(list, timelineObject);

		// A negative result encodes the insertion point as -(point) - 1, e.g. -3 means index 2. On
		// a match, the new object goes in at the index of an equal one, so duplicates are kept and
		// stay adjacent.
		if (index < 0) {
			list.add(-index - 1, timelineObject);
		} else {
			list.add(index, timelineObject);
		}
	}

	/**
	 * Clears any existing timeline objects and then adds the specified collection of timeline objects to the node.
	 * 
	 * @param layer
	 *            The layer.
	 * @param timelineObjects
	 *            A collection of timeline objects to add; can not be NULL.
	 */
	public void setTimelineObjects(ILayer layer, Collection<S> timelineObjects) {
		// Clearing removes the old list first, so the previous objects are gone even if the add
		// below throws.
		clearTimelineObjects(layer);
		addTimelineObjects(layer, timelineObjects);
	}

	/**
	 * Clears any existing timeline objects and then adds the specified array of timeline objects to the node.
	 * 
	 * @param layer
	 *            The layer.
	 * @param timelineObjects
	 *            An array of timeline objects to add; can not be NULL.
	 */
	public void setTimelineObjects(ILayer layer, S[] timelineObjects) {
		clearTimelineObjects(layer);
		addTimelineObjects(layer, timelineObjects);
	}

	/**
	 * Clears any existing timeline objects and then adds the specified timeline object to the node.
	 * 
	 * @param layer
	 *            The layer.
	 * @param timelineObject
	 *            A timeline object to add; can not be NULL.
	 */
	public void setTimelineObject(ILayer layer, S timelineObject) {
		clearTimelineObjects(layer);
		addTimelineObject(layer, timelineObject);
	}

	/**
	 * Adds the specified collection of timeline objects to the node. These objects won't be added as child nodes but
	 * as mere timeline objects, displayed aside the node as part of the timeline area. The timeline objects don't need
	 * to be ordered in any way (the implementation will take care of this.)
	 * 
	 * @throws IllegalArgumentException
	 *             if <code>layer</code> or <code>timelineObjects</code> is <code>null</code>.
	 */
	@Override
	public void addTimelineObjects(ILayer layer, Collection<S> timelineObjects) {

		if (layer == null) {
			throw new IllegalArgumentException("layer can not be NULL");
		}
		if (timelineObjects == null) {
			throw new IllegalArgumentException("timeline object collection can not be NULL");
		}

		List<S> list = listMap.get(layer);

		if (list == null) {
			list = new ArrayList<S>();
			listMap.put(layer, list);
		}

		// Bulk adds append and then sort the whole list once, instead of doing one binary search
		// per object.
		list.addAll(timelineObjects);

		sortTimelineObjects(layer);
	}

	/**
	 * Adds the specified array of timeline objects to the node. These objects won't be added as child nodes but as mere
	 * timeline objects, displayed aside the node as part of the timeline area. The timeline objects don't need
	 * to be ordered in any way (the implementation will take care of this.)
	 * 
	 * @throws IllegalArgumentException
	 *             if <code>layer</code> is <code>null</code>.
	 */
	public void addTimelineObjects(ILayer layer, S[] timelineObjects) {
		addTimelineObjects(layer, Arrays.asList(timelineObjects));
	}

	/**
	 * Removes a single timeline object from the node.
	 * 
	 * @param layer
	 *            The layer.
	 * @param timelineObject
	 *            The timeline object to remove; can not be NULL.
	 * 
	 * @throws IllegalArgumentException
	 *             if <code>layer</code> or <code>timelineObject</code> is <code>null</code>.
	 */
	public void removeTimelineObject(final ILayer layer, final S timelineObject) {

		if (layer == null) {
			throw new IllegalArgumentException("layer can not be NULL");
		}
		if (timelineObject == null) {
			throw new IllegalArgumentException("timeline object can not be NULL");
		}

		// This goes through removeTimelineObjects, so every element equal to this object is
		// removed, not just the first.
		List<S> list = new ArrayList<S>();
		list.add(timelineObject);

		removeTimelineObjects(layer, list);
	}

	/**
	 * Removes a collection of timeline objects from the node.
	 * 
	 * @param layer
	 *            The layer.
	 * @param timelineObjects
	 *            A collection of timeline objects to remove; can not be NULL.
	 * 
	 * @throws IllegalArgumentException
	 *             if <code>layer</code> or <code>timelineObjects</code> is <code>null</code>.
	 */
	@Override
	public void removeTimelineObjects(ILayer layer, Collection<S> timelineObjects) {

		if (layer == null) {
			throw new IllegalArgumentException("layer can not be NULL");
		}
		if (timelineObjects == null) {
			throw new IllegalArgumentException("timeline object collection can not be NULL");
		}

		List<S> list = listMap.get(layer);

		if (list != null) {
			// removeAll matches by equals. The emptied list stays in the map.
			list.removeAll(timelineObjects);
		}
	}

	/**
	 * Removes an array of timeline objects from the node.
	 * 
	 * @param layer
	 *            The layer.
	 * @param timelineObjects
	 *            An array of timeline objects to remove; can not be NULL.
	 * 
	 * @throws IllegalArgumentException
	 *             if <code>layer</code> or <code>timelineObjects</code> is <code>null</code>.
	 */
	public void removeTimelineObjects(ILayer layer, S[] timelineObjects) {

		if (layer == null) {
			throw new IllegalArgumentException("layer can not be NULL");
		}
		if (timelineObjects == null) {
			throw new IllegalArgumentException("timeline object collection can not be NULL");
		}

		removeTimelineObjects(layer, Arrays.asList(timelineObjects));
	}

	@Override
	public List<S> getTimelineObjects() {

		List<S> result = new ArrayList<S>();

		// Lists are concatenated in hash map order, so the combined result is not sorted across
		// layers. A new list is built on every call.
		for (ILayer layer : listMap.keySet()) {
			result.addAll(listMap.get(layer));
		}

		return result;
	}

	@Override
	public List<S> getTimelineObjects(final ILayer layer) {

		// Returns the node's own list, so changes made through it bypass the sorted insertion. An
		// unknown layer yields an immutable empty list.
		List<S> list = listMap.get(layer);

		if (list != null) {
			return list;
		}

		return Collections.emptyList();
	}

	/**
	 * Returns an iterator allowing to iterate over all timeline objects of <b>all layers</b> that are inside the
	 * specified time span or intersect with it.
	 * 
	 * @param span
	 *            A time span; can not be NULL.
	 * @return An iterator allowing to iterate over all timeline objects inside the specified time span; the returned
	 *         iterator is never NULL.
	 */
	public Iterator<S> getTimelineObjectsIterator(final ITimeSpan span) {

		if (span == null) {
			throw new IllegalArgumentException("time span can not be NULL");
		}

		// Matches go into a fresh list and are sorted again. Each layer is sorted on its own, but
		// the merged result is not.
		List<S> result = new ArrayList<S>();

		for (ILayer layer : listMap.keySet()) {

			List<S> list = listMap.get(layer);

			for (S timelineObject : list) {
				ITimeSpan objSpan = timelineObject.getTimeSpan();
				if (objSpan.intersects(span)) {
					result.add(timelineObject);
				}
			}
		}
		
		if (result.size() > 0) {
			Collections.sort(result);
			return result.iterator();
		} else {
			result = Collections.emptyList();
			return result.iterator();
		}
	}

	/**
	 * Returns an iterator allowing to iterate over all timeline objects of a single layer that are inside the
	 * specified time span or intersect with it.
	 * <br><b>Note:</b> modifications to the underlying list while iterating over the objects
	 * are not allowed and will throw an exception.
	 * 
	 * @param layer
	 *            The layer.
	 * @param span
	 *            A time span; can not be NULL.
	 * @return An iterator allowing to iterate over all timeline objects inside the specified time span; the returned
	 *         iterator is never NULL.
	 */
	@Override
	public Iterator<S> getTimelineObjectsIterator(final ILayer layer, final ITimeSpan span) {

		if (layer == null) {
			throw new IllegalArgumentException("layer can not be NULL");
		}
		if (span == null) {
			throw new IllegalArgumentException("time span can not be NULL");
		}

		List<S> list = listMap.get(layer);

		// The layer's list is passed on directly rather than copied here.
		if (list != null && list.size() > 0) {
			return new LinearSearchTimelineObjectIterator<S>(list, span);
		} else {
			list = Collections.emptyList();
			return list.iterator();
		}
	}

	/**
	 * Removes all timeline objects from a layer of this node.
	 * 
	 * @throws IllegalArgumentException
	 *             if <code>layer</code> is <code>null</code>.
	 */
	@Override
	public void clearTimelineObjects(final ILayer layer) {

		if (layer == null) {
			throw new IllegalArgumentException("layer can not be NULL");
		}

		List<S> list = listMap.get(layer);

		// The entry is removed rather than emptied. An unknown layer is a no-op.
		if (list != null) {
			listMap.remove(layer);
		}
	}

	@Override
	public boolean isSelectable(final ITimeSpan timeSpan) {
		return true;
	}

	/**
	 * Sets the number of sub-lines of the this node. A Gantt chart node can be split into multiple lines. Each line
	 * can show a different set of timeline objects. <br/>
	 * 
	 * @param lineCount
	 *            The new line count (must be larger than or equal to 0).
	 * 
	 * @throws IllegalArgumentException
	 *             if <code>lineCount</code> is smaller than 0.
	 */
	public void setLineCount(final int lineCount) {

		if (lineCount < 0) {
			throw new IllegalArgumentException("illegal line count " + lineCount + " (must be larger than or equal to 0)");
		}

		this.lineCount = lineCount;
		// The cached offsets depend on the line count, so they must be rebuilt.
		lineLocationCache = null;
	}

	/**
	 * Returns the current line count of the node (see also
	 * {@link DefaultGanttChartNode#setLineCount(int)})
	 * 
	 * @return The line count.
	 */
	@Override
	public int getLineCount() {
		return lineCount;
	}

	@Override
	public void setRowHeight(final int rowHeight) {
		super.setRowHeight(rowHeight);
		// The cached offsets were computed from the old row height.
		lineLocationCache = null;
	}

	/**
	 * Returns the vertical location (on the view coordinate system) relative to the containing row of a
	 * particular line of this node. Returns 0 for index 0, and so forth.
	 * <br>Automatically uses a cache to speed up subsequent calls.
	 * 
	 * @param lineIndex
	 *            The line index (0...line count - 1)
	 * @param rowHeight
	 *            The row height of the node in the view.
	 * @return the location of the line (0...row height - 1)
	 * @throws IllegalArgumentException
	 *             if <code>lineIndex</code> &gt;= line count
	 */
	@Override
	public int getLineLocation(final int lineIndex, final int rowHeight) {

		int lineCount = getLineCount();
		
		if (lineIndex >= lineCount) {
			throw new IllegalArgumentException("illegal line index " + lineIndex + " (line count = " + lineCount +")");
		}

		// Offsets come from the node's own row height, not the rowHeight argument. They stay valid
		// until setLineCount or setRowHeight clears them.
		if (lineLocationCache == null){
			createLineLocationCache();
		}

		return lineLocationCache[lineIndex];
	}

	 /**
     * Computes the line locations (0...row height - 1) relative to 
     * the row of this node for all lines and fills up the line
     * location cache (an array of int values).
     */
    private void createLineLocationCache() {
        
        lineLocationCache = new int[lineCount];
        
        double rowHeight = this.getRowHeight();
        // Offsets are truncated, not rounded. Row height 20 with 3 lines gives h = 6.67 and
        // offsets 0, 6, 13. A line count of 0 gives an empty array, and the double division by
        // zero raises nothing.
        double h = rowHeight / lineCount;
        
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex ++) {
            lineLocationCache[lineIndex] = (int) (lineIndex * h);
        }
    }

	/**
	 * Returns the height of a single line in pixel.
	 * 
	 * @param lineIndex
	 *            The line index (0...line count - 1); a negative index stands for the whole row.
	 * @param rowHeight
	 *            The row height of the node in the view.
	 * @return The height.
	 */
	@Override
	public int getLineHeight(final int lineIndex, final int rowHeight) {

		int lineCount = getLineCount();
		
		if (lineIndex >= lineCount) {
			throw new IllegalArgumentException("illegal line index " + lineIndex + " (line count = " + lineCount +")");
		}

		if (lineIndex >= 0) {
			// Inner lines take the gap to the next offset. With offsets 0, 6, 13 in a row of 20,
			// lines 0 and 1 are 6 and 7 high, and the last is 20 - 13 - 1 = 6.
			if (lineIndex < lineCount - 1) {
				return getLineLocation(lineIndex + 1, rowHeight) - getLineLocation(lineIndex, rowHeight);
			} else {
				return rowHeight - getLineLocation(lineCount - 1, rowHeight) - 1;
			}
		} else {
			// row height for all nodes
			return rowHeight;
		}
	}

	/**
	 * Sorts the list of timeline objects on a given layer. When this method finishes, the timeline objects will be
	 * arranged in ascending order, from earlier to later.
	 * <p>
	 * <b>Note:</b> the implementation will do nothing if there are no timeline objects.
	 * 
	 * @param layer
	 *            The layer.
	 * @throws IllegalArgumentException
	 *             if <code>layer</code> is <code>null</code>.
	 */
	public void sortTimelineObjects(final ILayer layer) {

		if (layer == null) {
			throw new IllegalArgumentException("layer can not be NULL");
		}

		List<S> list = listMap.get(layer);
		
		if (list != null) {
			// Ordered by the timeline objects' compareTo; for DefaultTimelineObject that compares
			// time spans.
			Collections.sort(list);
		}
	}

	// for debugging purpose
	public void validateTimelineObjectList(final ILayer layer) {

		List<S> list = listMap.get(layer);

		if (list != null) {

			// Only start times are checked, and they must be non-decreasing along the list.
			long time = -1;

			for (ITimelineObject tlo : list) {

				long start = tlo.getTimeSpan().getStartTime();

				if (start < time) {
					throw new IllegalStateException("ERROR: list of timeline objects of node " + this + " on layer " + layer
							+ " is not sorted anymore");
				} else {
					time = start;
				}
			}
		}
	}

	@SuppressWarnings("unused")
	@Override
	public int getDropActions(final S timelineObject, final long timePoint) {
		return DnDConstants.ACTION_MOVE;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean isTimelineObjectCreatableAt(final ITimeSpan timeSpan, final ILayer layer) {
		return true;
	}

	/**
	 * Clears any values associated with a spreadsheet.
	 * 
	 * @param spreadsheet
	 *            The spreadsheet.
	 */
	public void clearSpreadsheetValues(final ISpreadsheet spreadsheet) {

		// The values list stays registered for the spreadsheet; only its values are cleared.
		SpreadsheetValuesList list = valuesListMap.get(spreadsheet);

		if (list != null) {
			list.clearValues();
		}
	}

	/**
	 * Returns the value of the spreadsheet denoted by <code>spreadsheet</code> for a particular
	 * time span.
	 * 
	 * @param spreadsheet
	 *            The spreadsheet.
	 * @param timeSpan
	 *            A time span.
	 * @return The value; may be NULL. 
	 */
	@Override
	public Object getSpreadsheetValue(final ISpreadsheet spreadsheet, final ITimeSpan timeSpan) {

		ISpreadsheetValuesList list = valuesListMap.get(spreadsheet);

		if (list != null) {
			return list.getValue(timeSpan);
		} else {
			return null;
		}
	}

	/**
	 * Sets a value for a spreadsheet denoted by <code>spreadsheet</code> for a particular
	 * time span.
	 * 
	 * @param spreadsheet
	 *            The spreadsheet.
	 * @param value
	 *            The value; may be NULL.
	 * @param timeSpan
	 *            A time span.
	 */
	@Override
	public void setSpreadsheetValue(final ISpreadsheet spreadsheet, final Object value, final ITimeSpan timeSpan) {

		SpreadsheetValuesList list = valuesListMap.get(spreadsheet);

		// A values list is created per spreadsheet on the first write. Reads for an unknown
		// spreadsheet return NULL.
		if (list == null) {
			list = new SpreadsheetValuesList();
			valuesListMap.put(spreadsheet, list);
		}

		list.setValue(value, timeSpan);
	}
}
