/*
 * Builds and shows the example frame on the Swing event thread. Then, on that thread, it finds the
 * Gantt chart and checks two things: the tree table lists the model's rows, and the layer
 * container finds Anna's first bar at its time and row. The hit point takes its x from the
 * dateline and its y from the tree table's row bounds. The frame is disposed on the event thread
 * in a finally block, so it goes away even when an assertion fails.
 */
package com.dlsc.flexgantt.example;

import static com.dlsc.flexgantt.swing.ChartFixture.find;
import static com.dlsc.flexgantt.swing.ChartFixture.flush;
import static com.dlsc.flexgantt.swing.ChartFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartNode;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.model.gantt.ITimelineObject;
import com.dlsc.flexgantt.swing.GanttChart;
import com.dlsc.flexgantt.swing.ObjectBounds;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.treetable.TreeTable;

class GanttChartExampleTest {

	@Test
	void theExampleFrameShowsTheModelsRowsAndBars() {
		JFrame frame = onEdt(() -> {
			JFrame f = GanttChartExample.createFrame();
			f.setVisible(true);
			return f;
		});
		// flush is called between showing the frame and reading any bounds, so the queries run
		// after the events that showing the frame queued.
		flush();
		try {
			onEdt(() -> {
				GanttChart chart = find(frame.getContentPane(), GanttChart.class);
				TreeTable table = chart.getTreeTable();
				// Team with its two child rows, then Press and Truck
				assertEquals(5, table.getRowCount());
				DefaultGanttChartModel model = (DefaultGanttChartModel) chart.getModel();
				Object root = model.getRoot();
				Object team = model.getChild(root, 0);
				IGanttChartNode anna = (IGanttChartNode) model.getChild(team, 0);
				// Anna is row 1 because Team is row 0 and its children are listed right after it.
				assertEquals(1, table.getRowForPath(new javax.swing.tree.TreePath(model.getPathToRoot(anna))));

				// the first bar of Anna's row lies in the layer container at its time and row
				LayerContainer lc = chart.getLayerContainer();
				ILayer plan = lc.getLayers()[0];
				ITimelineObject design = (ITimelineObject) model.getTimelineObjectsIterator(anna, plan, chart.getTimeSpan()).next();
				ITimeSpan span = design.getTimeSpan();
				// an hour in: before the bar of the other layer begins
				int x = chart.getDateline().getTimeLocation(span.getStartTime() + 60 * 60 * 1000);
				Rectangle row = table.getRowBounds(1);
				// Hit testing at the row's vertical centre keeps the point inside Anna's row
				// whatever the row height is.
				ObjectBounds bounds = lc.getObjectBoundsAt(x, (int) row.getCenterY());
				assertNotNull(bounds);
				assertEquals(design, bounds.getObject());
				// and starts the example's relationship
				assertTrue(model.getRelationships(design).hasNext());
				return null;
			});
		} finally {
			onEdt(() -> {
				frame.dispose();
				return null;
			});
		}
	}
}
