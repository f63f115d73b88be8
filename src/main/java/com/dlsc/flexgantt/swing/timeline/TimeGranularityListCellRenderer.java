package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.dateline.TimeGranularity;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows time granularities in lists and combo boxes by their localized
 * names instead of their constant names.
 */
public class TimeGranularityListCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof TimeGranularity) {
			setText(((TimeGranularity) value).getName());
		}
		return this;
	}
}
