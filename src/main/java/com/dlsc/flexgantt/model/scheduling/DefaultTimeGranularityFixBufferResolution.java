/*
 * Repairs a violated constraint by computing a target time span that meets the buffer while
 * keeping the target's duration, then executing the edit policy's change command through the
 * chart. In waterfall mode, a listener on the command stack waits for that command to execute. It
 * then revalidates each constraint whose source is the moved target and resolves each new
 * violation the same way, so a chain of constraints is repaired step by step. Nothing happens when
 * the edit policy says the target's start time cannot change.
 */
package com.dlsc.flexgantt.model.scheduling;

import com.dlsc.flexgantt.command.CommandStackEvent;
import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.ICommandStack;
import com.dlsc.flexgantt.command.ICommandStackListener;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.TimeGranularity;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.layer.IEditTimelineObjectPolicy;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.IMessage;
import com.dlsc.flexgantt.swing.layer.LayerContainer;

import java.util.Iterator;
import java.util.logging.Logger;

public class DefaultTimeGranularityFixBufferResolution extends AbstractResolution<TimeGranularity> {

	private static final Logger LOGGER = Logger.getLogger(DefaultTimeGranularityFixBufferResolution.class.getName());
	
	/**
	 * Set once in the constructor. It also picks the label, "Fix" or "Fix Recursively".
	 */
	private boolean waterfall;

	public DefaultTimeGranularityFixBufferResolution(boolean waterfall) {
		super(waterfall ? "Fix Recursively" : "Fix");
		
		this.waterfall = waterfall;
	}
	
	@Override
	public void resolve(final LayerContainer lc, final IConstraint<?, TimeGranularity> constraint, Violation violation, final IModelValidator validator) {
		
		final TimelineObjectPath<?> sourcePath = constraint.getSourcePath();
		Object sourceTLO = sourcePath.getTimelineObject();
		IGanttChartModel<?, Object> model = lc.getModel();
		ITimeSpan sourceSpan = model.getTimeSpan(sourceTLO);
		
		resolve(lc, constraint, violation, sourceSpan, validator);
	}
			
