package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.bookmarks.Bookmark;
import com.dlsc.flexgantt.model.bookmarks.BookmarkEvent;
import com.dlsc.flexgantt.model.bookmarks.IBookmarkModel;
import com.dlsc.flexgantt.model.bookmarks.IBookmarkModelListener;
import com.dlsc.flexgantt.model.dateline.DatelineModelException;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.MessageTypeId;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.print.PrintContext;
import com.dlsc.flexgantt.swing.print.PrintGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Gantt-Chart Selector that displays one (or more) of the gantt-charts bookmarks.
 * The list is hidden if no bookmarks are available.
 */
public class BookmarksSelector extends Selector {

	/**
	 * When true, each bookmark is shown as a rendered thumbnail of the chart rather than the
	 * generic bookmark icon.
	 */
	private boolean preview = true;

	/**
	 * Creates a new BookmarkSelector for the given parent component.
	 * 
	 * @param comp
	 *            parent component
	 * @param lc
	 *            layer container used to get the relevant bookmark-model
	 */
	public BookmarksSelector(JComponent comp, LayerContainer lc) {
		super(Messages.getString("BookmarksSelector.TITLE"), comp, Location.LEFT);
		setContentComponent(new BookmarksPanel(lc));
	}

	public void setPreview(boolean preview) {
		// The field must be set before calling the panel, because the panel's updateList reads
		// this outer field to decide on thumbnails.
		this.preview = preview;
		BookmarksPanel panel = (BookmarksPanel) getContentComponent();
		panel.setPreview(preview);
	}

	/**
	 * @inheritDoc
	 */
	public void setVisible(boolean b) {
		if (b) {
			BookmarksPanel panel = (BookmarksPanel) getContentComponent();
			// Rebuilds the list before showing so the current bookmarks are displayed.
			panel.updateList();
		}

		super.setVisible(b);
	}

	private class BookmarksPanel extends JPanel implements
			IBookmarkModelListener {

		/** JList containing all available bookmarks */
		private JList list;
		/** Print-context used to display bookmarks as icons */
		private PrintContext printContext = new PrintContext();
		/** Link to the gantt-chart */
		private AbstractGanttChart ganttChart;

		/**
		 * Creates a new BookmarkPanel.
		 * 
		 * @param lc
		 *            layer container used to get the relevant bookmark-model
		 */
		public BookmarksPanel(LayerContainer lc) {
			printContext = new PrintContext();
			// This print context exists only to render bookmark thumbnails; it mirrors the parts
			// of the layer container.
			printContext.setGanttChart(lc.getGanttChart());
			printContext.setLayerContainer(lc);
			printContext.setRowHeader(lc.getTreeTable().getRowHeader());
			printContext.setTimeline(lc.getTimeline());
			printContext.setTreeTable(lc.getTreeTable());
			printContext.setTreeTableHeader(lc.getTreeTable()
					.getTreeTableHeader());

			ganttChart = lc.getGanttChart();

			setLayout(new BorderLayout());

			setOpaque(false);

			list = new JList();
			list.setOpaque(false);
			// The renderer fixes its alignment at construction, so a preview change needs a new
			// renderer.
			list.setCellRenderer(new BookmarkListWrapperRenderer(preview));
			list.addMouseListener(new MouseAdapter() {

				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 1) {
						int index = list.locationToIndex(e.getPoint());
						BookmarkListWrapper wrapper = (BookmarkListWrapper) list
								.getModel().getElementAt(index);
						Bookmark bookmark = wrapper.getBookmark();
						// A bookmark that cannot be shown is reported through the chart's message
						// display; the selector then stays open.
						try {
							showBookmark(bookmark);
						} catch (DatelineModelException ex) {
							ganttChart
									.showMessage(
											Messages
													.getString("BookmarksSelector.UNABLE_TO_DISPLAY"),
											MessageTypeId.ERROR, ex);
						}
					}
				}
			});

			list.setBorder(new EmptyBorder(10, 10, 10, 10));

			JScrollPane scroll = new JScrollPane(list);
			scroll.setBorder(null);
			scroll.setOpaque(false);
			scroll.getViewport().setOpaque(false);
			scroll.setViewportBorder(null);
			scroll.getViewport().setBorder(null);
			add("Center", scroll);

