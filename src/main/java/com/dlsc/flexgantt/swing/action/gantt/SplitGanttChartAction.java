/*
 * Action for a dual Gantt chart that shows or hides the secondary chart and keeps its icon in step
 * with that state. It listens for property changes on the chart it is given, re-registering when
 * the chart is replaced. It swaps between split and unsplit icons whenever the secondaryVisible
 * property changes. When the secondary chart is hidden, the secondary table's selection is
 * cleared. If that table held cell focus, focus and selection move to the primary table.
 */
package com.dlsc.flexgantt.swing.action.gantt;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.swing.DualGanttChart;
import com.dlsc.flexgantt.swing.treetable.CellFocusManager;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.tree.TreePath;

public class SplitGanttChartAction<T extends DualGanttChart> extends
		AbstractGanttChartAction<T> implements PropertyChangeListener {

	public SplitGanttChartAction(T gc) {
		super(gc, Messages.getString("SplitGanttChartAction.NAME")); //$NON-NLS-1$
		setToolTipText(Messages.getString("SplitGanttChartAction.TOOLTIP")); //$NON-NLS-1$
	}

	@Override
	public void setGanttChart(T gc) {
		// Detaches from the previous chart first so its events no longer change this action's
		// icon.
		if (ganttChart != null) {
			((DualGanttChart) ganttChart).removePropertyChangeListener(this);
		}

		super.setGanttChart(gc);
		gc.addPropertyChangeListener(this);
		// Sets the icon at once, because listening only catches later changes of secondaryVisible.
		updateIcon();
	}

	private void updateIcon() {
		if (((DualGanttChart) ganttChart).isSecondaryVisible()) {
			putValue(SMALL_ICON, IconRegistry.getIcon(IconId.UNSPLIT_GANTT_CHART));
		} else {
			putValue(SMALL_ICON, IconRegistry.getIcon(IconId.SPLIT_GANTT_CHART));
		}
	}

	public void actionPerformed(ActionEvent e) {
		((DualGanttChart) ganttChart).setSecondaryVisible(!((DualGanttChart) ganttChart).isSecondaryVisible());

		if (!((DualGanttChart) ganttChart).isSecondaryVisible()) {
			TreeTable pTable = ((DualGanttChart) ganttChart).getPrimaryTreeTable();
			TreeTable sTable = ((DualGanttChart) ganttChart).getSecondaryTreeTable();
			sTable.clearSelection();
			CellFocusManager pcfm = pTable.getCellFocusManager();
			CellFocusManager scfm = sTable.getCellFocusManager();
			if (scfm.hasFocus()) {
				pcfm.focusOnFirstVisibleCell();
				// Carries the secondary table's focused column over, while the row becomes the
				// primary table's first visible cell.
				pcfm.setFocusedColumn(scfm.getFocusedColumn());
				scfm.looseFocus();
				TreePath path = pcfm.getFocusedPath();
				pTable.setSelectionPath(path);
			}
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource().equals(ganttChart)
				&& evt.getPropertyName()
						.equals("secondaryVisible")) { //$NON-NLS-1$
			updateIcon();
		}
	}
}
