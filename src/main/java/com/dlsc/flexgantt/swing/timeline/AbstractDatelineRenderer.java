package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.calendar.ICalendarModel;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.swing.util.ColorUtil;

import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;

import javax.swing.JLabel;

/**
 * Base class of the dateline renderers: a label that subclasses fill with
 * the text of a cell. It provides the colours of major and minor cells. A
 * cell under the mouse gets the dateline's focus background; a minor cell
 * that starts within a calendar entry of the chart (e.g. a weekend day or a
 * holiday) is shaded with the dateline's grid colour.
 */
public abstract class AbstractDatelineRenderer<T extends IDatelineModel> extends JLabel implements
		IDatelineRenderer<T> {

	/** Whether the cell being rendered is under the mouse. */
	private boolean focus;

	/**
	 * Prepares the label for a new cell: stores the focus flag and takes the
	 * dateline's font. Subclasses call this first, then set text and colours.
	 */
	public Component getDatelineRendererComponent(Dateline dateline, T model, ITimeSpan timeSpan,
			boolean major, boolean focus) {
		this.focus = focus;
		setFont(dateline.getFont());
		return this;
	}

	/**
	 * Returns the text colour of a major cell.
	 */
	protected Color getMajorForeground(Dateline dateline, long time) {
		return dateline.getForeground();
	}

	/**
	 * Returns the background colour of a major cell.
	 */
	protected Color getMajorBackground(Dateline dateline, long time) {
		if (focus) {
			return dateline.getFocusBackground();
		}
		return dateline.getBackground();
	}

	/**
	 * Returns the text colour of a minor cell.
	 */
	protected Color getMinorForeground(Dateline dateline, long time) {
		return dateline.getForeground();
	}

	/**
	 * Returns the background colour of a minor cell.
	 */
	protected Color getMinorBackground(Dateline dateline, long time) {
		if (focus) {
			return dateline.getFocusBackground();
		}
		if (isCalendarEntry(dateline, time)) {
			return ColorUtil.makeTransparent(dateline.getGridColor());
		}
		return dateline.getBackground();
	}

	/**
	 * Returns whether the given time lies within one of the calendar entries
	 * the chart's calendar model has for the whole chart.
	 */
	@SuppressWarnings("unchecked")
	private boolean isCalendarEntry(Dateline dateline, long time) {
		ICalendarModel calendarModel = dateline.getTimeline().getGanttChart().getCalendarModel();
		Iterator entries = calendarModel.getCalendarEntries(dateline.getModel(), new TimeSpan(time, time));
		while (entries.hasNext()) {
			ITimeSpan span = calendarModel.getCalendarEntryTimeSpan(entries.next());
			if (span.contains(time)) {
				return true;
			}
		}
		return false;
	}
}