			lc.getBookmarkModel().addBookmarkModelListener(this);
			updateList();
		}

		public void setPreview(boolean preview) {
			list.setCellRenderer(new BookmarkListWrapperRenderer(preview));
			updateList();
		}

		/**
		 * Show the given bookmark.
		 * 
		 * @param bookmark
		 *            bookmark to be shown
		 * @throws DatelineModelException
		 *             if the bookmark cannot be shown
		 */
		private void showBookmark(Bookmark bookmark)
				throws DatelineModelException {
			IDatelineModel dateline = ganttChart.getDatelineModel();
			// The dateline is changed before showing the time point; the selector hides only if
			// all three steps succeed.
			dateline.setGranularity(bookmark.getGranularity());
			dateline.setTimeSpan(bookmark.getTimeSpan());
			ganttChart.showTime(bookmark.getTimePoint(), false);
			BookmarksSelector.this.setVisible(false);
		}

		/**
		 * Updates the list, creates one list entry per bookmark.
		 */
		protected void updateList() {
			// A fresh model is built on each call instead of editing the current one.
			DefaultListModel listModel = new DefaultListModel();
			IBookmarkModel model = printContext.getLayerContainer()
					.getBookmarkModel();

			int count = model.getBookmarkCount();

			for (int i = 0; i < count; i++) {
				Bookmark bookmark = model.getBookmark(i);
				Icon icon = IconRegistry.getIcon(IconId.BOOKMARK);
				if (preview) {
					// The thumbnail replaces the default icon only in preview mode.
					icon = createIcon(bookmark);
				}
				listModel.addElement(new BookmarkListWrapper(bookmark, icon));
			}

			list.setModel(listModel);
			list.setVisibleRowCount(Math.min(count, 3));

			// The whole panel hides when there are no bookmarks and shows at most 10 rows, e.g. 4
			// bookmarks give 4 rows and 25 give 10.
			if (count > 0) {
				setVisible(true);
				list.setVisibleRowCount(Math.min(10, count));
			} else {
				setVisible(false);
			}
		}

		/**
		 * Creates an icon for the given bookmark.
		 * 
		 * @param bookmark
		 *            bookmark to be displayed as an icon
		 * @return The icon showing the given bookmark
		 */
		private Icon createIcon(Bookmark bookmark) {
			// Shared print-context state is overwritten for each bookmark and validated before the
			// print chart is built from it.
			printContext.setTimeSpan(bookmark.getTimeSpan());
			printContext.validate();

			PrintGanttChart pgc = new PrintGanttChart(printContext);
			pgc.getDateline().setGranularity(bookmark.getGranularity());

			int width = 200;
			int height = 120;

			AbstractGanttChart gc = printContext.getGanttChart();
			BufferedImage img = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_ARGB);

			// A uniform scale fits the chart into 200 x 120 while keeping its aspect, e.g. 800 x
			// 400 gives min(0.25, 0.3) = 0.25, i.e. 200 x 100.
			double sf = Math.min((double) width / gc.getWidth(),
					(double) height / gc.getHeight());

			Graphics2D g2d = img.createGraphics();
			g2d.scale(sf, sf);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			pgc.print(g2d);

			g2d.setColor(Color.BLACK);
			g2d.scale(1 / sf, 1 / sf);
			g2d.drawRect(0, 0, width, height);
			g2d.dispose();

			return new ImageIcon(img);
		}

		/**
		 * @inheritDoc
		 */
		public void bookmarksChanged(BookmarkEvent evt) {
			updateList();
		}

		/**
		 * Bookmark model wrapper class.
		 * It contains a bookmark and it's associated icon.
		 * This class is needed by the renderer.
		 */
		private class BookmarkListWrapper {

			private Bookmark bookmark;
			private Icon icon;

			/**
			 * Creates a new BookmarkListWrapper for the given bookmark and
			 * icon.
			 * 
			 * @param bookmark
			 *            the bookmark
			 * @param icon
			 *            the icon associated with that bookmark
			 */
			public BookmarkListWrapper(Bookmark bookmark, Icon icon) {
				this.bookmark = bookmark;
				this.icon = icon;
			}

			/**
			 * Returns the bookmark.
			 * 
			 * @return bookmark
			 */
			public Bookmark getBookmark() {
				return bookmark;
			}

			/**
			 * Returns the icon associated with the bookmark.
			 * 
			 * @return the icon
			 */
			public Icon getIcon() {
				return icon;
			}
		}

		/**
		 * Renderer used to display the icons associated with a bookmark.
		 */
		class BookmarkListWrapperRenderer extends DefaultListCellRenderer {

			/**
			 * Creates a new BookmarkListWrapperRenderer.
			 */
			public BookmarkListWrapperRenderer(boolean preview) {
				// In preview mode the thumbnail is centered with the name below it; otherwise the
				// default left-aligned layout is kept.
				if (preview) {
					setHorizontalAlignment(SwingConstants.CENTER);
					setVerticalAlignment(SwingConstants.CENTER);
					setHorizontalTextPosition(SwingConstants.CENTER);
					setVerticalTextPosition(SwingConstants.BOTTOM);
				}
				setOpaque(false);
			}

			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				BookmarkListWrapper wrapper = (BookmarkListWrapper) value;

				// isSelected is ignored, so list cells never show a selection highlight.
				setText(wrapper.getBookmark().getName());
				setIcon(wrapper.getIcon());

				return this;
			}
		}
	}
}
