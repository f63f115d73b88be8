package com.dlsc.flexgantt.swing.print;

import static com.dlsc.flexgantt.swing.ChartFixture.flush;
import static com.dlsc.flexgantt.swing.ChartFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JViewport;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.example.GanttChartExample;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.ChartFixture;
import com.dlsc.flexgantt.swing.GanttChartActionMap;
import com.dlsc.flexgantt.swing.SimpleGranularityGanttChart;
import com.dlsc.flexgantt.util.Messages;

/**
 * Lays the example chart out over pages the way a printer job does: the pages of the
 * {@link PrintGanttChart} are drawn into images until it answers {@link Printable#NO_SUCH_PAGE}.
 */
class PrintManagerTest {

	private final ChartFixture fixture = new ChartFixture();

	@AfterEach
	void tearDown() {
		fixture.dispose();
	}

	@Test
	void chartIsLaidOutOverSeveralPaintedPages() {
		onEdt(() -> {
			PrintGanttChart pgc = printChart();
			PageFormat format = new PageFormat();
			int count = pgc.getPageCount(format);
			assertTrue(count > 1, "pages: " + count);

			List<BufferedImage> pages = printAll(pgc, format);
			assertEquals(count, pages.size());
			for (BufferedImage page : pages) {
				assertTrue(isPainted(page, format), "a page is blank");
			}
			return null;
		});
	}

	/**
	 * Pages that show a third of the body beside the tree table along the x axis: the table is
	 * repeated in front of every later page only where the print setup asks for it and where it
	 * leaves room.
	 */
	@Test
	void treeTableIsRepeatedOnLaterPagesOnlyWhenSetAndWhenItFits() {
		onEdt(() -> {
			PrintGanttChart pgc = printChart();
			int width = pgc.getWidth();
			int fixed = bodyOrigin(pgc).x;
			int page = fixed + (width - fixed) / 3 + 1;
			PageFormat format = format(page, pgc.getHeight() + 10);
			PrintSetup setup = pgc.getPrintSetup();

			setup.setTreeTableRepeated(false);
			assertEquals(ceil(width, page), pgc.getPageCount(format));

			setup.setTreeTableRepeated(true);
			assertEquals(1 + ceil(width - page, page - fixed), pgc.getPageCount(format));
			List<BufferedImage> pages = printAll(pgc, format);
			assertEquals(pgc.getPageCount(format), pages.size());
			// The second page starts with the same picture of the tree table as the first.
			BufferedImage first = pages.get(0);
			BufferedImage second = pages.get(1);
			assertTrue(sameColumns(first, second, 72, 72 + fixed, 72 + pgc.getHeight()));
			assertTrue(isPainted(second.getSubimage(72 + fixed, 72, page - fixed, pgc.getHeight()), null));

			// A table as wide as the page leaves no room, it is then not repeated.
			assertEquals(ceil(width, fixed), pgc.getPageCount(format(fixed, pgc.getHeight() + 10)));
			return null;
		});
	}

	/** The same rules hold for the header along the y axis, at the scale of the print setup. */
	@Test
	void headerIsRepeatedOnLaterRowsOfPagesAtTheSetupScale() {
		onEdt(() -> {
			PrintGanttChart pgc = printChart();
			int height = pgc.getHeight();
			int fixed = bodyOrigin(pgc).y;
			int page = fixed + 20;
			PrintSetup setup = pgc.getPrintSetup();
			setup.setScale(0.5);
			// Half the scale: a page of page / 2 points takes page pixels of the sheet.
			PageFormat format = format(pgc.getWidth(), page / 2.0);

			setup.setHeaderRepeated(false);
			assertEquals(ceil(height, page), pgc.getPageCount(format));
			setup.setHeaderRepeated(true);
			assertEquals(1 + ceil(height - page, page - fixed), pgc.getPageCount(format));
			return null;
		});
	}

