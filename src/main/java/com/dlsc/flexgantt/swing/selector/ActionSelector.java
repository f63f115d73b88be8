package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.AbstractGanttChartActionMap;
import com.dlsc.flexgantt.swing.util.TableUtils;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Gantt-Chart Selector that displays a list with KeyStroke-Actions.
 */
public class ActionSelector extends Selector {

    /**
     * Creates a new ActionSelector for the given parent component and Gantt-Chart.
     * The user can the use this selector for e.g. previewing all available key-combinations.
     *
     * @param parentComponent parent component
     * @param gc gantt-chart whose action map is used to get all actions
     */
    public ActionSelector(JComponent parentComponent, AbstractGanttChart gc) {
        // The selector opens above the parent component, titled from the message bundle.
        super(Messages.getString("ActionSelector.TITLE"), parentComponent, Location.ABOVE);

        Box box = new Box(BoxLayout.Y_AXIS);
        box.setOpaque(false);
        // The cast requires the chart's action map to be an AbstractGanttChartActionMap, because
        // categories and their actions are only read from that type.
        AbstractGanttChartActionMap actionMap = (AbstractGanttChartActionMap) gc.getActionMap();
        
        Iterator<String> categories = actionMap.getCategories();

        // Create a KeyStroke-Action-Panel for all categories
        int actionColumnWidth = 0;
        while (categories.hasNext()) {
            KeyStrokePanel panel = new KeyStrokePanel(categories.next(), actionMap, gc);
            // Tracks the widest preferred action-column width over all category tables, so that
            // every table can be given the same width below.
            actionColumnWidth = Math.max(actionColumnWidth, panel.getActionColumn().getPreferredWidth());
            box.add(panel);
        }
        
        //Set the windth of the action-columns
        for (Component comp : box.getComponents()) {  
        	// Only KeyStrokePanels are ever added to the box, so this cast holds for every child.
        	KeyStrokePanel panel = ((KeyStrokePanel)comp);
        	TableColumn col = panel.getActionColumn();
        	// Pinning min and max to one width keeps the keystroke columns of all category tables
        	// aligned under each other.
        	col.setMinWidth(actionColumnWidth);
        	col.setMaxWidth(actionColumnWidth);
        }

        JScrollPane pane = new JScrollPane(box);
        
        pane.setOpaque(false);
        pane.getViewport().setOpaque(false);
        pane.setBorder(null);
        // Caps the popup at 400 x 300 pixels; longer lists scroll inside the pane.
        pane.setMaximumSize(new Dimension(400, 300));
        setContentComponent(pane);
    }
    
    /**
     * Internal class used to display category-KeyStrokes.
     * A KeyStrokePanel consists of a JTable with two columns. The first column displays the
     * action name and the second column the assigned keystrokes.
     */
    class KeyStrokePanel extends JPanel {

