/*
 * Lets the default list renderer set colours, border and text, then replaces the text of a simple
 * granularity with its name.
 */
package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.dateline.SimpleGranularity;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows simple granularities in lists and combo boxes by their localized
 * names.
 */
public class SimpleGranularityListCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Other values, null included, keep the default renderer's text.
		if (value instanceof SimpleGranularity) {
			setText(((SimpleGranularity) value).getName());
		}
		return this;
	}
}
