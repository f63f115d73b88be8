package com.dlsc.flexgantt.util;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps one label text per {@link LabelType} for the objects that delegate their labels to it.
 */
public class LabelTypeSupport {

	private Map<LabelType, String> labels = new EnumMap<LabelType, String>(LabelType.class);

	/**
	 * Stores the label for the given type, replacing the one stored before.
	 * 
	 * @param label
	 *            the label text
	 * @param type
	 *            the label type
	 * @throws IllegalArgumentException
	 *             if the type is null
	 */
	public void setLabel(String label, LabelType type) {
		if (type == null) {
			throw new IllegalArgumentException("label type can not be NULL");
		}
		labels.put(type, label);
	}

	/**
	 * Returns the label stored for the given type.
	 * 
	 * @param type
	 *            the label type
	 * @return the label, or null if none was set for this type
	 */
	public String getLabel(LabelType type) {
		return labels.get(type);
	}
}
