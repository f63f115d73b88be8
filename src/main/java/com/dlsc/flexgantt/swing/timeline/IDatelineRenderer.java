package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;

import java.awt.Component;

/**
 * A renderer paints the cells of the dateline. The dateline registers one
 * renderer per type of dateline model and asks it for a component for each
 * major and minor cell, which it then paints with a cell renderer pane.
 * 
 * @see Dateline#setDatelineRenderer(Class, IDatelineRenderer)
 */
public interface IDatelineRenderer<T extends IDatelineModel> {

	/**
	 * Returns the component used to paint one cell of the dateline.
	 * 
	 * @param dateline
	 *            the dateline being painted
	 * @param model
	 *            the model of the dateline
	 * @param timeSpan
	 *            the time span covered by the cell
	 * @param major
	 *            true for a cell of the upper (major) row, false for the
	 *            lower (minor) row
	 * @param focus
	 *            true if the mouse is over the cell
	 * @return the rendering component
	 */
	Component getDatelineRendererComponent(Dateline dateline, T model, ITimeSpan timeSpan, boolean major,
			boolean focus);
}
