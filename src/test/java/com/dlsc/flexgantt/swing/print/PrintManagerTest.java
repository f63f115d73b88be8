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
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollBar;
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
import com.dlsc.flexgantt.swing.GridControl;
import com.dlsc.flexgantt.swing.SimpleGranularityGanttChart;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableRowHeader;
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
	 * A printer job prints the first two pages to a PostScript stream, which draws each page as
	 * bands of pixels at 300 dpi. Read back, every row shows its row number and its name on the
	 * first page and again on the second, where the tree table is repeated.
	 */
	@Test
	void printerJobPrintsTheRowsOnEveryPage() throws Exception {
		PrintGanttChart pgc = onEdt(this::printChart);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StreamPrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(null,
				"application/postscript")[0].getPrintService(out);
		// landscape, as the print manager prints
		PageFormat format = new PageFormat();
		format.setOrientation(PageFormat.LANDSCAPE);
		onEdt(() -> {
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintService(service);
			job.setPrintable(pgc, format);
			job.print(new HashPrintRequestAttributeSet(new PageRanges(1, 2)));
			return null;
		});
		String[] pages = out.toString("ISO-8859-1").split("%%Page:");
		assertEquals(3, pages.length);
		TreeTable table = pgc.getTreeTable();
		TreeTableRowHeader header = pgc.getTreeTableRowHeader();
		for (int page = 1; page < pages.length; page++) {
			BufferedImage image = bands(pages[page], format);
			for (int row = 0; row < table.getRowCount(); row++) {
				// without the line below the row
				Rectangle cells = table.getRowBounds(row);
				cells.height--;
				Rectangle number = new Rectangle(0, cells.y, header.getWidth(), cells.height);
				assertTrue(hasInk(image, format, SwingUtilities.convertRectangle(table, cells, pgc)), "page "
						+ page + ", row " + row);
				assertTrue(hasInk(image, format, SwingUtilities.convertRectangle(header, number, pgc)), "page "
						+ page + ", row number " + row);
			}
		}
	}

	/** Scroll bars and grid controls are for the screen: no part of them is on the sheet. */
	@Test
	void sheetShowsNoScrollBarsNorGridControls() {
		onEdt(() -> {
			PrintGanttChart pgc = printChart();
			List<JComponent> controls = new ArrayList<JComponent>(all(pgc, JScrollBar.class,
					new ArrayList<JScrollBar>()));
			controls.addAll(all(pgc, GridControl.class, new ArrayList<GridControl>()));
			// three scroll bars, the grid controls of the layer container and of the eventline
			assertEquals(5, controls.size());
			for (JComponent control : controls) {
				assertTrue(!control.isVisible() || control.getVisibleRect().isEmpty(), control.toString());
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

	/**
	 * Puts the bands of one page of a printer job's PostScript together into a picture of the
	 * page at 300 dpi. Each band is an RGB image whose lines are each run-length and then ASCII85
	 * encoded.
	 */
	private static BufferedImage bands(String page, PageFormat format) {
		Paper paper = format.getPaper();
		BufferedImage image = new BufferedImage((int) (paper.getWidth() * 300 / 72),
				(int) (paper.getHeight() * 300 / 72), BufferedImage.TYPE_INT_RGB);
		Matcher band = Pattern.compile("\\[(\\d+) 0 0 (\\d+) (\\d+) (\\d+)\\]concat.*?colorimage(.*?)imSave",
				Pattern.DOTALL).matcher(page);
		while (band.find()) {
			int width = Integer.parseInt(band.group(1));
			int left = Integer.parseInt(band.group(3));
			// the lines run from the bottom of the band up
			int bottom = Integer.parseInt(band.group(4)) + Integer.parseInt(band.group(2)) - 1;
			ByteArrayOutputStream lines = new ByteArrayOutputStream();
			for (String line : band.group(5).split("~>")) {
				lines.writeBytes(runLength(ascii85(line)));
			}
			byte[] rgb = lines.toByteArray();
			for (int i = 0; i + 2 < rgb.length; i += 3) {
				int pixel = i / 3;
				image.setRGB(left + pixel % width, bottom - pixel / width,
						(rgb[i] & 0xff) << 16 | (rgb[i + 1] & 0xff) << 8 | rgb[i + 2] & 0xff);
			}
		}
		return image;
	}

	/**
	 * The padding completes the last group; the bytes it adds lie past the end of the run-length
	 * data and are not read.
	 */
	private static byte[] ascii85(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long group = 0;
		int count = 0;
		for (char c : (text.replaceAll("\\s", "").replace("z", "!!!!!") + "uuuu").toCharArray()) {
			group = group * 85 + c - '!';
			if (++count == 5) {
				for (int shift = 24; shift >= 0; shift -= 8) {
					out.write((int) (group >> shift));
				}
				group = 0;
				count = 0;
			}
		}
		return out.toByteArray();
	}

	private static byte[] runLength(byte[] in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length && in[i] != (byte) 128;) {
			int n = in[i++] & 0xff;
			if (n < 128) {
				out.write(in, i, n + 1);
				i += n + 1;
			} else {
				for (int k = n; k < 257; k++) {
					out.write(in[i]);
				}
				i++;
			}
		}
		return out.toByteArray();
	}

	/** Whether the part of the sheet, printed at scale 1, has dark pixels on the picture of the page. */
	private static boolean hasInk(BufferedImage page, PageFormat format, Rectangle part) {
		AffineTransform toPixels = AffineTransform.getScaleInstance(300 / 72d, 300 / 72d);
		toPixels.concatenate(new AffineTransform(format.getMatrix()));
		toPixels.translate(format.getImageableX(), format.getImageableY());
		Rectangle pixels = toPixels.createTransformedShape(part).getBounds();
		for (int y = pixels.y; y < pixels.getMaxY(); y++) {
			for (int x = pixels.x; x < pixels.getMaxX(); x++) {
				Color c = new Color(page.getRGB(x, y));
				if (c.getRed() + c.getGreen() + c.getBlue() < 200) {
					return true;
				}
			}
		}
		return false;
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
