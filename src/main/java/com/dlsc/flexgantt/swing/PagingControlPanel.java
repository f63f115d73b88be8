package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.model.paging.IPagingModel;
import com.dlsc.flexgantt.model.paging.IPagingModelListener;
import com.dlsc.flexgantt.model.paging.PagingEvent;
import com.dlsc.flexgantt.swing.selector.ISelectorFactory;
import com.dlsc.flexgantt.swing.selector.Selector;

import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.util.EnumMap;

/**
 * A class that extends <code>GanttChartControl</code>
 * and implements the <code>IPagingModelListener</code>
 * interface, which enables easy navigation through large
 * data models and shows how to use the paging API of the
 * data model.
 */
public class PagingControlPanel 
	extends GanttChartControl 
	implements IPagingModelListener {

/**
 * Holds exactly one control per PagingControlType. The map is filled in the constructor and read
 * by updateControls, getPagingControl and openPageSelection.
 */
private EnumMap<PagingControlType, PagingControl> pageControlMap;

// The selector used for selecting a page
private Selector pagingSelector;

/**
 * Creates a <code>PagingControlPanel</code> that controls
 * the specified <code>AbstractGanttChart</code>.
 * 
 * @param gc the AbstractGanttChart to be controlled
 */
public PagingControlPanel(AbstractGanttChart gc) {
	super(gc);
	
	pageControlMap = new EnumMap<PagingControlType, PagingControl>(PagingControlType.class);
	
	pageControlMap.put(PagingControlType.BEGINNING, new PagingControl(this, PagingControlType.BEGINNING));
	pageControlMap.put(PagingControlType.EARLIER, new PagingControl(this, PagingControlType.EARLIER));
	pageControlMap.put(PagingControlType.CUSTOM, new PagingControl(this, PagingControlType.CUSTOM));
	pageControlMap.put(PagingControlType.LATER, new PagingControl(this, PagingControlType.LATER));
	pageControlMap.put(PagingControlType.END, new PagingControl(this, PagingControlType.END));
	
	// Places all controls in a single row of equal cells.
	setLayout(new GridLayout(1, PagingControlType.values().length));
	setName("PagingControlPanel");
	
	// The add order sets the left-to-right order of the controls.
	add(pageControlMap.get(PagingControlType.BEGINNING));
	add(pageControlMap.get(PagingControlType.EARLIER));
	add(pageControlMap.get(PagingControlType.CUSTOM));
	add(pageControlMap.get(PagingControlType.LATER));
	add(pageControlMap.get(PagingControlType.END));
	
	setBorder(null);
	
	// Chart property changes are watched so the panel can follow a newly set paging model (see
	// propertyChange).
	gc.addPropertyChangeListener(this);
	
	// No event reports a model that is already installed, so the panel registers with the current
	// model directly.
	IPagingModel pagingModel = gc.getPagingModel();
	if (pagingModel != null) {
		pagingModel.addPagingModelListener(this);
	}
	
	updateControls();
	
}

/**
 * With a model, first and last page are always enabled, and earlier and later follow
 * hasEarlierPage and hasLaterPage. Without a model, all four are disabled. CUSTOM is never changed
 * here.
 */
private void updateControls() {
	IPagingModel model = getGanttChart().getPagingModel();
	if (model != null) {
		pageControlMap.get(PagingControlType.BEGINNING).setEnabled(true);
		pageControlMap.get(PagingControlType.EARLIER).setEnabled(model.hasEarlierPage());
		pageControlMap.get(PagingControlType.LATER).setEnabled(model.hasLaterPage());
		pageControlMap.get(PagingControlType.END).setEnabled(true);
	} else {
		pageControlMap.get(PagingControlType.BEGINNING).setEnabled(false);
		pageControlMap.get(PagingControlType.EARLIER).setEnabled(false);
		pageControlMap.get(PagingControlType.LATER).setEnabled(false);
		pageControlMap.get(PagingControlType.END).setEnabled(false);
	}
}

@Override
public boolean isVisible() {
	// Visibility depends only on whether the chart has a paging model, not on any setVisible call.
	if (getGanttChart().getPagingModel() != null) {
		return true;
	}
	return false;
}

/**
 * Returns the paging control object for the specified
 * <code>type</code> (BEGINNING, EARLIER, CUSTOM, LATER,
 * END) to which it is placed in the control panel.
 * @param type the type position of the paging control
 * @return the desired paging control
 */
public PagingControl getPagingControl(PagingControlType type) {
	return pageControlMap.get(type);
}

/**
 * Carries out the <code>propertyChange</code> method of
 * <code>PropertyChangeListener</code>.
 */
@Override
public void propertyChange(PropertyChangeEvent evt) {
	super.propertyChange(evt);
	// Only "pagingModel" changes from this panel's own chart are handled here; all other events go
	// only to super.
	if (evt.getSource().equals(getGanttChart())
			&& evt.getPropertyName().equals("pagingModel")) {
		IPagingModel oldModel = (IPagingModel) evt.getOldValue();
		IPagingModel newModel = (IPagingModel) evt.getNewValue();
		// The listener moves from the old model to the new one, so page events from a replaced
		// model no longer update these controls.
		if (oldModel != null) {
			oldModel.removePagingModelListener(this);
		}
		if (newModel != null) {
			newModel.addPagingModelListener(this);
		}
		updateControls();
	} 
}

/**
 * Carries out the <code>pageWillChange</code> method of
 * <code>IPagingModelListener</code>.
 */
public void pageWillChange(PagingEvent evt) {
}

/**
 * Carries out the <code>pageChanged</code> method of
 * <code>IPagingModelListener</code>.
 */
public void pageChanged(PagingEvent evt) {
	updateControls();
}

/**
 * Opens the paging selection.
 */
public void openPageSelection() {
	ISelectorFactory sf = getGanttChart().getSelectorFactory();
	// The selector is created lazily on first use, anchored to the CUSTOM control, and then
	// reused.
	if (pagingSelector == null) {
		pagingSelector = sf.createSelector(getGanttChart(), pageControlMap.get(PagingControlType.CUSTOM)
				, ISelectorFactory.SelectorID.PAGES);
	}
	// Each call toggles the selector between shown and hidden.
	pagingSelector.setVisible(!pagingSelector.isVisible());
}

}