	@Test
	void incompleteContextIsRejectedBeforeAnythingIsBuilt() {
		onEdt(() -> {
			TimeGranularityPrintManager manager = new TimeGranularityPrintManager();
			PrintContext context = new PrintContext();
			context.setGanttChart(fixture.chart);
			IllegalStateException ex = assertThrows(IllegalStateException.class,
					() -> manager.print(fixture.chart, context, true));
			assertTrue(ex.getMessage().contains("layer container"), ex.getMessage());

			PrintContext full = fixture.chart.getPrintContexts()[0];
			full.setTimeSpan(null);
			ex = assertThrows(IllegalStateException.class, () -> manager.print(fixture.chart, full, true));
			assertTrue(ex.getMessage().contains("time span"), ex.getMessage());
			assertNull(manager.getPrintGanttChart());
			return null;
		});
	}

	/**
	 * The preview action opens the preview dialog with the pages of the chart, also on a system
	 * without a printer; what the user changes there stays in the chart's print setup. Closing the
	 * dialog cancels the job.
	 */
	@Test
	void previewActionShowsThePagesOfTheChart() {
		boolean repeated = fixture.chart.getPrintSetup().isHeaderRepeated();
		List<String> shown = preview(fixture.chart,
				dialog -> all(dialog, JCheckBox.class, new ArrayList<JCheckBox>()).get(0).doClick());
		assertEquals(!repeated, fixture.chart.getPrintSetup().isHeaderRepeated());
		assertTrue(shown.contains(PreviewDialog.class.getSimpleName()), "shown: " + shown);
		IPrintManager manager = fixture.chart.getPrintManager();
		onEdt(() -> {
			PrintGanttChart pgc = manager.getPrintGanttChart();
			assertTrue(pgc.getPageCount(manager.getPageFormat()) >= 1);
			assertEquals(fixture.chart.getTreeTable().getRowCount(), pgc.getTreeTable().getRowCount());
			return null;
		});
	}

	/**
	 * The time span edited in the preview is laid out at once and kept in the chart's print
	 * context for the next print request.
	 */
	@Test
	void previewPrintsTheTimeSpanEditedThere() {
		int[] pages = new int[2];
		preview(fixture.chart, dialog -> {
			IPrintManager manager = fixture.chart.getPrintManager();
			pages[0] = manager.getPrintGanttChart().getPageCount(manager.getPageFormat());
			List<SpinnerDateModel> span = new ArrayList<SpinnerDateModel>();
			for (JSpinner spinner : all(dialog, JSpinner.class, new ArrayList<JSpinner>())) {
				if (spinner.getModel() instanceof SpinnerDateModel) {
					span.add((SpinnerDateModel) spinner.getModel());
				}
			}
			Date start = (Date) span.get(0).getValue();
			Date end = (Date) span.get(1).getValue();
			span.get(1).setValue(new Date(start.getTime() + (end.getTime() - start.getTime()) / 4));
			for (JButton button : all(dialog, JButton.class, new ArrayList<JButton>())) {
				if (Messages.getString("PreviewDialog.APPLY").equals(button.getText())) {
					button.doClick();
				}
			}
			pages[1] = manager.getPrintGanttChart().getPageCount(manager.getPageFormat());
		});
		onEdt(() -> {
			ITimeSpan printed = fixture.chart.getPrintManager().getPrintGanttChart().getTimeSpan();
			assertEquals(printed, fixture.chart.getPrintContexts()[0].getTimeSpan());
			assertTrue(printed.getEndTime() - printed.getStartTime() < fixture.chart.getTimeSpan().getEndTime()
					- fixture.chart.getTimeSpan().getStartTime());
			return null;
		});
		assertTrue(pages[1] < pages[0], pages[0] + " pages before, " + pages[1] + " after");
	}

	/** A chart of plain numbers has its own print manager, whose preview edits numbers. */
	@Test
	void previewOfASimpleGranularityChart() {
		JFrame frame = onEdt(() -> {
			JFrame f = new JFrame();
			f.add(new SimpleGranularityGanttChart(GanttChartExample.createModel()), BorderLayout.CENTER);
			f.setSize(1000, 500);
			f.setVisible(true);
			return f;
		});
		flush();
		try {
			SimpleGranularityGanttChart chart = (SimpleGranularityGanttChart) frame.getContentPane().getComponent(0);
			List<String> shown = preview(chart, dialog -> {
			});
			assertTrue(shown.contains(PreviewDialog.class.getSimpleName()), "shown: " + shown);
			assertTrue(chart.getPrintManager() instanceof SimpleGranularityPrintManager);
			onEdt(() -> {
				PrintGanttChart pgc = chart.getPrintManager().getPrintGanttChart();
				assertFalse(printAll(pgc, chart.getPrintManager().getPageFormat()).isEmpty());
				return null;
			});
		} finally {
			onEdt(() -> {
				frame.dispose();
				return null;
			});
		}
	}

