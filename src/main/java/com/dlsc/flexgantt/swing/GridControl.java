/*
 * A clickable label that shows the grid setting of one grid component: its granularity name, an
 * automatic marker, or a no-grid text. The label refreshes whenever the component reports a
 * change. A single click toggles a selector, which is created on first use by the chart's selector
 * factory. tearDown detaches the label from the component and must be called before the label is
 * discarded.
 */
package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.swing.selector.ISelectorFactory;
import com.dlsc.flexgantt.swing.selector.Selector;
import com.dlsc.flexgantt.swing.util.RollOverLabel;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class GridControl extends RollOverLabel implements IGridComponentListener, MouseListener {

    private IGridComponent gridComponent;

    private Selector gridSelector;

    private AbstractGanttChart ganttChart;

    /**
     * Both arguments are required; a null for either throws IllegalArgumentException before any
     * listener is added.
     */
    public GridControl(AbstractGanttChart gc, IGridComponent comp) {
        if (gc == null)
            throw new IllegalArgumentException("gantt chart can not be NULL");
        if (comp == null)
            throw new IllegalArgumentException("grid component can not be NULL");

        ganttChart = gc;
        gridComponent = comp;
        gridComponent.addGridComponentListener(this);

        setToolTipText(Messages.getString("GridControl.TOOLTIP")); //$NON-NLS-1$

        // Sets the label text at once instead of waiting for the first change event.
        updateControl();

        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only single clicks count, so the second click of a double click does not toggle
                // the selector a second time.
                if (e.getClickCount() == 1)
                    openGridSelector();
            }
        });
    }

    public void tearDown() {
        gridComponent.removeGridComponentListener(this);
    }

    /**
     * An explicit granularity takes precedence over the automatic flag; the no-grid text is shown
     * only when there is neither.
     */
    private void updateControl() {
        IGranularity grid = gridComponent.getGridGranularity();
        if (grid != null) {
            setText(gridComponent.getGridGranularity().getName());
        } else if (gridComponent.isGridAutomatic()) {
            setText(Messages.getString("GridControl.AUTO")); //$NON-NLS-1$
        } else {
            setText(Messages.getString("GridControl.NO_GRID")); //$NON-NLS-1$
        }
    }

    public void gridComponentChanged() {
        updateControl();
    }

    public void openGridSelector() {
        ISelectorFactory sf = ganttChart.getSelectorFactory();

        // The selector is created once and reused, so each later click just flips its visibility.
        if (gridSelector == null) {
            gridSelector = sf.createSelector(gridComponent, this, ISelectorFactory.SelectorID.GRID);
        }

        gridSelector.setVisible(!gridSelector.isVisible());
    }

}
