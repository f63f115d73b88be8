/*
 * Builds a Swing tool bar whose buttons run actions on one Gantt chart, with the buttons picked
 * from a set of Control values, and keeps its toggle buttons in step with that chart. update binds
 * the bar to a chart: it moves the property listener and the eventline component listener from the
 * old chart to the new one, then setMode rebuilds every button. setMode fills controlButtonMap,
 * which updateToolBar and getButton read, so toggle states are refreshed after each rebuild and
 * whenever the chart or the eventline reports a change. The right-click menu switches between
 * icons, text, or both by calling setMode again. When built from a multi-chart container, the bar
 * rebinds itself to each newly selected chart.
 */
package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.swing.action.dateline.ZoomInAction;
import com.dlsc.flexgantt.swing.action.dateline.ZoomOutAction;
import com.dlsc.flexgantt.swing.action.gantt.AlignEndTimesAction;
import com.dlsc.flexgantt.swing.action.gantt.AlignStartTimesAction;
import com.dlsc.flexgantt.swing.action.gantt.AllObjectsAction;
import com.dlsc.flexgantt.swing.action.gantt.ClearPinnedPopupsAction;
import com.dlsc.flexgantt.swing.action.gantt.CollapseAllAction;
import com.dlsc.flexgantt.swing.action.gantt.CrosshairAction;
import com.dlsc.flexgantt.swing.action.gantt.EarliestObjectsAction;
import com.dlsc.flexgantt.swing.action.gantt.ExpandAllAction;
import com.dlsc.flexgantt.swing.action.gantt.GridAction;
import com.dlsc.flexgantt.swing.action.gantt.LatestObjectsAction;
import com.dlsc.flexgantt.swing.action.gantt.PopupAction;
import com.dlsc.flexgantt.swing.action.gantt.PreviewGanttChartAction;
import com.dlsc.flexgantt.swing.action.gantt.PrintGanttChartAction;
import com.dlsc.flexgantt.swing.action.gantt.RedoAction;
import com.dlsc.flexgantt.swing.action.gantt.RelationshipsAction;
import com.dlsc.flexgantt.swing.action.gantt.SplitGanttChartAction;
import com.dlsc.flexgantt.swing.action.gantt.TimeNowAction;
import com.dlsc.flexgantt.swing.action.gantt.UndoAction;
import com.dlsc.flexgantt.swing.action.timeline.EventlineAction;
import com.dlsc.flexgantt.swing.timeline.Timeline;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Implements both listener interfaces so that chart property changes and container selection
 * changes reach the same bar instance.
 */
