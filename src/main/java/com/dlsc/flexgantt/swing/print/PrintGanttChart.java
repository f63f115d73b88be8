package com.dlsc.flexgantt.swing.print;

import com.dlsc.flexgantt.model.dateline.DatelineModelException;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.policy.IPolicy;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.GanttChart;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * A copy of a Gantt chart (or of one tree table / layer container pair of a dual chart) that is
 * laid out over printed pages. It shares the model and the column model of the original and takes
 * its settings from a {@link PrintContext}. It is never shown on screen: after construction it has
 * the size of the original chart, so painting it (e.g. with {@link #print(Graphics)}) gives a
 * picture of what the chart shows for the context; {@link #updateState()} then enlarges it until
 * every row and the whole time span are laid out, and {@link #print(Graphics, PageFormat, int)}
 * cuts that sheet into pages. The pages run left to right, then top to bottom. The header (column
 * headers and timeline) and the tree table can be repeated on every page, see {@link PrintSetup}.
 */
public class PrintGanttChart extends GanttChart implements Printable {

	private static final Logger LOGGER = Logger.getLogger(PrintGanttChart.class.getName());

	private PreviewDialog previewDialog;

	/**
	 * Builds the copy for the given context.
	 * 
	 * @param context
	 *            the print context, it must be valid (see {@link PrintContext#validate()})
	 */
	public PrintGanttChart(PrintContext context) {
		super(context.getLayerContainer().getModel(), context.getGanttChart().getColumnModel(), context
				.getGanttChart().getComponentFactory());
		setName("PrintGanttChart");
		// Scroll bars, and the controls in the corners beside them, are for the screen: the print
		// copy leaves them out.
		getTreeTableScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		getLayerContainerScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		getLayerContainerScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		copySettings(context);
		Dimension size = context.getGanttChart().getSize();
		setSize(size);
		layoutTree(this);
	}

	/**
	 * Takes the model, the expanded rows, the time span, the granularity, the time zone, the zoom,
	 * the policies, the colours and the visibility flags of the context's chart. The crosshair and the popups are
	 * turned off, they mean nothing on paper. The print setup of the context, if it has one,
	 * replaces the copy's own.
	 * 
	 * @param context
	 *            the print context
	 */
	public void copySettings(PrintContext context) {
		AbstractGanttChart gc = context.getGanttChart();

		IGanttChartModel model = context.getLayerContainer().getModel();
		if (getModel() != model) {
			setModel(model);
		}

		setCalendarModel(gc.getCalendarModel());
		setPolicyProvider(gc.getPolicyProvider());
		copyPolicies(context.getLayerContainer().getPolicyProvider(), getLayerContainer().getPolicyProvider());
		setGridLineMode(gc.getGridLineMode());
		setControlsBackground(gc.getControlsBackground());
		setControlsForeground(gc.getControlsForeground());
		setTreeTableRowHeaderWidth(gc.getTreeTableRowHeaderWidth());
		setLayerContainerRowHeaderWidth(gc.getLayerContainerRowHeaderWidth());
		setCalendarVisible(gc.isCalendarVisible());
		setLabelsVisible(gc.isLabelsVisible());
		setRelationsVisible(gc.isRelationsVisible());
		setRowLayerVisible(gc.isRowLayerVisible());
		setTimeNowVisible(gc.isTimeNowVisible());
		setVerticalLinesOnTop(gc.isVerticalLinesOnTop());
		setCrosshairVisible(false);
		setPopupVisible(false);

		// The copy shows the rows the context's tree table shows: the nodes expanded there, and
		// only those, are expanded in the copy.
		TreeTable table = getTreeTable();
		table.collapseAll();
		for (TreeTableNode node : context.getTreeTable().getTreeTableNodes()) {
			if (node.isExpanded()) {
				table.expandPath(node.getPath());
			}
		}

		Dateline source = context.getTimeline().getDateline();
		Dateline dateline = getDateline();
		dateline.setPolicyProvider(source.getPolicyProvider());
		dateline.setTimeZone(source.getTimeZone());
		// The span first, then the granularity, the same order the timeline control panels use.
		dateline.setTimeSpan(context.getTimeSpan());
		dateline.setGranularity(source.getGranularity());
		IDatelineModel sourceModel = source.getModel();
		try {
			getDatelineModel().setZoom(sourceModel.getZoom());
		} catch (DatelineModelException ex) {
			// The copy keeps its own zoom, the printout is then only wider or narrower.
			LOGGER.throwing(PrintGanttChart.class.getName(), "copySettings", ex);
		}

		if (context.getPrintSetup() != null) {
			setPrintSetup(context.getPrintSetup());
		}
	}

	/**
	 * Copies every policy the source provider holds into the target provider. Only providers that
	 * are maps (like the default {@link com.dlsc.flexgantt.policy.PolicyProvider}) can list their
	 * policies; others are left alone.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void copyPolicies(IPolicyProvider source, IPolicyProvider target) {
		if (source instanceof Map && source != target) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) source).entrySet()) {
				target.setPolicy((Class) entry.getKey(), (IPolicy) entry.getValue());
			}
		}
	}

	/**
	 * Sets the preview dialog that shows this chart's pages. It is told to refresh its pages each
	 * time {@link #updateState()} lays the chart out anew.
	 * 
	 * @param dialog
	 *            the preview dialog, it can be null
	 */
	public void setPreviewDialog(PreviewDialog dialog) {
		this.previewDialog = dialog;
	}

	/**
	 * Lays the chart out as one large sheet on which every row and the whole time span are
	 * visible, and refreshes the preview dialog. Call it after the settings, the time span or the
	 * granularity changed.
	 */
	public void updateState() {
		if (getWidth() <= 0 || getHeight() <= 0) {
			setSize(getPreferredSize());
		}
		resetToPreferredSizes();
		// The first pass measures how much room the scroll panes and headers take around the layer
		// container's viewport; the second one corrects for parts laid out anew at the new size.
		for (int pass = 0; pass < 2; pass++) {
			layoutTree(this);
			JViewport viewport = getLayerContainerScrollPane().getViewport();
			int contentWidth = getDatelineModel().getDatelineWidth();
			int contentHeight = Math.max(getTreeTable().getPreferredSize().height, getLayerContainer()
					.getPreferredSize().height);
			setSize(getWidth() - viewport.getWidth() + contentWidth, getHeight() - viewport.getHeight()
					+ contentHeight);
		}
		layoutTree(this);

		if (previewDialog != null) {
			previewDialog.updatePages();
		}
	}

	/**
	 * Lays out the container and all containers inside it. Components that are not displayable
	 * have no peer, so {@link Container#validate()} would do nothing for them.
	 */
	private static void layoutTree(Container container) {
		container.doLayout();
		for (Component child : container.getComponents()) {
			if (child instanceof Container) {
				layoutTree((Container) child);
			}
		}
	}

	/**
	 * Returns the number of pages the chart needs in the given format.
	 * 
	 * @param format
	 *            the page format
	 * @return the number of pages, at least 1
	 */
	public int getPageCount(PageFormat format) {
		List<Band> columns = getColumns(format);
		List<Band> rows = getRows(format);
		return columns.size() * rows.size();
	}

	/**
	 * Prints one page. The page shows its part of the sheet laid out by {@link #updateState()},
	 * scaled by the print setup's scale, preceded by the header and the tree table where the print
	 * setup repeats them.
	 */
	@Override
	public int print(Graphics g, PageFormat format, int pageIndex) {
		List<Band> columns = getColumns(format);
		List<Band> rows = getRows(format);
		if (pageIndex < 0 || pageIndex >= columns.size() * rows.size()) {
			return NO_SUCH_PAGE;
		}
		Band column = columns.get(pageIndex % columns.size());
		Band row = rows.get(pageIndex / columns.size());

		Graphics2D g2d = (Graphics2D) g.create();
		try {
			g2d.translate(format.getImageableX(), format.getImageableY());
			double scale = getPrintSetup().getScale();
			g2d.scale(scale, scale);

			int y = 0;
			for (int[] ySegment : row.getSegments()) {
				int x = 0;
				for (int[] xSegment : column.getSegments()) {
					paintSegment(g2d, xSegment, ySegment, x, y);
					x += xSegment[1] - xSegment[0];
				}
				y += ySegment[1] - ySegment[0];
			}
		} finally {
			g2d.dispose();
		}
		return PAGE_EXISTS;
	}

	/**
	 * Paints the part of the sheet given by the two segments at the given location.
	 */
	private void paintSegment(Graphics2D g2d, int[] xSegment, int[] ySegment, int x, int y) {
		Graphics2D segment = (Graphics2D) g2d.create(x, y, xSegment[1] - xSegment[0], ySegment[1] - ySegment[0]);
		try {
			segment.translate(-xSegment[0], -ySegment[0]);
			print(segment);
		} finally {
			segment.dispose();
		}
	}

	/**
	 * Returns where the layer container's viewport starts in this chart: everything left of it is
	 * the tree table part, everything above it the header.
	 */
	private Point getBodyOrigin() {
		JViewport viewport = getLayerContainerScrollPane().getViewport();
		return SwingUtilities.convertPoint(viewport.getParent(), viewport.getLocation(), this);
	}

	private List<Band> getColumns(PageFormat format) {
		int pageWidth = (int) (format.getImageableWidth() / getPrintSetup().getScale());
		return Band.split(getWidth(), getBodyOrigin().x, pageWidth, getPrintSetup().isTreeTableRepeated());
	}

	private List<Band> getRows(PageFormat format) {
		int pageHeight = (int) (format.getImageableHeight() / getPrintSetup().getScale());
		return Band.split(getHeight(), getBodyOrigin().y, pageHeight, getPrintSetup().isHeaderRepeated());
	}

	/**
	 * The part of the sheet one column (or row) of pages shows along one axis: optionally the fixed
	 * part at the start of the sheet, then a slice of the rest.
	 */
	private static class Band {

		private final int fixedEnd;
		private final int start;
		private final int end;

		Band(int fixedEnd, int start, int end) {
			this.fixedEnd = fixedEnd;
			this.start = start;
			this.end = end;
		}

		/**
		 * Returns the segments to paint one after the other, each as {start, end}.
		 */
		List<int[]> getSegments() {
			List<int[]> segments = new ArrayList<int[]>(2);
			if (fixedEnd > 0) {
				segments.add(new int[] { 0, fixedEnd });
			}
			segments.add(new int[] { start, end });
			return segments;
		}

		/**
		 * Cuts a sheet of the given length into pages. The first page starts at 0 and so always
		 * shows the fixed part; with repeat, every later page shows it again in front of its
		 * slice. A fixed part that leaves no room on a page is not repeated. For example a length
		 * of 1000 with a fixed part of 200 and pages of 500 gives [0, 500), [0, 200) + [500, 800)
		 * and [0, 200) + [800, 1000).
		 */
		static List<Band> split(int length, int fixed, int page, boolean repeat) {
			List<Band> bands = new ArrayList<Band>();
			page = Math.max(1, page);
			int repeated = repeat && fixed < page ? fixed : 0;
			int start = 0;
			do {
				int room = start == 0 ? page : page - repeated;
				int end = Math.min(length, start + room);
				bands.add(new Band(start == 0 ? 0 : repeated, start, end));
				start = end;
			} while (start < length);
			return bands;
		}
	}
}
