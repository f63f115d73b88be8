/*
 * Prints a Gantt chart described by a print context, after either a preview dialog or the
 * printer's own dialog. The first print call builds the printable chart and the printer job, and
 * picks a default landscape page unless one was already set; later calls reuse all three. Each
 * call copies the context's settings into the chart and asks the user. Unless the user cancels,
 * printing then runs on a background daemon thread.
 */
package com.dlsc.flexgantt.swing.print;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A abstract implementation of the {@link com.dlsc.flexgantt.swing.print.IPrintManager} interface.
 */
public abstract class AbstractPrintManager implements IPrintManager {

    private static final Logger LOGGER = Logger.getLogger(AbstractPrintManager.class.getName());

    /**
     * Created on the first preview request and kept for every later preview.
     */
    private PreviewDialog previewDialog;
    private PrinterJob printerJob;
    private PageFormat pageFormat;

    private PrintContext printContext;
    private PrintGanttChart printGanttChart;
    /**
     * Guards the one-time setup, so the chart and job built on the first call serve all later
     * calls.
     */
    private boolean initialized;

    /**
     * Constructor.
     */
    public AbstractPrintManager() {
    }

    /** {@inheritDoc} */
    @Override
    public void print(final JComponent parentComponent, final PrintContext printContext, boolean preview) {

        this.printContext = printContext;

        // Validates the context before any state is built or reused.
        this.printContext.validate();

        if (!initialized) {
            this.printGanttChart = printContext.createPrintableGanttChart();
            this.printGanttChart.setPreviewDialog(previewDialog);

            this.printerJob = PrinterJob.getPrinterJob();
            this.printerJob.setJobName("Gantt Chart");

            // A format given through setPageFormat before the first print is kept instead of the
            // default.
            if (this.pageFormat == null) {
                this.pageFormat = this.printerJob.defaultPage();
                this.pageFormat.setOrientation(PageFormat.LANDSCAPE);
            }

            initialized = true;
        }

        // Runs on every call because the chart is built only once, so a changed context must be
        // copied in again.
        printGanttChart.copySettings(printContext);
        printGanttChart.updateState();

        boolean cancelled = false;

        if (preview) {

            if (previewDialog == null) {
                previewDialog = createPreviewDialog(parentComponent);
            }

            printGanttChart.setPreviewDialog(previewDialog);

            previewDialog.setVisible(true);

            cancelled = previewDialog.isCancelled();

        } else {

            // The printer dialog returns false when the user cancels, so the result is inverted.
            cancelled = !printerJob.printDialog();

        }

        if (!cancelled) {

            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Locking on the shared job keeps two print threads from interleaving
                        // setPrintable and print.
                        synchronized (printerJob) {
                            printerJob.setPrintable(printGanttChart, pageFormat);
                            printerJob.print();
                        }
                    } catch (PrinterException ex) {
                        ex.printStackTrace();
                        LOGGER.throwing(getClass().getName(), "print()", ex);
                    }
                }
            };
            thread.setName("FlexGanttPrintThread");
            // As a daemon, an unfinished print does not keep the JVM alive.
            thread.setDaemon(true);
            thread.start();

        } else {
            LOGGER.fine("print job was cancelled");
        }

    }

    /**
     * Creates the preview dialog.
     *
     * @param parentComponent the parent component which we will use to find the parent window to
     * set up the dialog relative to
     * @return the newly created preview dialog
     */
    protected PreviewDialog createPreviewDialog(JComponent parentComponent) {
        // A component that is not inside a window yields null here and ends in the exception
        // below.
        Window window = SwingUtilities.getWindowAncestor(parentComponent);
        if (window instanceof Frame) {
            return new PreviewDialog((Frame) window, this);
        } else if (window instanceof Dialog) {
            return new PreviewDialog((Dialog) window, this);
        } else {
            throw new IllegalStateException("unable to create preview dialog, window ancestor is not an instance of Frame or Dialog");
        }
    }

    /** {@inheritDoc} */
    @Override
    public PageFormat getPageFormat() {
        // Stays null until the first print unless setPageFormat was called.
        return pageFormat;
    }

    /** {@inheritDoc} */
    @Override
    public PrinterJob getPrinterJob() {
        return printerJob;
    }

    /** {@inheritDoc} */
    @Override
    public PrintContext getPrintContext() {
        return printContext;
    }

    /** {@inheritDoc} */
    @Override
    public void setPageFormat(PageFormat format) {
        // A format set here is used instead of the default landscape page and persists across
        // calls.
        this.pageFormat = format;
    }

    /** {@inheritDoc} */
    @Override
    public PrintGanttChart getPrintGanttChart() {
        return printGanttChart;
    }

}