public class GanttChartToolBar<T extends AbstractGanttChart> extends JToolBar implements PropertyChangeListener,
        IMultiGanttChartContainerListener {

    /**
     * Chart the buttons currently act on; it stays null when the bar is built from a container
     * that has no selected chart, until the container reports GANTT_CHART_CHANGED.
     */
    private T ganttChart;

    /**
     * Filled by the last setMode with one entry per control that got a button; custom tool bar
     * actions are not entered here.
     */
    private Map<Control, AbstractButton> controlButtonMap = new HashMap<Control, AbstractButton>();

    /**
     * Kept so that a rebind through update rebuilds the buttons in the mode the user last chose.
     */
    private Mode mode = Mode.ICONS_ONLY;

    private JPopupMenu popup;

    /**
     * Timeline of the bound chart, kept so the listener can be removed from its eventline on the
     * next rebind.
     */
    private Timeline timeline;

    /**
     * Stored only so that update can detach it from the previous eventline.
     */
    private ComponentAdapter eventlineListener;

    /**
     * Membership is all that matters here, because setMode checks the controls in its own fixed
     * order and ignores the order of this collection.
     */
    private Collection<Control> controls;

    /**
     * Passing null controls shows every Control; a null chart makes update throw
     * IllegalArgumentException.
     */
    public GanttChartToolBar(String title, int orientation, T ganttChart, Collection<Control> controls) {
        super(title, orientation);
        update(title, orientation, ganttChart, controls);
    }

    public GanttChartToolBar(String title, int orientation, T ganttChart) {
        this(title, orientation, ganttChart, null);
    }

    public GanttChartToolBar(String title, T ganttChart) {
        this(title, JToolBar.HORIZONTAL, ganttChart);
    }

    public GanttChartToolBar(int orientation, T ganttChart) {
        this(null, orientation, ganttChart);
    }

    public GanttChartToolBar(T ganttChart) {
        this(null, JToolBar.HORIZONTAL, ganttChart);
    }
    
    /**
     * The bar registers with the container before it checks the selection, so a chart selected
     * later still gets bound; with no chart selected now, the bar stays empty.
     */
    public GanttChartToolBar(String title, int orientation, IMultiGanttChartContainer<T> container, Collection<Control> controls) {
        super(title, orientation);
        
        if(container == null) 
            throw new IllegalArgumentException("container can not be NULL"); 
        
        container.addMultiGanttChartContainerListener(this);
        
        T ganttChart = container.getSelectedGanttChart();
        
        if(ganttChart != null) {
            update(title, orientation, ganttChart, controls);
        }
        
    }
    
    public GanttChartToolBar(String title, int orientation, IMultiGanttChartContainer<T> container) {
        this(title, orientation, container, null); 
    }
    
    public GanttChartToolBar(String title, IMultiGanttChartContainer<T> container) {
        this(title, JToolBar.HORIZONTAL, container); 
    }
    
    public GanttChartToolBar(int orientation, IMultiGanttChartContainer<T> container) {
        this(null, orientation, container); 
    }
    
    public GanttChartToolBar(IMultiGanttChartContainer<T> container) {
        this(JToolBar.HORIZONTAL, container); 
    }

    /**
     * Rebinds to another chart but keeps the current name, orientation and control list; getName
     * returns the title that the last update stored with setName.
     */
    private void update(T ganttChart) {
        update(getName(), getOrientation(), ganttChart, controls);
    }
    
    /**
     * The old listeners are detached before the fields are replaced, so the previous chart and
     * eventline stop triggering refreshes of this bar.
     */
    private void update(String title, int orientation, T ganttChart, Collection<Control> controls) {
        
        setName(title);
        
        if (ganttChart == null)
            throw new IllegalArgumentException("gantt chart can not be NULL");

        this.controls = controls; 
        // Null means all controls; for example, the single-chart constructors without a controls
        // argument end up with every Control value.
        if (this.controls == null) {
            this.controls = new ArrayList<Control>();
            this.controls.addAll(Arrays.asList(Control.values()));
        }
        
        if (this.ganttChart != null) {
            this.ganttChart.removePropertyChangeListener(this);
        }
        if (timeline != null && eventlineListener != null) {
            timeline.getEventline().removeComponentListener(eventlineListener);
        }

        this.ganttChart = ganttChart;
        this.ganttChart.addPropertyChangeListener(this);
        timeline = ganttChart.getTimeline();

        // Eventline visibility is read from the component itself rather than from a chart
        // property, so show and hide events are the only way the EVENTLINE toggle learns of
        // changes.
        eventlineListener = new ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
                updateToolBar();
            }

            public void componentShown(ComponentEvent e) {
                updateToolBar();
            }
        };
        timeline.getEventline().addComponentListener(eventlineListener);

        // This must come after ganttChart, timeline and controls are set, because setMode builds
        // actions from them and updateToolBar reads them.
        setMode(mode);

        // The popup is rebuilt on every update and replaces the previous one through
        // setComponentPopupMenu.
        popup = new JPopupMenu(Messages.getString("GanttChartToolBar.POPUP_TITLE")); //$NON-NLS-1$
        JMenuItem iconOnlyItem = new JMenuItem(Messages.getString("GanttChartToolBar.MENU_ITEM_ICON_ONLY")); //$NON-NLS-1$
        JMenuItem textOnlyItem = new JMenuItem(Messages.getString("GanttChartToolBar.MENU_ITEM_TEXT_ONLY")); //$NON-NLS-1$
        JMenuItem iconAndTextItem = new JMenuItem(Messages.getString("GanttChartToolBar.MENU_ITEM_ICON_AND_TEXT")); //$NON-NLS-1$
        popup.add(iconOnlyItem);
        popup.add(textOnlyItem);
        popup.add(iconAndTextItem);

        iconOnlyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setMode(Mode.ICONS_ONLY);
            }
        });

        textOnlyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setMode(Mode.TEXT_ONLY);
            }
        });

        iconAndTextItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setMode(Mode.ICONS_AND_TEXT);
            }
        });

        setComponentPopupMenu(popup);
    }

    /**
     * Rebuilds the bar from scratch: it removes all components and clears the map, then adds the
     * groups in a fixed order. A separator follows a group only if at least one of its buttons was
     * added; for example, controls {UNDO, ZOOM_IN} give Undo, separator, Zoom in, separator, with
     * no empty groups.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        removeAll();
        controlButtonMap.clear();

        boolean separator = false;

        if (controls.contains(Control.UNDO)) {
            controlButtonMap.put(Control.UNDO, addButton(new UndoAction(ganttChart)));
            separator = true;
        }
        if (controls.contains(Control.REDO)) {
            controlButtonMap.put(Control.REDO, addButton(new RedoAction(ganttChart)));
            separator = true;
        }

        if (separator)
            addSeparator();
        // The flag is reset after each group so that a separator reflects only that group's
        // buttons.
        separator = false;

        if (controls.contains(Control.PRINT)) {
            controlButtonMap.put(Control.PRINT, addButton(new PrintGanttChartAction(ganttChart)));
            separator = true;
        }
        if (controls.contains(Control.PRINT_PREVIEW)) {
            controlButtonMap.put(Control.PRINT_PREVIEW, addButton(new PreviewGanttChartAction(ganttChart)));
            separator = true;
        }
        if (separator)
            addSeparator();
        separator = false;

        if (controls.contains(Control.TREE_EXPAND_ALL)) {
            controlButtonMap.put(Control.TREE_EXPAND_ALL, addButton(new ExpandAllAction(ganttChart)));
            separator = true;
        }
        if (controls.contains(Control.TREE_COLLAPSE_ALL)) {
            controlButtonMap.put(Control.TREE_COLLAPSE_ALL, addButton(new CollapseAllAction(ganttChart)));
            separator = true;
        }
        if (separator)
            addSeparator();
        separator = false;
        
        if (controls.contains(Control.ZOOM_IN)) {
            // The zoom actions operate on the chart's dateline, not on the chart itself.
            controlButtonMap.put(Control.ZOOM_IN, addButton(new ZoomInAction(ganttChart.getDateline())));
            separator = true;
        }
        if (controls.contains(Control.ZOOM_OUT)) {
            controlButtonMap.put(Control.ZOOM_OUT, addButton(new ZoomOutAction(ganttChart.getDateline())));
            separator = true;
        }
        if (controls.contains(Control.SHOW_ALL)) {
            controlButtonMap.put(Control.SHOW_ALL, addButton(new AllObjectsAction(ganttChart)));
            separator = true;
        }
        if (controls.contains(Control.TIME_NOW)) {
            controlButtonMap.put(Control.TIME_NOW, addButton(new TimeNowAction(ganttChart)));
            separator = true;
        }
        if (controls.contains(Control.EARLIEST_OBJECTS)) {
            controlButtonMap.put(Control.EARLIEST_OBJECTS, addButton(new EarliestObjectsAction(ganttChart)));
            separator = true;
        }
        if (controls.contains(Control.LATEST_OBJECTS)) {
            controlButtonMap.put(Control.LATEST_OBJECTS, addButton(new LatestObjectsAction(ganttChart)));
            separator = true;
        }
        if (separator)
            addSeparator();
        separator = false;

        if (controls.contains(Control.ALIGN_START_TIMES)) {
            controlButtonMap.put(Control.ALIGN_START_TIMES, addButton(new AlignStartTimesAction(ganttChart)));
            separator = true;
        }
        if (controls.contains(Control.ALIGN_END_TIMES)) {
            controlButtonMap.put(Control.ALIGN_END_TIMES, addButton(new AlignEndTimesAction(ganttChart)));
            separator = true;
        }
        if (separator)
            addSeparator();
        separator = false;

        // No separators fall between the buttons of this last group; POPUP, EVENTLINE, CROSSHAIR,
        // RELATIONS and SPLIT become toggle buttons whose selection updateToolBar sets.
        if (controls.contains(Control.GRID)) {
            controlButtonMap.put(Control.GRID, addButton(new GridAction(ganttChart)));
        }

        if (controls.contains(Control.POPUP)) {
            controlButtonMap.put(Control.POPUP, addButton(new PopupAction(ganttChart), true));
        }

        if (controls.contains(Control.POPUP_CLEAR)) {
            controlButtonMap.put(Control.POPUP_CLEAR, addButton(new ClearPinnedPopupsAction(ganttChart)));
        }
        if (controls.contains(Control.EVENTLINE)) {
            controlButtonMap.put(Control.EVENTLINE, addButton(new EventlineAction(ganttChart.getTimeline()), true));
        }
        if (controls.contains(Control.CROSSHAIR)) {
            controlButtonMap.put(Control.CROSSHAIR, addButton(new CrosshairAction(ganttChart), true));
        }
        if (controls.contains(Control.RELATIONS)) {
            controlButtonMap.put(Control.RELATIONS, addButton(new RelationshipsAction(ganttChart), true));
        }

        // SPLIT produces a button only for a DualGanttChart; for any other chart it is skipped
        // even when it is listed.
        if ((controls.contains(Control.SPLIT)) && ganttChart instanceof DualGanttChart) {
            controlButtonMap.put(Control.SPLIT, addButton(new SplitGanttChartAction((DualGanttChart) ganttChart), true));
        }

        // add custom actions
        Action[] actions = ganttChart.getToolBarActions();
        // Custom actions from the chart go after a separator and are not put in controlButtonMap,
        // so getButton cannot return them and updateToolBar leaves them alone; a null or empty
        // array adds nothing.
        if (actions != null && actions.length > 0) {
            addSeparator();

            for (int i = 0, length = actions.length; i < length; i++) {
                Action a = actions[i];
                addButton(a);
            }
        }

        // The new toggle buttons are synced with the chart's current state right after they are
        // created.
        updateToolBar();
    }

    public Mode getMode() {
        return mode;
    }

    public T getGanttChart() {
        return ganttChart;
    }

    private AbstractButton addButton(Action action) {
        return addButton(action, false);
    }

    /**
     * The button's name is set to the action's class name. The text sits centred under the icon,
     * which is what ICONS_AND_TEXT shows. TEXT_ONLY drops the icon. ICONS_ONLY drops the text only
     * when the action has a small icon, so an action without an icon still shows its label.
     */
    private AbstractButton addButton(Action action, boolean toggle) {
        AbstractButton button = null;

        if (toggle) {
            button = new JToggleButton(action);
        } else {
            button = new JButton(action);
        }

        button.setName(action.getClass().getName());
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        // A non-focusable button does not take keyboard focus away from the current owner when it
        // is clicked.
        button.setFocusable(false);
        if (mode.equals(Mode.TEXT_ONLY)) {
            button.setIcon(null);
        } else if (mode.equals(Mode.ICONS_ONLY)
                && action.getValue(Action.SMALL_ICON) != null) {
            button.setText(""); //$NON-NLS-1$
        }
        add(button);

        return button;
    }

    /**
     * Copies visibility state into each toggle button that exists; controls left out of the bar
     * have no map entry and are skipped.
     */
    private void updateToolBar() {
        if (controlButtonMap.get(Control.POPUP) != null) {
            controlButtonMap.get(Control.POPUP).setSelected(ganttChart.isPopupVisible());
        }

        if (controlButtonMap.get(Control.EVENTLINE) != null) {
            controlButtonMap.get(Control.EVENTLINE).setSelected(timeline.getEventline().isVisible());
        }

        if (controlButtonMap.get(Control.CROSSHAIR) != null) {
            controlButtonMap.get(Control.CROSSHAIR).setSelected(ganttChart.isCrosshairVisible());
        }

        if (controlButtonMap.get(Control.RELATIONS) != null) {
            controlButtonMap.get(Control.RELATIONS).setSelected(ganttChart.isRelationsVisible());
        }

        if ((ganttChart instanceof DualGanttChart) && controlButtonMap.get(Control.SPLIT) != null) {
            controlButtonMap.get(Control.SPLIT).setSelected(((DualGanttChart) ganttChart).isSecondaryVisible());
        }
    }

    /**
     * Returns null for controls not on the bar, including SPLIT on a chart that is not a
     * DualGanttChart.
     */
    public AbstractButton getButton(Control control) {
        return controlButtonMap.get(control);
    }

    /**
     * Only events whose source is the currently bound chart are handled; property names other than
     * the five listed are ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource().equals(ganttChart)) {
            if (evt.getPropertyName().equals("secondaryVisible")) {
                updateToolBar();
            } else if (evt.getPropertyName().equals("popupVisible")) {
                updateToolBar();
            } else if (evt.getPropertyName().equals("gridLineMode")) {
                updateToolBar();
            }  else if (evt.getPropertyName().equals("crosshairVisible")) {
                updateToolBar();
            } else if (evt.getPropertyName().equals("relationsVisible")) {
                updateToolBar();
            }
        }
    }

	/**
	 * Only GANTT_CHART_CHANGED rebinds the bar. The event's chart is cast to T without a check,
	 * and a null chart makes update throw.
	 */
	public void containerChanged(MultiGanttChartContainerEvent evt) {
		switch(evt.getId()) {
		case GANTT_CHART_CHANGED:
			update((T)evt.getGanttChart()); 
			break;
		default:
			break;
		}
	}

    /**
     * Chosen from the bar's right-click menu; it decides whether buttons show icons, text, or
     * both.
     */
    public enum Mode {
        ICONS_ONLY, TEXT_ONLY, ICONS_AND_TEXT
    }

    /**
     * Each constant records the Action class behind its button. Buttons appear in setMode's fixed
     * order rather than in declaration order; for example, TREE_EXPAND_ALL is placed before
     * TREE_COLLAPSE_ALL.
     */
    public enum Control {
        UNDO(UndoAction.class), REDO(RedoAction.class),

        PRINT(PrintGanttChartAction.class), PRINT_PREVIEW(PreviewGanttChartAction.class),

        TREE_COLLAPSE_ALL(CollapseAllAction.class), TREE_EXPAND_ALL(ExpandAllAction.class),

        ZOOM_IN(ZoomInAction.class), ZOOM_OUT(ZoomOutAction.class), SHOW_ALL(AllObjectsAction.class), TIME_NOW(
                TimeNowAction.class), EARLIEST_OBJECTS(EarliestObjectsAction.class), LATEST_OBJECTS(
                LatestObjectsAction.class), ALIGN_START_TIMES(AlignStartTimesAction.class), ALIGN_END_TIMES(
                AlignEndTimesAction.class),

        GRID(GridAction.class), POPUP(PopupAction.class), POPUP_CLEAR(ClearPinnedPopupsAction.class), EVENTLINE(
                EventlineAction.class), CROSSHAIR(CrosshairAction.class), RELATIONS(RelationshipsAction.class), SPLIT(
                SplitGanttChartAction.class);

        private Class<? extends Action> actionClass;

        private Control(Class<? extends Action> actionClass) {
            this.actionClass = actionClass;
        }

        public Class<? extends Action> getActionClass() {
            return actionClass;
        }
    }
}
