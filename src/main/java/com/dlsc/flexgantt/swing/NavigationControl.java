/*
 * A small square label button that carries out one navigation action on a Gantt chart, picked by
 * its NavigationControlType. The constructor sets the icon, component name and localized tooltip
 * for the type. It then installs a mouse listener whose click handler reads the chart's timeline,
 * the panel's layer container and the chart's selector factory, and switches on the same type.
 * Some actions run directly, such as zooming, showing the current time, or jumping to the
 * earliest, latest or all objects. Others toggle a popup selector that is created on the first
 * click and reused after that. Clicks on a disabled control do nothing, and object jumps that find
 * no objects report an error through the chart.
 */
package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.selector.ISelectorFactory;
import com.dlsc.flexgantt.swing.selector.Selector;
import com.dlsc.flexgantt.swing.timeline.Timeline;
import com.dlsc.flexgantt.swing.util.CustomizableLineBorder;
import com.dlsc.flexgantt.swing.util.RollOverLabel;
import com.dlsc.flexgantt.util.Messages;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;

/**
 * This is a button control used in the <code>NavigationControlPanel</code>. It
 * contains a single label.
 */
public class NavigationControl extends RollOverLabel {

    /** Reference to the NavigationControlPanel holding the control. */
    private final NavigationControlPanel navigationControlPanel;

    /** The actual GanttChart instance. */
    private final AbstractGanttChart ganttChart;

    /** The type of this control. */
    private final NavigationControlType type;

