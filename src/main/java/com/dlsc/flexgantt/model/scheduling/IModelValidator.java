package com.dlsc.flexgantt.model.scheduling;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.swing.IMessage;

import java.util.List;

/**
 * Checks the relationships and constraints of a Gantt chart model and reports
 * each broken one as a message.
 *
 * @see DefaultModelValidator
 */
public interface IModelValidator {

	/**
	 * Checks all relationships of the model.
	 * 
	 * @param model
	 *            the model
	 * @return one message per broken relationship, empty if none is broken
	 */
	List<IMessage> validate(IGanttChartModel model);

	/**
	 * Checks a single constraint of the model.
	 * 
	 * @param model
	 *            the model
	 * @param con
	 *            the constraint
	 * @return the message about the violation, or NULL if the constraint holds
	 */
	IMessage validate(IGanttChartModel model, IConstraint con);
}
