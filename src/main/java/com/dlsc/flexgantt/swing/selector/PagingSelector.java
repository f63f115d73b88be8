/*
 * Lists the pages of a Gantt chart's paging model in a popup above the given component and
 * switches to a page on a single click. The list model reads the paging model on each request
 * instead of copying its pages, and the selection model decides the marked row by comparing each
 * page's time span with the chart's current time span. The renderer draws each row as a radio
 * button, the page name and a bar placing the page within the combined span of all pages. The
 * selector listens to the chart, so a replaced paging model gets a new list model and renderer.
 */
package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.paging.IPagingModel;
import com.dlsc.flexgantt.model.paging.IPagingModelListener;
import com.dlsc.flexgantt.model.paging.Page;
import com.dlsc.flexgantt.model.paging.PagingEvent;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("unchecked")
public class PagingSelector extends Selector implements PropertyChangeListener {

	private AbstractGanttChart ganttChart;
	private JList list;

	public PagingSelector(JComponent comp, AbstractGanttChart gc) {
		super(Messages.getString("PagingSelector.TITLE"), comp, Selector.Location.ABOVE);

		ganttChart = gc;

		// create the list of pages
		IPagingModel pagingModel = gc.getPagingModel();
		list = new JList(new PageListModel(pagingModel));
		list.setOpaque(false);
		list.setBorder(new EmptyBorder(10, 10, 10, 10));
		list.setCellRenderer(new PagingListCellRenderer(pagingModel));
		// Selection is computed from the chart rather than stored, so clicks do not mark rows; the
		// marked row moves only when the chart's time span changes.
		list.setSelectionModel(new PageListSelectionModel(list));
		final IPagingModel fpm = pagingModel;
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				// Only the first click of a sequence acts, so the second event of a double click
				// does not set the page again.
				if (evt.getClickCount() == 1) {
					int index = list.locationToIndex(evt.getPoint());
					// locationToIndex gives -1 when the list is empty, and then the click does
					// nothing.
					if (index >= 0) {
						Page page = (Page) list.getModel().getElementAt(index);
						fpm.setPage(page);
						// Calls the selector's setVisible, hiding the popup after the page switch.
						setVisible(false);
					}
				}
			}
		});
		ganttChart.addPropertyChangeListener(this);

		setContentComponent(list);
	}

	class PageListSelectionModel extends DefaultListSelectionModel {
		private JList list;

		public PageListSelectionModel(JList list) {
			this.list = list;
		}

		/**
		 * Example: if the chart's current span equals page 2's span, only index 2 answers true, so
		 * that row's radio button and bar render as selected.
		 */
		public boolean isSelectedIndex(int index) {
			ListModel listModel = list.getModel();
			Page page = (Page) listModel.getElementAt(index);
			if (page != null) {
				if (page.getTimeSpan().equals(ganttChart.getTimeSpan())) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		public boolean isSelectionEmpty() {
			// Always reports a selection, since which row is selected is derived from the chart
			// and not held here.
			return false;
		}
	}

	/**
	 * Forwards size and element requests to the paging model instead of keeping its own elements,
	 * so the list always shows the pages as they are at the time of the request.
	 */
	class PageListModel extends DefaultListModel implements IPagingModelListener {
		private IPagingModel pagingModel;

		public PageListModel(IPagingModel model) {
			pagingModel = model;
			// Registered at construction; propertyChange removes it from a paging model that the
			// chart replaces.
			pagingModel.addPagingModelListener(this);
		}

		public int getSize() {
			if (pagingModel == null) {
				return 0;
			} else {
				return pagingModel.getPageCount();
			}
		}

		public Object getElementAt(int index) {
			if (pagingModel == null) {
				return null;
			} else {
				return pagingModel.getPage(index);
			}
		}

		public void pageChanged(PagingEvent evt) {
			// Example: with 5 pages, rows 0 to 4 are reported changed, so every row repaints with
			// its current selection mark.
			fireContentsChanged(this, 0, getSize() - 1);
		}

		public void pageWillChange(PagingEvent evt) {
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Only the chart's pagingModel property matters; the list model and renderer each hold the
		// paging model they were built with, so both are replaced.
		if (evt.getSource().equals(ganttChart)) {
			if (evt.getPropertyName().equals("pagingModel")) {
				IPagingModel oldModel = (IPagingModel) evt.getOldValue();
				IPagingModel newModel = (IPagingModel) evt.getNewValue();

				PageListModel listModel = (PageListModel) list.getModel();
				if (oldModel != null) {
					// The old list model is detached from the old paging model so that it stops
					// receiving its events.
					oldModel.removePagingModelListener(listModel);
				}
				if (newModel != null) {
					list.setModel(new PageListModel(newModel));
					list.setCellRenderer(new PagingListCellRenderer(newModel));
				}
			}
		}
	}

	/**
	 * One renderer panel is reused for every row: radio button on the west, page name in the
	 * center, span bar on the east.
	 */
	class PagingListCellRenderer extends JPanel implements ListCellRenderer {

		private JLabel label;
		private PageVisualizer visualizer;
		private IPagingModel pagingModel;
		private JRadioButton box;

		public PagingListCellRenderer(IPagingModel model) {
			pagingModel = model;
			setOpaque(false);
			setLayout(new BorderLayout(10, 10));
			add(BorderLayout.WEST, box = new JRadioButton());
			add(BorderLayout.CENTER, label = new JLabel());
			add(BorderLayout.EAST, visualizer = new PageVisualizer());
			box.setOpaque(false);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
			// The total span starts at UNDEFINED and is widened by the span of each page, so every
			// row's bar is scaled against the same range covering all pages; it is recomputed for
			// each rendered row.
			ITimeSpan totalSpan = TimeSpan.UNDEFINED;
			int count = pagingModel.getPageCount();
			for (int i = 0; i < count; i++) {
				totalSpan = totalSpan.union(pagingModel.getPage(i).getTimeSpan());
			}

			Page page = (Page) value;

			visualizer.setTotalSpan(totalSpan);
			visualizer.setSpan(page.getTimeSpan());
			visualizer.setSelected(selected);
			label.setText(page.getName());
			box.setSelected(selected);

			return this;
		}
	}

	/**
	 * Draws a gray time axis with a rounded bar marking the page's span within the total span,
	 * filled green, or red when the page is selected.
	 */
	class PageVisualizer extends JPanel {
		private ITimeSpan totalSpan;
		private ITimeSpan span;

		private Color lineColor = new Color(148, 215, 148).darker();
		private Color fillColor1 = new Color(235, 250, 235);
		private Color fillColor2 = new Color(180, 235, 180);

		private Color selectionLineColor = new Color(215, 148, 148).darker();
		private Color selectionFillColor1 = new Color(250, 235, 235);
		private Color selectionFillColor2 = new Color(235, 180, 180);

		private boolean selected;

		public PageVisualizer() {
			setPreferredSize(new Dimension(100, 12));
			setOpaque(false);
		}

		public void setSpan(ITimeSpan span) {
			this.span = span;
		}

		public void setTotalSpan(ITimeSpan span) {
			this.totalSpan = span;
		}

		public void setSelected(boolean b) {
			this.selected = b;
		}

		protected void paintComponent(Graphics g) {
			Graphics2D g2d = (Graphics2D) g;

			int w = getWidth();
			// Time per pixel over w - 4 pixels. Example: total duration 1000 and width 104 give 10
			// per pixel, so a page from offset 200 to offset 500 draws from x1 = 20 to x2 = 50.
			double mpp = (double) totalSpan.getDuration() / (w - 4);
			int x1 = (int) ((span.getStartTime() - totalSpan.getStartTime()) / mpp);
			int x2 = (int) ((span.getEndTime() - totalSpan.getStartTime()) / mpp);
			int y = getHeight() / 2;

			// paint time axis
			g2d.setColor(Color.GRAY);
			// Two adjacent lines draw a 2-pixel-thick axis from x = 3 to x = w - 5.
			g2d.drawLine(3, y, w - 5, y);
			g2d.drawLine(3, y + 1, w - 5, y + 1);

			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			// paint background
			g2d.setColor(Color.LIGHT_GRAY);
			g2d.drawRoundRect(0, y - 2, w - 2, 5, 6, 6);

			// paint segments
			g2d.setColor(Color.BLUE);

			Color fc1 = this.fillColor1;
			Color fc2 = this.fillColor2;
			Color lc = this.lineColor;

			// Selected pages switch to the red colour set, matching the marked radio button.
			if (selected) {
				fc1 = selectionFillColor1;
				fc2 = selectionFillColor2;
				lc = selectionLineColor;
			}
			// The composite is saved and restored so that the 70 % alpha applies only to the bar
			// fill, not to its outline.
			Composite comp = g2d.getComposite();
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
			g2d.setPaint(new GradientPaint(0, 0, fc1, 0, getHeight(), fc2));

			g2d.fillRoundRect(x1, y - 4, x2 - x1, 8, 8, 8);
			g2d.setComposite(comp);

			g2d.setColor(lc);

			// The stroke is restored and antialiasing is set back to default afterwards, so the
			// changes made for the outline do not carry over to other painting with this Graphics.
			Stroke stroke = g2d.getStroke();
			g2d.setStroke(new BasicStroke(2.0f));
			g2d.drawRoundRect(x1, y - 4, x2 - x1, 8, 8, 8);
			g2d.setStroke(stroke);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		}
	}
}
