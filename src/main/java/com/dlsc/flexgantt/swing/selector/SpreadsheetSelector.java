/*
 * Shows a popup list from which the user picks the Gantt chart's active spreadsheet or turns
 * spreadsheets off. The inner panel fills a list model with an "Off" placeholder followed by each
 * spreadsheet from the chart model, and preselects the chart's active one. It registers itself as
 * the selection listener only after that, so the preselection does not write back to the chart. A
 * later selection sets the chart's active spreadsheet, or null for the placeholder, and hides the
 * selector. Mouse listeners keep the hovered row in focusedRow, which the cell renderer reads to
 * paint that row inverted.
 */
package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.icons.BlankIcon;
import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ISpreadsheet;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SpreadsheetSelector extends Selector {
    private AbstractGanttChart ganttChart;

    public SpreadsheetSelector(JComponent comp, AbstractGanttChart ganttChart) {
        super(Messages.getString("SpreadsheetSelector.TITLE"), comp, Location.ABOVE);
        this.ganttChart = ganttChart;

        setContentComponent(new SpreadsheetPanel());
    }

    private class SpreadsheetPanel extends JPanel implements ListSelectionListener {
        private JList list;
        /**
         * Index of the row under the pointer, or -1 when there is none; the renderer compares each
         * cell index against it.
         */
        private int focusedRow = -1;
        /**
         * Always the first list entry. NoSpreadsheet does not override equals, so the check in
         * valueChanged matches only this one instance.
         */
        private ISpreadsheet noSpreadsheet = new NoSpreadsheet();

        protected SpreadsheetPanel() {
            setLayout(new BorderLayout());

            setOpaque(false);

            list = new JList();
            list.setCellRenderer(new SpreadsheetListCellRenderer());
            list.setOpaque(false);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            list.setBorder(new EmptyBorder(10, 10, 10, 10));

            list.addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    // The panel repaints only when the hovered index actually changes, not on
                    // every mouse move.
                    int row = list.locationToIndex(e.getPoint());
                    if (row != focusedRow) {
                        focusedRow = row;
                        repaint();
                    }
                }
            });
            list.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseExited(MouseEvent e) {
                    // Resetting on exit keeps the last hovered row from staying highlighted after
                    // the pointer leaves the list.
                    focusedRow = -1;
                    repaint();
                }
            });

            JScrollPane scroll = new JScrollPane(list);
            scroll.setBorder(null);
            scroll.setOpaque(false);
            scroll.setViewportBorder(null);
            scroll.getViewport().setBorder(null);
            scroll.getViewport().setOpaque(false);
            // With no vertical scrollbar, all rows must fit; updateList sets the visible row count
            // to the item count so the list's preferred height covers every entry.
            scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

            add(BorderLayout.CENTER, scroll);

            updateList();
        }

        public void valueChanged(ListSelectionEvent e) {
            // Intermediate events, such as those during a mouse drag, are ignored; only the final
            // selection counts.
            if (!e.getValueIsAdjusting()) {
                ISpreadsheet spreadsheet = (ISpreadsheet) list.getSelectedValue();
                // A cleared selection yields null and changes nothing.
                if (spreadsheet == null) {
                    return;
                }
                if (spreadsheet.equals(noSpreadsheet)) {
                    ganttChart.setActiveSpreadsheet(null);
                } else {
                    ganttChart.setActiveSpreadsheet(spreadsheet);
                }
                // Picking any entry closes the selector.
                SpreadsheetSelector.this.setVisible(false);
            }
        }

        private void updateList() {
            // The listener is detached while rebuilding so that setModel and setSelectedValue do
            // not fire valueChanged, which would reset the active spreadsheet and hide the
            // selector.
            list.getSelectionModel().removeListSelectionListener(this);

            DefaultListModel listModel = new DefaultListModel();
            IGanttChartModel<?, ?> ganttModel = ganttChart.getModel();
            Iterator<ISpreadsheet> spreadsheets = ganttModel.getSpreadsheets();
            listModel.removeAllElements();
            // The placeholder goes first, so with two model spreadsheets the list holds three
            // entries: "Off" and then the two.
            listModel.addElement(noSpreadsheet);
            while (spreadsheets.hasNext()) {
                listModel.addElement(spreadsheets.next());
            }

            list.setModel(listModel);
            list.setVisibleRowCount(listModel.getSize());

            ISpreadsheet active = ganttChart.getActiveSpreadsheet();
            if (active != null) {
                list.setSelectedValue(active, true);
            } else {
                list.setSelectedValue(noSpreadsheet, true);
            }
            list.getSelectionModel().addListSelectionListener(this);
        }

        /**
         * Renders each entry as a label with a selection icon; the hovered row is drawn white on
         * black.
         */
        private class SpreadsheetListCellRenderer extends JLabel implements ListCellRenderer {
            private Icon selectionIcon;
            private Icon notSelectedIcon;
            private boolean focused;

            protected SpreadsheetListCellRenderer() {
                setOpaque(false);

                selectionIcon = IconRegistry.getIcon(IconId.SELECTION_INDICATOR);
                // A blank icon of the same size keeps the text of selected and unselected rows
                // aligned.
                notSelectedIcon = new BlankIcon(selectionIcon.getIconWidth(), selectionIcon.getIconHeight());
            }

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                ISpreadsheet spreadsheet = (ISpreadsheet) value;
                setText(spreadsheet.getName());
                setForeground(Color.BLACK);
                if (isSelected) {
                    setIcon(selectionIcon);
                } else {
                    setIcon(notSelectedIcon);
                }
                // Only the hovered row is opaque; the other rows stay transparent over the
                // non-opaque list.
                focused = index == focusedRow;
                setOpaque(focused);

                if (focused) {
                    setForeground(Color.WHITE);
                    setBackground(Color.BLACK);
                }
                return this;
            }

        }

        /**
         * Placeholder entry whose name "Off" is the only value the renderer shows; it has no
         * granularity and a cell width of zero.
         */
        class NoSpreadsheet implements ISpreadsheet {
            public String getName() {
                return "Off";
            }

            public IGranularity<?> getGranularity() {
                return null;
            }

            public int getCellWidth() {
                return 0;
            }

            public Class getDefaultValueType() {
                return null;
            }
        }

    }

}