        private TableColumn actionColumn;
        /**
         * @param category action category to be displayed
         * @param actionMap GanttChartActionMap
         * @param gc GanttChart from which to get the input-maps
         */
        protected KeyStrokePanel(String category, AbstractGanttChartActionMap actionMap, final AbstractGanttChart gc) {
            setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5), new TitledBorder(category)));
            setOpaque(false);

            String actionColumnName = Messages.getString("ActionSelector.COLUMN_TEXT");
            
            // Column order matters: the renderer treats column index 1 as the keystroke column and
            // makes it bold.
            String[] cols = new String[]{ actionColumnName, Messages.getString("ActionSelector.COLUMN_STROKE")};

            Iterator<String> actions = actionMap.getCategoryActions(category);
            // The actions are copied into a list so their count is known before the row array is
            // sized.
            List<String> actionList = new LinkedList<String>();
            while (actions.hasNext()) {
                String action = (String) actions.next();
                actionList.add(action);
            }

            Object[][] rows = new Object[actionList.size()][2];
            for (int i = 0; i < rows.length; i++) {
                String actionId = (String) actionList.get(i);
                Action action = (Action) actionMap.get(actionId);
                // The Action object itself is stored, not its name, because the renderer reads
                // NAME and SMALL_ICON from it and the click handler invokes it.
                rows[i][0] = action;
                rows[i][1] = getKeyStrokes(actionId, gc);
            }

            // Editing is disabled so that a click runs the row's action instead of starting a cell
            // editor.
            final JTable table = new JTable(rows, cols) {

                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };
            // The row must fit both a text line and an icon with 2 pixels to spare, e.g. a 15 px
            // font and a 16 px icon give 18.
            table.setRowHeight(Math.max(table.getFontMetrics(table.getFont()).getHeight(),
                    IconRegistry.getIconDimension().height + 2));
            table.setRowSelectionAllowed(false);
            table.setColumnSelectionAllowed(false);
            table.setShowGrid(false);
            table.setDefaultRenderer(Object.class, new SelectorRenderer());
            table.setOpaque(false);
            setLayout(new BorderLayout());

            TableUtils.autoResizeTable(table, false, 10);

            // "North" keeps the table at its preferred height instead of stretching it over the
            // panel.
            add("North", table);
            table.addMouseListener(new MouseAdapter() {

                /**
                 * Executes the action associated with the clicked row.
                 */
                public void mouseClicked(MouseEvent e) {
                    // Only a click count of 1 triggers, so a double click runs the action once,
                    // not twice.
                    if (e.getClickCount() == 1) {
                        int row = table.rowAtPoint(e.getPoint());
                        Action action = (Action) table.getValueAt(row, 0);
                        if (action != null) {
                            String cmd = (String) action.getValue(Action.ACTION_COMMAND_KEY);
                            // ACTION_FIRST has the same value as ACTION_PERFORMED; the table is
                            // passed as the event source.
                            ActionEvent actionEvent = new ActionEvent(table, ActionEvent.ACTION_FIRST, cmd);
                            action.actionPerformed(actionEvent);
                        }
                    }
                }
            });
            // The column is looked up by its header text, so this must match the name used in the
            // column array.
            actionColumn = table.getColumn(actionColumnName);
        }
        
        /**
         * Returns all KeyStrokes under which the given action-id is registered.
         *
         * @param actionId the action-id
         * @param gc the gantt-chart
         * @return always a KeyStroke[] array
         */
        private KeyStroke[] getKeyStrokes(Object actionId, AbstractGanttChart gc) {
            // Collects strokes from all three focus conditions; a stroke bound in several of them
            // is listed once per map.
            List<KeyStroke> result = new LinkedList<KeyStroke>();
            int[] types = new int[]{AbstractGanttChart.WHEN_FOCUSED,
                    AbstractGanttChart.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                    AbstractGanttChart.WHEN_IN_FOCUSED_WINDOW};

            // Determine whether this stroke is associated with our action-id

            for (Integer mapType : types) {
                InputMap map = gc.getInputMap(mapType);
                // keys() lists only this map's own bindings, not those of its parent maps, and may
                // be null when there are none.
                KeyStroke[] strokes = map.keys();
                if (strokes != null) {
                    for (KeyStroke stroke : strokes) {
                        Object id = map.get(stroke);
                        if (id.equals(actionId)) {
                            result.add(stroke);
                        }
                    }
                }
            }
            
            int s = result.size();
            KeyStroke[] ks = new KeyStroke[s];
            
            // Always returns an array, which is empty when the action has no keystrokes.
            return result.toArray(ks);
        }

		public TableColumn getActionColumn() {
			return actionColumn;
		}
    }

    /**
     * Selector renderer used to render the label of an action and the assigned key-strokes.
     */
    class SelectorRenderer extends DefaultTableCellRenderer {

        /**
         * @inheritDoc
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JComponent comp = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Non-opaque cells let the selector's background show through.
            comp.setOpaque(false);

            // The renderer instance is shared by all cells, so the font and icon are reset on each
            // call; otherwise a bold font or icon would carry over to the next cell.
            setFont(table.getFont()); // Same font as the table
            setIcon(null);

            if (column == 1) { // Action KeyStroke column
                setFont(getFont().deriveFont(Font.BOLD));
            }

            if (value instanceof Action) { // Action description column
                Action action = (Action) value;
                setText((String) action.getValue(Action.NAME));

                Icon icon = (Icon) action.getValue(Action.SMALL_ICON);
                // A blank icon keeps action names aligned when some actions have no icon.
                if (icon == null) {
                    icon = IconRegistry.getIcon(IconId.BLANK);
                }
                setIcon(icon);
            } else if (value instanceof KeyStroke[]) { // Action KeyStroke column
                KeyStroke[] strokes = (KeyStroke[]) value;
                StringBuffer sb = new StringBuffer();
                int l = strokes.length;
                for (int i = 0; i < l; i++) {
                    KeyStroke stroke = strokes[i];

                    // Each stroke renders as modifiers plus key, e.g. "Ctrl+Shift+S"; the exact
                    // texts are platform and locale dependent.
                    String modText = "";
                    if (stroke.getModifiers() != 0) {
                        modText = KeyEvent.getKeyModifiersText(stroke.getModifiers()) + "+";
                    }

                    String keyText = KeyEvent.getKeyText(stroke.getKeyCode());

                    // Entries are separated by ", " with none after the last; an empty array
                    // yields empty text.
                    if (i < l - 1) {
                        sb.append(modText + keyText + ", ");
                    } else {
                        sb.append(modText + keyText);
                    }
                }
                setText(sb.toString());
            }

            return comp;
        }
    }
}
