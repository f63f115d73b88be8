/*
 * Keeps several Gantt charts in step: a change to one chart's dateline (selected span, time span,
 * requested visible span, zoom or granularity) is copied to every other chart's dateline model.
 * The constructor registers this one listener on each chart's dateline model and gives every chart
 * after the first the first chart's horizontal scroll bar model, so all charts scroll together.
 * The processingEvent flag stops the updates pushed to the other models from being handled again
 * as new changes.
 */
package com.dlsc.flexgantt.swing.util;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.DatelineModelEvent;
import com.dlsc.flexgantt.model.dateline.DatelineModelException;
import com.dlsc.flexgantt.model.dateline.DatelineModelVetoException;
import com.dlsc.flexgantt.model.dateline.IDatelineModelListener;
import com.dlsc.flexgantt.model.dateline.TimeGranularity;
import com.dlsc.flexgantt.swing.GanttChart;
import com.dlsc.flexgantt.swing.timeline.TimeGranularityDatelineModel;

import javax.swing.BoundedRangeModel;

/**
 * A controller to sync multiple {@link GanttChart} components.
 * 
 */
public class MultiGanttChartSynchController implements IDatelineModelListener {

	/**
	 * Charts in the order passed in; index 0 supplies the shared scroll model.
	 */
	private GanttChart[] gantt;
	/**
	 * True while a change is being copied to the other charts, so the events those copies fire are
	 * ignored.
	 */
	private boolean processingEvent;

	/**
	 * Needs at least one chart, because index 0 is read before the loop.
	 */
	public MultiGanttChartSynchController(GanttChart... ganttCharts) {
		this.gantt = ganttCharts;
		BoundedRangeModel scrollModel = ganttCharts[0]
				.getLayerContainerScrollPane().getHorizontalScrollBar()
				.getModel();
		for (int i = 0; i < ganttCharts.length; i++) {
			// register listener to dateline model
			ganttCharts[i].getDateline().getModel().addDatelineModelListener(
					this);
			// use the same scroll model for all gantt charts
			if (i > 0) {
				// The first chart keeps its own model, and each later chart is pointed at that
				// same instance.
				ganttCharts[i].getLayerContainerScrollPane()
						.getHorizontalScrollBar().setModel(scrollModel);
			}
		}
	}

	/**
	 * Nothing is vetoed; only finished changes are acted on.
	 */
	public void datelineModelWillChange(DatelineModelEvent evt)
			throws DatelineModelVetoException {
	}

	public void datelineModelChanged(DatelineModelEvent evt) {

		// Setting a value on another model makes it notify this listener again, and without this
		// check each copy would start another copy.
		if (processingEvent)
			return;

		try {
			processingEvent = true;
			switch (evt.getId()) {
			case SELECTED_TIME_SPAN_CHANGED:
				adjustSelectedTimeSpan(evt);
				break;
			case TIME_SPAN_CHANGED:
				adjustTimeSpan(evt);
				break;
			case REQUESTED_VISIBLE_TIME_SPAN_CHANGED:
				adjustRequestedVisibleTimeSpan(evt);
				break;
			case ZOOM_CHANGED:
				adjustZoom(evt);
				break;
			case GRANULARITY_CHANGED:
				adjustGranularity(evt);
				break;
			default:
				break;
			}
		} catch (DatelineModelException e) {
			// The exception ends the copy loop early, so charts after the failing one keep their
			// old value.
			e.printStackTrace();
			return;
		} finally {
			// Reset in finally, so a failure or runtime exception does not leave later events
			// ignored.
			processingEvent = false;
		}
	}

	private void adjustRequestedVisibleTimeSpan(DatelineModelEvent evt)
			throws DatelineModelException {
		// Taken from the event rather than from the source model.
		ITimeSpan span = evt.getRequestedVisibleTimeSpan();
		for (GanttChart g : gantt) {
			// Each chart's model is cast, so a model of another type throws ClassCastException
			// here.
			TimeGranularityDatelineModel model = (TimeGranularityDatelineModel) g
					.getDatelineModel();
			// The source model is skipped because it already holds the value.
			if (!model.equals(evt.getModel())) {
				model.requestVisibleTimeSpan(span);
			}
		}
	}

	private void adjustTimeSpan(DatelineModelEvent evt)
			throws DatelineModelException {
		ITimeSpan span = evt.getModel().getTimeSpan();
		for (GanttChart g : gantt) {
			TimeGranularityDatelineModel model = (TimeGranularityDatelineModel) g
					.getDatelineModel();
			if (!model.equals(evt.getModel())) {
				model.setTimeSpan(span);
			}
		}
	}

	private void adjustSelectedTimeSpan(DatelineModelEvent evt) {
		ITimeSpan span = evt.getModel().getSelectedTimeSpan();
		for (GanttChart g : gantt) {
			TimeGranularityDatelineModel model = (TimeGranularityDatelineModel) g
					.getDatelineModel();
			if (!model.equals(evt.getModel())) {
				model.setSelectedTimeSpan(span);
			}
		}
	}

	private void adjustZoom(DatelineModelEvent evt)
			throws DatelineModelException {
		double zoom = evt.getModel().getZoom();
		for (GanttChart g : gantt) {
			TimeGranularityDatelineModel model = (TimeGranularityDatelineModel) g
					.getDatelineModel();
			if (!model.equals(evt.getModel())) {
				model.setZoom(zoom);
			}
		}
	}

	private void adjustGranularity(DatelineModelEvent evt)
			throws DatelineModelException {
		// The granularity is cast because the setter takes TimeGranularity.
		TimeGranularity granularity = (TimeGranularity) evt.getModel()
				.getGranularity();
		for (GanttChart g : gantt) {
			TimeGranularityDatelineModel model = (TimeGranularityDatelineModel) g
					.getDatelineModel();
			if (!model.equals(evt.getModel())) {
				model.setGranularity(granularity);
			}
		}
	}

}