	private void resolve(final LayerContainer lc, final IConstraint<?, TimeGranularity> constraint, final Violation violation, final ITimeSpan sourceSpan, final IModelValidator validator) {
		LOGGER.fine("Resolving constraint violation. Violation = " + violation);
		
		final TimelineObjectPath<?> sourcePath = constraint.getSourcePath();
		final TimelineObjectPath<?> targetPath = constraint.getTargetPath();
		
		LOGGER.fine("source path = " + sourcePath);
		LOGGER.fine("target path = " + targetPath);
		
		IEditTimelineObjectPolicy ep = lc.getPolicyProvider().getPolicy(IEditTimelineObjectPolicy.class);
		
		IGanttChartModel<?, Object> model = lc.getModel();
		
		// When this is false, no command is built and no listener is registered.
		if (ep.isStartTimeChangeable(targetPath, model)) {
			
			Object sourceTLO = sourcePath.getTimelineObject();
			Object targetTLO = targetPath.getTimelineObject();
			
			LOGGER.fine("source TLO = " + sourceTLO);
			LOGGER.fine("target TLO = " + targetTLO);
			
			ITimeSpan targetSpan = model.getTimeSpan(targetTLO);
			
			double bufferDuration = constraint.getBufferDuration();
			TimeGranularity tg = constraint.getBufferGranularity();
			
			long newStartTime = 0;
			long newEndTime = 0;
			
			long buffer = 0;
			// The offset may be negative!
			switch ( constraint.getBufferType() ) {
			// The buffer is one granularity unit in milliseconds times the duration, and the cast
			// truncates fractions. MORE_THAN adds a unit and LESS_THAN removes one, so the strict
			// bound is met. Example: with a unit of 86,400,000 ms, a duration of 2 and MORE_THAN,
			// the buffer is 3 units, or 259,200,000 ms.
			case EXACTLY :
			case MORE_OR_EXACTLY :
			case LESS_OR_EXACTLY :
				buffer = (long) (tg.getMilliseconds() * bufferDuration);
				break;
			case MORE_THAN :
				buffer = (long) (tg.getMilliseconds() * (bufferDuration + 1));
				break;
			case LESS_THAN	:			
				buffer = (long) (tg.getMilliseconds() * (bufferDuration - 1));
				break;
			}
			
			LOGGER.fine("constraint type: " + constraint.getType());
			
			// The type picks the source anchor and whether the new start or the new end is set
			// first. The other edge comes from the target's current duration. Example for
			// END_TO_START: a source end of 1000, a buffer of 500 and a target duration of 300
			// give a new span of 1500 to 1800.
			switch ( constraint.getType() ) {
			
		 	case END_TO_START :
		 		newStartTime = sourceSpan.getEndTime() + buffer;
		 		newEndTime = newStartTime + targetSpan.getDuration();
		 		break;
		 	case START_TO_END :
		 		
		 		newEndTime = sourceSpan.getStartTime() + buffer;
		 		newStartTime = newEndTime  - targetSpan.getDuration();
		 		break;
		 	case START_TO_START :
		 		newStartTime = sourceSpan.getStartTime() + buffer;
		 		
		 		newEndTime = newStartTime + targetSpan.getDuration();
		 		break;
		 	case END_TO_END :

		 		newEndTime = sourceSpan.getEndTime()+ buffer;
		 		newStartTime = newEndTime - targetSpan.getDuration();
		 		break;
			}
			
			ITimeSpan newSpan = new TimeSpan(newStartTime, newEndTime);
			
			LOGGER.fine("new time span = " + newSpan);
			
			final ICommand cmd = ep.getChangeTimeSpanCommand(targetPath, model, newSpan, 2);
			
			LOGGER.fine("cmd = " + cmd);
			
			final AbstractGanttChart gc = lc.getGanttChart();
			
			LOGGER.fine("waterfall = " + waterfall);
			
			if (waterfall) {
				
				final ICommandStack commandStack = gc.getCommandStack();
				
				ICommandStackListener listener = new ICommandStackListener() {					
					@Override
					public void commandStackChanged(CommandStackEvent e) {
						// Events for other commands are ignored, and the listener stays registered
						// until its own command is executed.
						if (e.getCommand().equals(cmd)) {
							if (e.getId().equals(CommandStackEvent.ID.COMMAND_EXECUTED)) {
								Iterator<IRelationship<Object>> relationships = model.getRelationships(targetTLO);
								while (relationships.hasNext()) {
									IRelationship<Object> rel = relationships.next();
									
									if (rel instanceof IConstraint) {
										// Only constraints that start at the moved object are
										// followed. Constraints pointing into it are skipped.
										if (((IRelationship)rel).getSourcePath().getTimelineObject().equals(targetTLO)) {
											IConstraint followUpConstraint = (IConstraint) rel;
											
											IMessage message = validator.validate(model, followUpConstraint);
											
											if (message instanceof ConstraintViolationMessage) {
												
												ConstraintViolationMessage cvm = (ConstraintViolationMessage) message;
												
												Violation followUpViolation = cvm.getViolation();
												
												// Recurses through the public resolve on this same
												// instance, so waterfall stays on. The chain stops
												// when no follow-up constraint reports a violation.
												resolve(lc, followUpConstraint, followUpViolation, validator);
												
											}
										}
									}										
								}									

								// Removing the listener after its first matching event makes it
								// fire only once.
								commandStack.removeCommandStackListener(this);								
							}
						}
					}
				};
				
				// Follow-up constraints are resolved once the command has been executed
				commandStack.addCommandStackListener(listener);					
			}
			
			// Runs after the listener is added, so the listener can receive the COMMAND_EXECUTED
			// event for this command.
			gc.commandExecute(cmd);
		}
	}
}
