/*
 * Builds a small gantt chart and shows it in a Swing window. main schedules createFrame on the
 * event dispatch thread; createFrame gets its model from createModel, then attaches an eventline
 * model, a tool bar and a status bar. createModel adds the layers and resource rows (through
 * resource) before placing activities on them, and adds the relationship last, after both of its
 * activities are in the model. Every time is an hour offset from the value startOfToday returns.
 */
package com.dlsc.flexgantt.example;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.TimeGranularity;
import com.dlsc.flexgantt.model.eventline.DefaultEventlineModel;
import com.dlsc.flexgantt.model.eventline.DefaultEventlineObject;
import com.dlsc.flexgantt.model.gantt.DefaultActivityObject;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.DefaultRelationship;
import com.dlsc.flexgantt.model.gantt.DefaultResourceNode;
import com.dlsc.flexgantt.model.gantt.Layer;
import com.dlsc.flexgantt.model.gantt.RelationshipType;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.GanttChart;
import com.dlsc.flexgantt.swing.GanttChartStatusBar;
import com.dlsc.flexgantt.swing.GanttChartToolBar;

/**
 * A small program that uses the library: a gantt chart with a few resource rows, activities on
 * two layers, one relationship and one eventline object, in a frame with its tool bar and status
 * bar.
 */
public class GanttChartExample {

	/**
	 * Milliseconds in one hour (3,600,000), so hour offsets can be added to epoch-millisecond
	 * times.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	/**
	 * Builds the chart's model: a root with three resources, the first with two child rows.
	 * 
	 * @return the model
	 */
	public static DefaultGanttChartModel<DefaultResourceNode<String, DefaultActivityObject>, DefaultActivityObject> createModel() {
		DefaultResourceNode<String, DefaultActivityObject> root = new DefaultResourceNode<String, DefaultActivityObject>("Resources");
		DefaultGanttChartModel<DefaultResourceNode<String, DefaultActivityObject>, DefaultActivityObject> model = new DefaultGanttChartModel<DefaultResourceNode<String, DefaultActivityObject>, DefaultActivityObject>(root);

		// Both layers are added to the model before any activity is placed on them.
		Layer plan = new Layer("Plan");
		Layer actual = new Layer("Actual");
		model.addLayer(plan);
		model.addLayer(actual);

		DefaultResourceNode<String, DefaultActivityObject> team = resource(model, root, "Team");
		DefaultResourceNode<String, DefaultActivityObject> anna = resource(model, team, "Anna");
		DefaultResourceNode<String, DefaultActivityObject> ben = resource(model, team, "Ben");
		DefaultResourceNode<String, DefaultActivityObject> press = resource(model, root, "Press");
		resource(model, root, "Truck");

		// Example: Design runs from 8 to 20 hours after start, and Build from 26 to 50 hours, so
		// Build begins after Design ends.
		long start = startOfToday();
		DefaultActivityObject design = new DefaultActivityObject("Design", new TimeSpan(start + 8 * HOUR, start + 20 * HOUR), 60);
		DefaultActivityObject build = new DefaultActivityObject("Build", new TimeSpan(start + 26 * HOUR, start + 50 * HOUR), 20);
		model.addTimelineObject(anna, plan, design);
		model.addTimelineObject(ben, plan, build);
		model.addTimelineObject(anna, actual, new DefaultActivityObject("Design (actual)", new TimeSpan(start + 10 * HOUR, start + 24 * HOUR)));
		model.addTimelineObject(press, plan, new DefaultActivityObject("Print run", new TimeSpan(start + 30 * HOUR, start + 40 * HOUR)));

		// Each path is built from the owner, object and layer used in the addTimelineObject calls
		// above, so the relationship runs from Design on Anna's plan row to Build on Ben's plan
		// row.
		model.addRelationship(new DefaultRelationship<DefaultActivityObject>(
				new TimelineObjectPath<DefaultActivityObject>(model.getPathToRoot(anna), design, plan),
				new TimelineObjectPath<DefaultActivityObject>(model.getPathToRoot(ben), build, plan),
				RelationshipType.END_TO_START));
		return model;
	}

	private static DefaultResourceNode<String, DefaultActivityObject> resource(
			DefaultGanttChartModel<DefaultResourceNode<String, DefaultActivityObject>, DefaultActivityObject> model,
			DefaultResourceNode<String, DefaultActivityObject> parent, String name) {
		DefaultResourceNode<String, DefaultActivityObject> node = new DefaultResourceNode<String, DefaultActivityObject>(name);
		// The key is the same string as the node's name.
		node.setKey(name);
		// Inserting at the parent's current child count appends the node, so rows keep call order:
		// Team, Press, Truck under the root, and Anna before Ben under Team.
		model.insertNodeInto(node, parent, parent.getChildCount());
		return node;
	}

	private static long startOfToday() {
		// Adjusts the current time with the DAY_SHORT granularity in the default time zone, so the
		// example's dates move with the day it is run.
		return TimeGranularity.DAY_SHORT.adjustTime(System.currentTimeMillis(), TimeZone.getDefault());
	}

	/**
	 * Puts a gantt chart over the model into a frame, with its tool bar and status bar, and adds
	 * one eventline object.
	 * 
	 * @return the frame, not yet shown
	 */
	public static JFrame createFrame() {
		final GanttChart chart = new GanttChart(createModel());
		// Expands the tree so Anna's and Ben's rows under Team are visible at start.
		chart.getTreeTable().expandAll();

		DefaultEventlineModel<DefaultEventlineObject> eventline = new DefaultEventlineModel<DefaultEventlineObject>();
		DefaultEventlineObject<String> deadline = new DefaultEventlineObject<String>();
		// A one-argument time span placed 48 hours after the start.
		deadline.setTimeSpan(new TimeSpan(startOfToday() + 48 * HOUR));
		eventline.addEventlineObject(deadline);
		chart.getEventline().setModel(eventline);

		JFrame frame = new JFrame("Gantt chart example");
		// Closing the window ends the program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(new GanttChartToolBar<GanttChart>(chart), BorderLayout.NORTH);
		frame.add(chart, BorderLayout.CENTER);
		frame.add(new GanttChartStatusBar<GanttChart>(chart), BorderLayout.SOUTH);
		frame.setSize(1000, 500);
		frame.setLocationRelativeTo(null);
		// Runs when the window first opens, after construction, so the chart scrolls to its
		// earliest objects once it is on screen.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				chart.showEarliestObjects();
			}
		});
		return frame;
	}

	public static void main(String[] args) {
		// Creates and shows the frame on the event dispatch thread, where Swing components are
		// meant to be built.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createFrame().setVisible(true);
			}
		});
	}
}
