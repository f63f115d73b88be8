package com.dlsc.flexgantt.model.scheduling;

import static com.dlsc.flexgantt.swing.ChartFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.command.layer.DefaultCreateConstraintCommand;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.gantt.DefaultActivityObject;
import com.dlsc.flexgantt.model.gantt.DefaultResourceNode;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.RelationshipType;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.layer.IEditTimelineObjectPolicy;
import com.dlsc.flexgantt.swing.ChartFixture;
import com.dlsc.flexgantt.swing.IMessage;
import com.dlsc.flexgantt.swing.layer.LayerContainer;

/**
 * A constraint between two objects of the chart, created by its command, broken by a move through
 * the chart's edit policy, reported by the model validator and fixed by a resolution that the
 * resolution provider offers, which changes the chart's model through its command stack.
 */
class ConstraintOnChartTest {

	private static final long HOUR = 3600000L;

	private static final long DAY = 24 * HOUR;

	private final ChartFixture fx = new ChartFixture();

	private final DefaultModelValidator validator = new DefaultModelValidator();

	@AfterEach
	void tearDown() {
		fx.dispose();
	}

	@Test
	void aMoveThatBreaksAConstraintIsReportedAndFixedByAResolution() {
		TimelineObjectPath design = path("Anna", "Design");
		TimelineObjectPath build = path("Ben", "Build");
		onEdt(() -> {
			LayerContainer lc = fx.chart.getLayerContainer();
			DefaultCreateConstraintCommand create = new DefaultCreateConstraintCommand(design, build,
					RelationshipType.END_TO_START, fx.model);
			fx.chart.commandExecute(create);
			IConstraint con = create.getConstraint();
			con.setBufferDuration(1);
			long designEnd = span(design).getEndTime();

			// Build moved to start a few hours after Design ends: less than the day of buffer
			move(build, new TimeSpan(designEnd + 2 * HOUR, designEnd + 26 * HOUR));
			ConstraintViolationMessage msg = constraintMessage();
			assertSame(con, msg.getConstraint());
			assertEquals(ViolationCode.BUFFER_TOO_SMALL, msg.getViolation().getCode());
			fx.chart.addMessage(msg);
			assertTrue(fx.chart.getMessages().contains(msg));

			List<IResolution> resolutions = new DefaultResolutionProvider().getResolutions(con, msg.getViolation());
			resolutions.get(0).resolve(lc, con, msg.getViolation(), validator);
			assertEquals(new TimeSpan(designEnd + DAY, designEnd + DAY + 24 * HOUR), span(build));
			assertNull(validator.validate(fx.model, con));

			// the fix is a command of the chart: undo puts the broken span back
			fx.chart.commandUndo();
			assertEquals(designEnd + 2 * HOUR, span(build).getStartTime());
			fx.chart.commandUndo();
			fx.chart.commandUndo();
			assertTrue(constraints().isEmpty());
			return null;
		});
	}

	/** The recursive fix moves the target and then fixes the constraints that start at it. */
	@Test
	void theRecursiveResolutionFollowsTheChainOfConstraints() {
		TimelineObjectPath design = path("Anna", "Design");
		TimelineObjectPath build = path("Ben", "Build");
		TimelineObjectPath print = path("Press", "Print run");
		onEdt(() -> {
			IConstraint first = constraint(design, build);
			IConstraint second = constraint(build, print);
			first.setBufferDuration(1);
			long designEnd = span(design).getEndTime();
			long printDuration = span(print).getDuration();
			Violation violation = ((ConstraintViolationMessage) validator.validate(fx.model, first)).getViolation();
			assertEquals(ViolationCode.BUFFER_TOO_SMALL, violation.getCode());

			IResolution recursive = new DefaultResolutionProvider().getResolutions(first, violation).get(1);
			recursive.resolve(fx.chart.getLayerContainer(), first, violation, validator);

			long buildEnd = designEnd + DAY + 24 * HOUR;
			assertEquals(buildEnd, span(build).getEndTime());
			assertEquals(new TimeSpan(buildEnd, buildEnd + printDuration), span(print));
			assertNull(validator.validate(fx.model, second));
			return null;
		});
	}

	/** A target whose start may not change is left as it is, and no command runs. */
	@Test
	void aTargetWithAFixedStartIsNotMoved() {
		TimelineObjectPath design = path("Anna", "Design");
		TimelineObjectPath build = path("Ben", "Build");
		onEdt(() -> {
			IConstraint con = constraint(design, build);
			con.setBufferDuration(1);
			((DefaultActivityObject) build.getTimelineObject()).setStartTimeChangeable(false);
			ITimeSpan before = span(build);
			Object last = fx.chart.getCommandStack().getUndoableCommand();
			Violation violation = ((ConstraintViolationMessage) validator.validate(fx.model, con)).getViolation();

			new DefaultResolutionProvider().getResolutions(con, violation).get(0).resolve(
					fx.chart.getLayerContainer(), con, violation, validator);

			assertEquals(before, span(build));
			assertSame(last, fx.chart.getCommandStack().getUndoableCommand());
			return null;
		});
	}

	/*
	 * HELPERS
	 */

	private IConstraint constraint(TimelineObjectPath source, TimelineObjectPath target) {
		DefaultCreateConstraintCommand create = new DefaultCreateConstraintCommand(source, target,
				RelationshipType.END_TO_START, fx.model);
		fx.chart.commandExecute(create);
		return create.getConstraint();
	}

	/** Changes the object's span with the command of the chart's edit policy, as a drag does. */
	private void move(TimelineObjectPath path, ITimeSpan span) {
		LayerContainer lc = fx.chart.getLayerContainer();
		IEditTimelineObjectPolicy ep = lc.getPolicyProvider().getPolicy(IEditTimelineObjectPolicy.class);
		fx.chart.commandExecute(ep.getChangeTimeSpanCommand(path, fx.model, span, 0));
	}

	/** The only constraint message among the validator's messages for the chart's model. */
	private ConstraintViolationMessage constraintMessage() {
		ConstraintViolationMessage found = null;
		for (IMessage m : validator.validate(fx.model)) {
			if (m instanceof ConstraintViolationMessage) {
				assertNull(found);
				found = (ConstraintViolationMessage) m;
			}
		}
		return found;
	}

	private List<Object> constraints() {
		List<Object> list = new ArrayList<Object>();
		Iterator<?> it = fx.model.getRelationships();
		while (it.hasNext()) {
			Object rel = it.next();
			if (rel instanceof IConstraint) {
				list.add(rel);
			}
		}
		return list;
	}

	private static ITimeSpan span(TimelineObjectPath path) {
		return ((DefaultActivityObject) path.getTimelineObject()).getTimeSpan();
	}

	/** The path of the object with the given name in the plan layer of the resource. */
	private TimelineObjectPath path(String resource, String name) {
		DefaultResourceNode<String, DefaultActivityObject> node = fx.node(resource);
		return onEdt(() -> {
			ILayer plan = fx.model.getLayers().next();
			Iterator<DefaultActivityObject> it = fx.model.getTimelineObjectsIterator(node, plan,
					new TimeSpan(0, Long.MAX_VALUE / 2));
			while (it.hasNext()) {
				DefaultActivityObject o = it.next();
				if (name.equals(o.toString())) {
					return new TimelineObjectPath(fx.model.getPathToRoot(node), o, plan);
				}
			}
			throw new AssertionError(name);
		});
	}
}