	/**
	 * Runs the chart's preview action; a timer hands each preview dialog to the given user and
	 * then closes every dialog that shows meanwhile.
	 * 
	 * @return the simple class names of the dialogs that showed
	 */
	private static List<String> preview(AbstractGanttChart chart, Consumer<PreviewDialog> user) {
		List<String> shown = new ArrayList<String>();
		onEdt(() -> {
			Action preview = chart.getActionMap().get(GanttChartActionMap.PRINT_PREVIEW);
			assertTrue(preview.isEnabled(), "preview is disabled");
			Timer closer = new Timer(200, e -> {
				for (Window window : Window.getWindows()) {
					if (window.isShowing() && window instanceof Dialog) {
						shown.add(window.getClass().getSimpleName());
						if (window instanceof PreviewDialog) {
							user.accept((PreviewDialog) window);
						}
						window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
					}
				}
			});
			closer.start();
			try {
				preview.actionPerformed(new ActionEvent(chart, ActionEvent.ACTION_PERFORMED, null));
			} finally {
				closer.stop();
			}
			return null;
		});
		flush();
		return shown;
	}

	/** Builds the print chart for the chart's context as the print manager does. */
	private PrintGanttChart printChart() {
		PrintContext context = fixture.chart.getPrintContexts()[0];
		context.validate();
		PrintGanttChart pgc = context.createPrintableGanttChart();
		pgc.copySettings(context);
		pgc.updateState();
		return pgc;
	}

	private static List<BufferedImage> printAll(Printable printable, PageFormat format) throws Exception {
		List<BufferedImage> pages = new ArrayList<BufferedImage>();
		for (int index = 0; index < 100; index++) {
			BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			int result = printable.print(g, format, index);
			g.dispose();
			if (result == Printable.NO_SUCH_PAGE) {
				return pages;
			}
			pages.add(image);
		}
		throw new AssertionError("no end of pages");
	}

	/** Whether the imageable area of the page (the whole image if format is null) is not all white. */
	private static boolean isPainted(BufferedImage image, PageFormat format) {
		int x0 = format == null ? 0 : (int) format.getImageableX();
		int y0 = format == null ? 0 : (int) format.getImageableY();
		int x1 = format == null ? image.getWidth() : (int) (x0 + format.getImageableWidth());
		int y1 = format == null ? image.getHeight() : (int) (y0 + format.getImageableHeight());
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				if (image.getRGB(x, y) != Color.WHITE.getRGB()) {
					return true;
				}
			}
		}
		return false;
	}

	/** Collects the components of the given type in the tree of the component. */
	private static <T> List<T> all(Component component, Class<T> type, List<T> found) {
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		} else if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				all(child, type, found);
			}
		}
		return found;
	}

	private static boolean sameColumns(BufferedImage a, BufferedImage b, int x0, int x1, int y1) {
		for (int y = 72; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				if (a.getRGB(x, y) != b.getRGB(x, y)) {
					return false;
				}
			}
		}
		return true;
	}

	/** Where the layer container's viewport starts in the sheet: the size of table and header. */
	private static Point bodyOrigin(PrintGanttChart pgc) {
		JViewport viewport = pgc.getLayerContainerScrollPane().getViewport();
		return SwingUtilities.convertPoint(viewport.getParent(), viewport.getLocation(), pgc);
	}

	/** A page with margins of one inch whose imageable area has the given size. */
	private static PageFormat format(double width, double height) {
		Paper paper = new Paper();
		paper.setSize(width + 144, height + 144);
		paper.setImageableArea(72, 72, width, height);
		PageFormat format = new PageFormat();
		format.setPaper(paper);
		return format;
	}

	private static int ceil(int a, int b) {
		return (a + b - 1) / b;
	}
}
