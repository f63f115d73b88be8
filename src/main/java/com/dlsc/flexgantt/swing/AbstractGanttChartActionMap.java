package com.dlsc.flexgantt.swing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;

/**
 * An action map that also sorts its actions into named categories, so that
 * the actions (and the key strokes bound to them in the input maps) can be
 * listed by category, e.g. by the action selector of the status bar.
 * Categories and the actions within a category keep the order in which
 * they were added.
 * 
 * @see GanttChartActionMap
 * @see com.dlsc.flexgantt.swing.selector.ActionSelector
 */
public abstract class AbstractGanttChartActionMap extends ActionMap {

	private Map<String, List<String>> categories = new LinkedHashMap<String, List<String>>();

	/**
	 * Stores the action under the given ID and adds the ID to the given
	 * category.
	 * 
	 * @param category
	 *            the (displayable) name of the category
	 * @param actionId
	 *            the key of the action in this map and in the input maps
	 * @param action
	 *            the action
	 */
	protected void put(String category, String actionId, Action action) {
		put(actionId, action);
		List<String> ids = categories.get(category);
		if (ids == null) {
			ids = new ArrayList<String>();
			categories.put(category, ids);
		}
		if (!ids.contains(actionId)) {
			ids.add(actionId);
		}
	}

	/**
	 * Returns the names of all categories.
	 * 
	 * @return the category names
	 */
	public Iterator<String> getCategories() {
		return categories.keySet().iterator();
	}

	/**
	 * Returns the IDs of the actions in the given category.
	 * 
	 * @param category
	 *            the category name
	 * @return the action IDs, none if the category is unknown
	 */
	public Iterator<String> getCategoryActions(String category) {
		List<String> ids = categories.get(category);
		if (ids == null) {
			return new ArrayList<String>().iterator();
		}
		return ids.iterator();
	}
}
