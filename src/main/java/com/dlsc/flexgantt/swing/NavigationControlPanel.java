package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.model.bookmarks.BookmarkEvent;
import com.dlsc.flexgantt.model.bookmarks.IBookmarkModel;
import com.dlsc.flexgantt.model.bookmarks.IBookmarkModelListener;
import com.dlsc.flexgantt.swing.layer.LayerContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EnumMap;

/**
 * This is the panel which contains the {@link NavigationControl} buttons. Each control is
 * responsible for a different functionality. The type was enumerated by the
 * {@link NavigationControlType} class.
 */
public class NavigationControlPanel extends GanttChartControl implements IBookmarkModelListener, LayoutManager {

    /** A map to access the single control buttons by their type id. */
    private EnumMap<NavigationControlType, NavigationControl> controlMap;

    /** Indicates whether the Time-Now control is in centering mode. */
    private boolean centeringTimeNow = true;

    /** Reference to the associated layer container. */
    private LayerContainer layerContainer;

    /** Reference to the associated Gantt Chart component. */
    private AbstractGanttChart ganttChart;

    /**
     * Creates a new instance.
     * 
     * @param layerContainer the layer container
     */
    public NavigationControlPanel(final LayerContainer layerContainer) {
        // The panel also acts as its own layout manager, stacking the controls vertically.
        super(layerContainer.getGanttChart());

        // The layout is installed before any control is added, so every add goes through this
        // class's layout methods.
        setLayout(this);

        this.layerContainer = layerContainer;
        ganttChart = layerContainer.getGanttChart();

        // The map is keyed by control type. A non-primary container only gets the four object and
        // bookmark controls, so getNavigationControl returns null for the other types there.
        controlMap = new EnumMap<>(NavigationControlType.class);
        controlMap.put(NavigationControlType.ALL_OBJECTS, new NavigationControl(this, NavigationControlType.ALL_OBJECTS));
        controlMap.put(NavigationControlType.BOOKMARKS, new NavigationControl(this, NavigationControlType.BOOKMARKS));
        controlMap.put(NavigationControlType.EARLIEST_OBJECT, new NavigationControl(this, NavigationControlType.EARLIEST_OBJECT));
        controlMap.put(NavigationControlType.LATEST_OBJECT, new NavigationControl(this, NavigationControlType.LATEST_OBJECT));

        if (layerContainer.isPrimary()) {
            controlMap.put(NavigationControlType.GRANULARITY, new NavigationControl(this, NavigationControlType.GRANULARITY));
            controlMap.put(NavigationControlType.TIME_SPAN, new NavigationControl(this, NavigationControlType.TIME_SPAN));
            controlMap.put(NavigationControlType.ZOOM_IN, new NavigationControl(this, NavigationControlType.ZOOM_IN));
            controlMap.put(NavigationControlType.ZOOM_OUT, new NavigationControl(this, NavigationControlType.ZOOM_OUT));
            controlMap.put(NavigationControlType.TIME_NOW, new NavigationControl(this, NavigationControlType.TIME_NOW));
            controlMap.put(NavigationControlType.GOTO, new NavigationControl(this, NavigationControlType.GOTO));
        }
        setName("NavigationControlPanel");

        // The order of add calls fixes the top-to-bottom order. Time and zoom controls come first
        // in a primary container, followed by the object controls and bookmarks.
        if (layerContainer.isPrimary()) {
            add(controlMap.get(NavigationControlType.ZOOM_IN));
            add(controlMap.get(NavigationControlType.ZOOM_OUT));
            add(controlMap.get(NavigationControlType.GRANULARITY));
            add(controlMap.get(NavigationControlType.TIME_SPAN));
            add(controlMap.get(NavigationControlType.TIME_NOW));
            add(controlMap.get(NavigationControlType.GOTO));
        }
        add(controlMap.get(NavigationControlType.ALL_OBJECTS));
        add(controlMap.get(NavigationControlType.EARLIEST_OBJECT));
        add(controlMap.get(NavigationControlType.LATEST_OBJECT));
        add(controlMap.get(NavigationControlType.BOOKMARKS));

        // The listener is registered on the current model; propertyChange moves it if the
        // container later receives a new model.
        IBookmarkModel model = layerContainer.getBookmarkModel();
        model.addBookmarkModelListener(this);
        layerContainer.addPropertyChangeListener(this);

        // Sets the initial enabled state, which until now was the label's default.
        updateBookmarksButton();

        // Showing or hiding a control forces a relayout, because layoutContainer skips invisible
        // components and closes the gap.
        for (NavigationControl control : controlMap.values()) {
            control.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(final PropertyChangeEvent evt) {
                    if (evt.getPropertyName().equals("visible")) {
                        invalidate();
                        validate();
                    }
                }
            });
        }
    }

    /**
     * Any bookmark event re-evaluates the button from the current count.
     */
    public void bookmarksChanged(final BookmarkEvent evt) {
        updateBookmarksButton();
    }

    private void updateBookmarksButton() {
        IBookmarkModel model = layerContainer.getBookmarkModel();
        int count = model.getBookmarkCount();

        // Enabled only while at least one bookmark exists, so an empty model never opens an empty
        // selector.
        if (count > 0) {
            controlMap.get(NavigationControlType.BOOKMARKS).setEnabled(true);
        } else {
            controlMap.get(NavigationControlType.BOOKMARKS).setEnabled(false);
        }
    }

    /**
     * Returns whether the TimeNow control is in centering mode.
     * 
     * @return the flag
     */
    public boolean isCenterTimeNow() {
        return centeringTimeNow;
    }

    /**
     * Sets the centering option for the TimeNow control.
     * 
     * @param center the flag
     */
    public void setCenterTimeNow(final boolean center) {
        centeringTimeNow = center;
    }

    /**
     * Returns the navigation control for the specified type id.
     * 
     * @param type the control type
     * @return the control instance
     */
    public NavigationControl getNavigationControl(final NavigationControlType type) {
        return controlMap.get(type);
    }

    /**
     * Returns the associated layer container.
     * 
     * @return the layerContainer
     */
    public LayerContainer getLayerContainer() {
        return layerContainer;
    }

    /**
     * This method is used to keep this class up to date with important property changes. It
     * re-registers with a new bookmark model and enables or disables the control buttons for use
     * together with the spreadsheet.
     * 
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        super.propertyChange(evt);

        // The same handler receives events from both the layer container and the Gantt chart, so
        // the source decides which property is relevant.
        if (evt.getSource().equals(layerContainer)) {
            if (evt.getPropertyName().equals("bookmarkModel")) {
                IBookmarkModel oldModel = (IBookmarkModel) evt.getOldValue();
                IBookmarkModel newModel = (IBookmarkModel) evt.getNewValue();

                // The listener moves to the new model, so events from the replaced model no longer
                // update this panel.
                oldModel.removeBookmarkModelListener(this);
                newModel.addBookmarkModelListener(this);

                updateBookmarksButton();
            }
        } else if (evt.getSource().equals(ganttChart)) {
            if (evt.getPropertyName().equals("activeSpreadsheet")) {
                // A non-null active spreadsheet counts as visible and disables the listed
                // controls. A null value enables them again.
                setSpreadsheetVisible(evt.getNewValue() != null);
            }
        }
    }

    /**
     * Sets the spreadsheet visibility. This method will disable the following navigation buttons:
     * <ul>
     * <li>Zoom-In</li>
     * <li>Zoom-Out</li>
     * <li>All objects</li>
     * <li>Bookmarks</li>
     * <li>Earliest objects</li>
     * <li>Latest objects</li>
     * <li>Granularity</li>
     * </ul>
     * 
     * @param visible the visibility flag
     */
    public void setSpreadsheetVisible(final boolean visible) {
        // Time-Now, Time-Span and Goto are not touched and stay usable while a spreadsheet is
        // shown.
        // Only the primary container's panel has the zoom and granularity controls.
        if (layerContainer.isPrimary()) {
            getNavigationControl(NavigationControlType.ZOOM_IN).setEnabled(!visible);
            getNavigationControl(NavigationControlType.ZOOM_OUT).setEnabled(!visible);
            getNavigationControl(NavigationControlType.GRANULARITY).setEnabled(!visible);
        }
        getNavigationControl(NavigationControlType.ALL_OBJECTS).setEnabled(!visible);
        getNavigationControl(NavigationControlType.BOOKMARKS).setEnabled(!visible && layerContainer.getBookmarkModel().getBookmarkCount() > 0);
        getNavigationControl(NavigationControlType.EARLIEST_OBJECT).setEnabled(!visible);
        getNavigationControl(NavigationControlType.LATEST_OBJECT).setEnabled(!visible);
    }

    /**
     * No bookkeeping is needed here or in removeLayoutComponent, because the layout reads
     * getComponents directly.
     */
    public void addLayoutComponent(final String name, final Component comp) {
    }

    /**
     * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
     */
    public void layoutContainer(final Container parent) {
        // Visible controls fill the inner width and use their own preferred height. For example,
        // width 19 with insets of 2 gives controls 15 wide at y = 2, 17 and 32.
        Insets insets = parent.getInsets();

        int x = insets.left;
        int y = insets.top;
        int w = parent.getWidth() - insets.left - insets.right;
        for (Component comp : getComponents()) {
            if (comp.isVisible()) {
                Dimension dim = comp.getPreferredSize();
                comp.setBounds(x, y, w, dim.height);
                y += dim.height;
            }
        }
    }

    /**
     * The minimum equals the preferred size, so the panel is never laid out smaller than its
     * stacked controls.
     */
    public Dimension minimumLayoutSize(final Container parent) {
        return preferredLayoutSize(parent);
    }

    /**
     * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
     */
    public Dimension preferredLayoutSize(final Container parent) {
        // The height is the sum of the visible controls' preferred heights plus the vertical
        // insets. For example, three 15-pixel controls with 1-pixel insets give 47.
        int width = 0;
        int height = 0;
        for (Component comp : getComponents()) {
            if (comp.isVisible()) {
                Dimension ps = comp.getPreferredSize();
                height += ps.height;
                width = Math.max(width, ps.width);
            }
        }

        Dimension dim = new Dimension(width, height);
        Insets insets = parent.getInsets();
        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;

        return dim;
    }

    public void removeLayoutComponent(final Component comp) {
    }

}