    /**
     * Creates a new instance.
     * 
     * @param controlPanel the container holding the instance
     * @param type the type id
     */
    public NavigationControl(final NavigationControlPanel controlPanel, final NavigationControlType type) {
        super("");

        navigationControlPanel = controlPanel;
        // The chart is read from the panel once and kept in a final field, so the panel must
        // already have its chart when controls are created.
        ganttChart = controlPanel.getGanttChart();
        this.type = type;

        // NavigationControlPanel stacks visible controls vertically at their preferred height and
        // stretches each one to the panel's width, so each control gets 15 pixels of height
        // whatever its icon size.
        setPreferredSize(new Dimension(15, 15));
        setBorder(new CustomizableLineBorder());

        switch (type) {
            case BOOKMARKS:
                setIcon(IconRegistry.getIcon(IconId.BOOKMARK_SMALL));
                setName("Bookmarks");
                setToolTipText(Messages.getString("NavigationControl.TOOLTIP_SHOW_BOOKMARKS"));
                break;
            case ZOOM_IN:
                setIcon(IconRegistry.getIcon(IconId.ZOOM_IN_SMALL));
                setName("ZoomInControl");
                setToolTipText(Messages.getString("NavigationControl.TOOLTIP_ZOOM_IN"));
                break;
            case ZOOM_OUT:
                setIcon(IconRegistry.getIcon(IconId.ZOOM_OUT_SMALL));
                setName("ZoomOutControl");
                setToolTipText(Messages.getString("NavigationControl.TOOLTIP_ZOOM_OUT"));
                break;
            case GRANULARITY:
                setIcon(IconRegistry.getIcon(IconId.GRANULARITY));
                setName("Granularity");
                setToolTipText(Messages.getString("NavigationControl.SELECT_GRANULARITY"));
                break;
            case TIME_NOW:
                setIcon(IconRegistry.getIcon(IconId.TIME_NOW_SMALL));
                setName("TimeNowControl");
                setToolTipText(Messages.getString("NavigationControl.TOOLTIP_TIME_NOW"));
                break;
            case TIME_SPAN:
                setIcon(IconRegistry.getIcon(IconId.TIME_SPAN_SMALL));
                setName("TimeSpanControl");
                setToolTipText(Messages.getString("NavigationControl.TOOLTIP_EDIT_HORIZON"));
                break;
            case EARLIEST_OBJECT:
                setIcon(IconRegistry.getIcon(IconId.EARLIEST_OBJECTS_SMALL));
                setName("EarliestObjectsControl");
                setToolTipText(Messages.getString("NavigationControl.TOOLTIP_EARLIEST_OBJECTS"));
                break;
            case LATEST_OBJECT:
                setIcon(IconRegistry.getIcon(IconId.LATEST_OBJECTS_SMALL));
                setName("LatestObjectsControl");
                setToolTipText(Messages.getString("NavigationControl.TOOLTIP_LATEST_OBJECTS"));
                break;
            case ALL_OBJECTS:
                setIcon(IconRegistry.getIcon(IconId.ALL_OBJECTS_SMALL));
                setName("AllObjectsControl");
                setToolTipText(Messages.getString("NavigationControl.TOOLTIP_ALL_OBJECTS"));
                break;
            case GOTO:
                setIcon(IconRegistry.getIcon(IconId.GOTO));
                setName("GotoControl");
                setToolTipText(Messages.getString("NavigationControl.TOOLTIP_GOTO"));
                break;
            // A type not listed here keeps the empty text and gets no icon or tooltip, which
            // leaves a blank 15-pixel button.
            default:
                break;
        }
        setHorizontalAlignment(SwingConstants.CENTER);

        addMouseListener(new MouseAdapter() {

            // These fields live in this listener instance, so each control caches its own
            // selectors. Because the handler only touches the field that matches this control's
            // type, at most one of them is ever set.
            private Selector gotoSelector;
            private Selector horizonSelector;
            private Selector bookmarkSelector;
            private Selector granularitySelector;

            @Override
            public void mouseEntered(final MouseEvent e) {
            }

            @Override
            public void mouseExited(final MouseEvent e) {
            }

            @Override
            public void mouseClicked(final MouseEvent e) {

                // NavigationControlPanel disables controls, for example the bookmarks button when
                // there are no bookmarks or most buttons while a spreadsheet is active, so this
                // check makes clicks on them no-ops.
                if (isEnabled()) {
                    final Timeline tl = ganttChart.getTimeline();
                    LayerContainer lc = navigationControlPanel.getLayerContainer();
                    ISelectorFactory sf = ganttChart.getSelectorFactory();

                    // Failures only set this message, and it is shown once after the switch so
                    // that each case does not need its own reporting call.
                    String errorMessage = null;

                    switch (type) {
                        case TIME_NOW:
                            // The centering flag is read from the panel at click time, so a change
                            // made through setCenterTimeNow applies from the next click.
                            ganttChart.showTimeNow(navigationControlPanel.isCenterTimeNow());
                            break;

                        case BOOKMARKS:
                            if (bookmarkSelector == null) {
                                // Unlike the other selectors, the bookmark selector is created
                                // against the layer container rather than the chart. This ties it
                                // to this container's own bookmark model.
                                bookmarkSelector = sf.createSelector(lc, NavigationControl.this, ISelectorFactory.SelectorID.BOOKMARKS);
                            }
                            // The same instance is reused, so clicks alternate between showing and
                            // hiding it instead of opening a new popup each time.
                            bookmarkSelector.setVisible(!bookmarkSelector.isVisible());
                            break;

                        case GRANULARITY:
                            if (granularitySelector == null) {
                                granularitySelector = sf.createSelector(ganttChart, NavigationControl.this, ISelectorFactory.SelectorID.GRANULARITY);
                            }
                            granularitySelector.setVisible(!granularitySelector.isVisible());
                            break;

                        case TIME_SPAN:
                            if (horizonSelector == null) {
                                horizonSelector = sf.createSelector(ganttChart, NavigationControl.this, ISelectorFactory.SelectorID.HORIZON);
                            }
                            horizonSelector.setVisible(!horizonSelector.isVisible());
                            break;

                        case ZOOM_IN:
                            // Zooming goes through the timeline's dateline, the same path the
                            // chart's own zooming would change.
                            tl.getDateline().zoomIn();
                            break;

                        case ZOOM_OUT:
                            tl.getDateline().zoomOut();
                            break;

                        case EARLIEST_OBJECT:
                            // An undefined used time span means the container holds no objects to
                            // navigate to, so the error message is set instead of scrolling.
                            if (!lc.getTimeSpanUsed().isUndefined()) {
                                lc.showEarliestObjects();
                            } else {
                                errorMessage = Messages.getString("NavigationControl.NO_OBJECTS_FOUND");
                            }
                            break;

                        case LATEST_OBJECT:
                            if (!lc.getTimeSpanUsed().isUndefined()) {
                                lc.showLatestObjects();
                            } else {
                                errorMessage = Messages.getString("NavigationControl.NO_OBJECTS_FOUND");
                            }
                            break;

                        case ALL_OBJECTS:
                            if (!lc.getTimeSpanUsed().isUndefined()) {
                                lc.showAllObjects();
                            } else {
                                errorMessage = Messages.getString("NavigationControl.NO_OBJECTS_FOUND");
                            }
                            break;

                        case GOTO:
                            if (gotoSelector == null) {
                                gotoSelector = sf.createSelector(ganttChart, NavigationControl.this, ISelectorFactory.SelectorID.GOTO);
                            }
                            gotoSelector.setVisible(!gotoSelector.isVisible());
                            break;

                        default:
                            break;
                    }

                    // Only the three object-jump cases can reach here with a message. The selector
                    // and zoom cases never set one.
                    if (errorMessage != null) {
                        ganttChart.showMessage(errorMessage, MessageTypeId.ERROR);
                    }
                }
            }
        });
    }

    /**
     * Returns the <code>NavigationControlPanel</code> containing the controls.
     * 
     * @return the container instance
     */
    public NavigationControlPanel getNavigationControlPanel() {
        return navigationControlPanel;
    }

    /**
     * Returns the <code>GanttChart</code> responsible for this control.
     * 
     * @return the chart
     */
    public AbstractGanttChart getGanttChart() {
        // This returns the chart captured at construction. The field is final, so a later change
        // to the panel's chart is not reflected here.
        return ganttChart;
    }

}
