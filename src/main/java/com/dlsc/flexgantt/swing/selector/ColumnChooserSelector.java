package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.ColumnChooser;
import com.dlsc.flexgantt.swing.util.WindowsCornerIcon;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Gantt-Chart selector that displays a column chooser which is used to add or remove columns
 * from the tree-table area.
 */
public class ColumnChooserSelector extends Selector implements MouseListener, MouseMotionListener {

    private ColumnChooser chooser;
    private Point dragStart;
    private JPanel buttonPanel;
    private JButton closeButton;
    private JPanel contentPanel = new JPanel();
    private JLabel resizeIconLabel;

    /**
     * Creates a new ColumnChooserSelector for the given parent component and Gantt-Chart.
     * @param parentComponent parent component
     * @param gc Gantt-Chart whose columns are being chosen
     */
    public ColumnChooserSelector(JComponent parentComponent, AbstractGanttChart gc) {
        super(Messages.getString("ColumnChooserSelector.TITLE"), parentComponent, Location.BELOW);
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add("Center", chooser = new ColumnChooser(gc));
        contentPanel.setOpaque(false);
        chooser.setOpaque(false);

        // Create a button panel for the close-button
        JPanel footerPanel = getFooterPanel();
        // The footer's existing content is discarded and replaced by the close button and the
        // resize grip.
        footerPanel.removeAll();
        footerPanel.setOpaque(false);
        footerPanel.setLayout(new BorderLayout());
        buttonPanel = new JPanel();
        footerPanel.add("Center", buttonPanel);
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setOpaque(false);

        closeButton = new JButton(Messages.getString("ColumnChooserSelector.CLOSE_BUTTON"));
        closeButton.setOpaque(false);
        closeButton.setToolTipText(Messages.getString("ColumnChooserSelector.CLOSE_TOOLTIP"));
        buttonPanel.add(closeButton);
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        // The corner icon acts as a resize grip; this selector handles presses and drags on it.
        resizeIconLabel = new JLabel(new WindowsCornerIcon());
        resizeIconLabel.setVerticalAlignment(JLabel.BOTTOM);
        resizeIconLabel.addMouseListener(this);
        resizeIconLabel.addMouseMotionListener(this);
        footerPanel.add("East", resizeIconLabel);
        footerPanel.setBorder(new EmptyBorder(2, 2, 0, 0));
        setContentComponent(contentPanel);
    }

    /**
     * {@inheritDoc}
     */
    public void setVisible(boolean b) {
        if (b) {
            // Refreshes the columns that can be added each time the selector is shown.
            chooser.updateLists();     // Update the available columns to be added
        }

        super.setVisible(b);
    }

    /**
     * {@inheritDoc}
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    public void mousePressed(MouseEvent e) {
        // Stored in the grip label's coordinates and never updated during the drag.
        dragStart = e.getPoint();
    }

    /**
     * {@inheritDoc}
     */
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    public void mouseDragged(MouseEvent e) {
        Point p = e.getPoint();
        // The grip is laid out again at the new corner after each step, so the offset from the
        // press point relative to the label is the growth since the last event; e.g. a 10 px drag
        // right adds 10 once.
        int w = getWidth() + (p.x - dragStart.x);
        int h = getHeight() + (p.y - dragStart.y);
        JPanel panel = (JPanel) getContentPane();

        // Requires the content pane to be a JPanel that has a border.
        Insets insets = panel.getBorder().getBorderInsets(panel);

        JPanel footerPanel = getFooterPanel();
        JLabel titleLabel = getTitleLabel();

        Dimension ps = titleLabel.getPreferredSize();

        // The chooser gets the new size minus border insets, footer height, title height and 4
        // pixels, e.g. h = 300, footer 30, title 20 and insets 5 + 5 leave 236.
        chooser.setPreferredSize(new Dimension(w - insets.left - insets.right, h - footerPanel.getHeight() - ps.height - insets.top - insets.bottom - 4));
        // The top-left corner stays fixed; only the size follows the drag.
        setBounds(getLocation().x, getLocation().y, w, h);
        // Layout is redone at once so the grip follows the pointer during the drag.
        doLayout();
        invalidate();
        validateTree();
    }

    /**
     * {@inheritDoc}
     */
    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Returns the column chooser associated with this selector.
     *
     * @return column chooser
     */
    public ColumnChooser getColumnChooser() {
        return chooser;
    }

    /**
     * Returns the button-panel at the bottom of this selector.
     *
     * @return button-panel
     */
    public JPanel getButtonPanel() {
        return buttonPanel;
    }

    /**
     * Returns the close-button associated with this selector.
     *
     * @return close-button
     */
    public JButton getCloseButton() {
        return closeButton;
    }

    /**
     * Returns the content panel.
     *
     * @return content panel
     */
    public JPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * Returns the label associated with the resize icon.
     * @return label with resize icon
     */
    public JLabel getResizeIconLabel() {
        return resizeIconLabel;
    }
}
