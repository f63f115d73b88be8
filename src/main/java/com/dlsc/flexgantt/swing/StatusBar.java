package com.dlsc.flexgantt.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * A status bar with a status text on the left and a row of items (labels,
 * progress bars) on the right. Groups of items can be divided by separators,
 * which are drawn as vertical lines or, if the separators are not visible,
 * only leave a gap.
 * 
 * @see GanttChartStatusBar
 */
public class StatusBar extends JPanel {

	/** The gap in pixels between two items and around a separator. */
	private static final int GAP = 4;

	private JLabel statusLabel;

	private JPanel itemPanel;

	private boolean separatorsVisible;

	/**
	 * Creates a status bar with visible separators.
	 */
	public StatusBar() {
		this(true);
	}

	/**
	 * Creates a status bar.
	 * 
	 * @param separatorsVisible
	 *            if true the separators are drawn as lines, else they only
	 *            leave a gap
	 */
	public StatusBar(boolean separatorsVisible) {
		super(new BorderLayout());
		this.separatorsVisible = separatorsVisible;
		setBorder(BorderFactory.createEmptyBorder(2, GAP, 2, GAP));

		statusLabel = new JLabel(" "); //$NON-NLS-1$
		add(BorderLayout.CENTER, statusLabel);

		itemPanel = new JPanel();
		itemPanel.setOpaque(false);
		itemPanel.setLayout(new BoxLayout(itemPanel, BoxLayout.X_AXIS));
		add(BorderLayout.EAST, itemPanel);
	}

	/**
	 * Shows the specified text in the status area on the left.
	 * 
	 * @param status
	 *            the status text, null clears it
	 */
	public void setStatus(String status) {
		// A blank keeps the label's height when the status is cleared.
		if (status == null || status.length() == 0) {
			statusLabel.setText(" "); //$NON-NLS-1$
		} else {
			statusLabel.setText(status);
		}
	}

	/**
	 * Appends an item to the right part of the status bar.
	 * 
	 * @param item
	 *            the item component
	 */
	public void addItem(JComponent item) {
		if (itemPanel.getComponentCount() > 0) {
			itemPanel.add(Box.createHorizontalStrut(GAP));
		}
		itemPanel.add(item);
		itemPanel.revalidate();
	}

	/**
	 * Appends a separator to the right part of the status bar.
	 */
	public void addSeparator() {
		itemPanel.add(Box.createHorizontalStrut(GAP));
		if (separatorsVisible) {
			JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
			Dimension size = new Dimension(separator.getPreferredSize().width,
					statusLabel.getPreferredSize().height);
			separator.setPreferredSize(size);
			separator.setMaximumSize(size);
			itemPanel.add(separator);
		}
		itemPanel.revalidate();
	}

	/**
	 * Removes all items and separators; the status text stays.
	 */
	public void removeAllItems() {
		itemPanel.removeAll();
		itemPanel.revalidate();
		itemPanel.repaint();
	}
}
