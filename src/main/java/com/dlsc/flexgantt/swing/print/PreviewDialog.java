package com.dlsc.flexgantt.swing.print;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.timeline.AbstractTimelineControlPanel;
import com.dlsc.flexgantt.swing.util.DropShadowBorder;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A modal dialog that shows the pages of a print manager's {@link PrintGanttChart} one at a time
 * before they are printed. The user can change the page format, the scale, which parts are
 * repeated on every page, and the printed time span and granularity. {@link #setVisible(boolean)}
 * blocks until the dialog closes; {@link #isCancelled()} then tells whether the user chose to
 * print.
 */
public class PreviewDialog extends JDialog {

	/** Space around the page in the page panel. */
	private static final int PAGE_MARGIN = 20;

	/** Width of the shadow right of and below the page. */
	private static final int SHADOW_SIZE = 6;

	private final IPrintManager printManager;

	private boolean cancelled = true;
	private int pageIndex;
	private int pageCount = 1;

	private PagePanel pagePanel;
	private JLabel pageLabel;
	private JButton previousButton;
	private JButton nextButton;
	private JSpinner scaleSpinner;
	private JCheckBox headerBox;
	private JCheckBox treeTableBox;
	private AbstractTimelineControlPanel<?> timelinePanel;

	/**
	 * Set while the controls are filled from the print setup, so that their listeners do not
	 * write the same values back.
	 */
	private boolean updatingControls;

	public PreviewDialog(Frame owner, IPrintManager manager) {
		super(owner, Messages.getString("PreviewDialog.TITLE"), true);
		this.printManager = manager;
		init();
	}

	public PreviewDialog(Dialog owner, IPrintManager manager) {
		super(owner, Messages.getString("PreviewDialog.TITLE"), true);
		this.printManager = manager;
		init();
	}

	private void init() {
		// Closing the window counts as cancel.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close(true);
			}
		});

		JPanel content = new JPanel(new BorderLayout(10, 10));
		content.setBorder(new EmptyBorder(10, 10, 10, 10));
		setContentPane(content);

		content.add(BorderLayout.NORTH, createToolBar());
		content.add(BorderLayout.WEST, createTimeSpanPanel());

		pagePanel = new PagePanel();
		pagePanel.setPreferredSize(new Dimension(600, 450));
		content.add(BorderLayout.CENTER, pagePanel);

		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(BorderLayout.WEST, createNavigationPanel());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton printButton = new JButton(Messages.getString("PreviewDialog.PRINT"));
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(false);
			}
		});
		JButton cancelButton = new JButton(Messages.getString("PreviewDialog.CANCEL"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(true);
			}
		});
		buttonPanel.add(printButton);
		buttonPanel.add(cancelButton);
		southPanel.add(BorderLayout.EAST, buttonPanel);
		content.add(BorderLayout.SOUTH, southPanel);
		getRootPane().setDefaultButton(printButton);

		pack();
	}

	/**
	 * Creates the row of controls above the page: page setup, scale and repeated parts.
	 */
	private JPanel createToolBar() {
		JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));

		JButton pageSetupButton = new JButton(Messages.getString("PreviewDialog.PAGE_SETUP"));
		pageSetupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PageFormat format = printManager.getPageFormat();
				// pageDialog returns the format it was given when the user cancels.
				PageFormat newFormat = printManager.getPrinterJob().pageDialog(format);
				if (newFormat != format) {
					printManager.setPageFormat(newFormat);
					updatePages();
				}
			}
		});
		toolBar.add(pageSetupButton);

		toolBar.add(new JLabel(Messages.getString("PreviewDialog.SCALE")));
		// The scale is edited in percent.
		scaleSpinner = new JSpinner(new SpinnerNumberModel(100, 10, 400, 10));
		scaleSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (!updatingControls) {
					getPrintSetup().setScale(((Number) scaleSpinner.getValue()).intValue() / 100.0);
					updatePages();
				}
			}
		});
		toolBar.add(scaleSpinner);

		headerBox = new JCheckBox(Messages.getString("PreviewDialog.REPEAT_HEADER"));
		treeTableBox = new JCheckBox(Messages.getString("PreviewDialog.REPEAT_TREE_TABLE"));
		ActionListener repeatListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PrintSetup setup = getPrintSetup();
				setup.setHeaderRepeated(headerBox.isSelected());
				setup.setTreeTableRepeated(treeTableBox.isSelected());
				updatePages();
			}
		};
		headerBox.addActionListener(repeatListener);
		treeTableBox.addActionListener(repeatListener);
		toolBar.add(headerBox);
		toolBar.add(treeTableBox);

		return toolBar;
	}

	/**
	 * Creates the page navigation shown below the page: previous page, page number, next page.
	 */
	private JPanel createNavigationPanel() {
		JPanel navigation = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
		previousButton = new JButton(IconRegistry.getIcon(IconId.PAGE_EARLIER));
		previousButton.setToolTipText(Messages.getString("PreviewDialog.PREVIOUS_PAGE"));
		previousButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPage(pageIndex - 1);
			}
		});
		nextButton = new JButton(IconRegistry.getIcon(IconId.PAGE_LATER));
		nextButton.setToolTipText(Messages.getString("PreviewDialog.NEXT_PAGE"));
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPage(pageIndex + 1);
			}
		});
		pageLabel = new JLabel();
		navigation.add(previousButton);
		navigation.add(pageLabel);
		navigation.add(nextButton);
		return navigation;
	}

	/**
	 * Creates the panel that edits the printed time span and granularity. The manager supplies the
	 * control panel that fits the chart's time model.
	 */
	private JPanel createTimeSpanPanel() {
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("PreviewDialog.TIME_SPAN")));

		timelinePanel = printManager.createTimelineControlPanel(printManager.getPrintGanttChart().getTimeline());
		panel.add(BorderLayout.NORTH, timelinePanel);

		JButton applyButton = new JButton(Messages.getString("PreviewDialog.APPLY"));
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyTimeSpan();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttonPanel.add(applyButton);
		panel.add(BorderLayout.CENTER, buttonPanel);
		return panel;
	}

	/**
	 * Applies the edited span and granularity to the print chart. The span is also stored in the
	 * print context, so a later print request of the same chart prints it again.
	 */
	private void applyTimeSpan() {
		if (timelinePanel.isValidSettings()) {
			timelinePanel.applySettings();
			PrintGanttChart chart = printManager.getPrintGanttChart();
			printManager.getPrintContext().setTimeSpan(chart.getTimeSpan());
			chart.updateState();
		} else {
			JOptionPane.showMessageDialog(this, Messages.getString("PreviewDialog.INVALID_TIME_SPAN"),
					Messages.getString("PreviewDialog.TITLE"), JOptionPane.WARNING_MESSAGE);
		}
	}

	private PrintSetup getPrintSetup() {
		return printManager.getPrintGanttChart().getPrintSetup();
	}

	/**
	 * Fills the controls from the print chart before the dialog is shown; the dialog starts as
	 * cancelled until the user presses print. Showing blocks until the dialog closes.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			cancelled = true;
			updatingControls = true;
			try {
				PrintSetup setup = getPrintSetup();
				scaleSpinner.setValue(Integer.valueOf((int) Math.round(setup.getScale() * 100)));
				headerBox.setSelected(setup.isHeaderRepeated());
				treeTableBox.setSelected(setup.isTreeTableRepeated());
			} finally {
				updatingControls = false;
			}
			timelinePanel.updateControlPanel();
			pageIndex = 0;
			updatePages();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}

	/**
	 * Counts the pages again and shows the current page, or the last one if there are fewer pages
	 * now. The print chart calls it after it laid itself out anew.
	 */
	public void updatePages() {
		PageFormat format = printManager.getPageFormat();
		pageCount = printManager.getPrintGanttChart().getPageCount(format);
		showPage(Math.min(pageIndex, pageCount - 1));
	}

	private void showPage(int index) {
		pageIndex = Math.max(0, Math.min(index, pageCount - 1));
		pageLabel.setText(MessageFormat.format(Messages.getString("PreviewDialog.PAGE"), pageIndex + 1, pageCount));
		previousButton.setEnabled(pageIndex > 0);
		nextButton.setEnabled(pageIndex < pageCount - 1);
		pagePanel.repaint();
	}

	private void close(boolean cancel) {
		cancelled = cancel;
		setVisible(false);
	}

	/**
	 * Returns whether the user closed the dialog without choosing to print.
	 * 
	 * @return true if printing was cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Paints the current page as a white sheet with a shadow, scaled to fit the panel.
	 */
	private class PagePanel extends JPanel {

		private final DropShadowBorder shadow = new DropShadowBorder(Color.BLACK, SHADOW_SIZE);

		PagePanel() {
			setBackground(Color.GRAY);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			PageFormat format = printManager.getPageFormat();
			double scale = Math.min((getWidth() - 2 * PAGE_MARGIN) / format.getWidth(),
					(getHeight() - 2 * PAGE_MARGIN) / format.getHeight());
			if (scale <= 0) {
				return;
			}
			int width = (int) (format.getWidth() * scale);
			int height = (int) (format.getHeight() * scale);
			int x = (getWidth() - width) / 2;
			int y = (getHeight() - height) / 2;

			shadow.paintBorder(this, g, x, y, width + SHADOW_SIZE, height + SHADOW_SIZE);
			g.setColor(Color.WHITE);
			g.fillRect(x, y, width, height);

			Graphics2D page = (Graphics2D) g.create(x, y, width, height);
			try {
				page.scale(scale, scale);
				printManager.getPrintGanttChart().print(page, format, pageIndex);
			} finally {
				page.dispose();
			}
		}
	}
}
