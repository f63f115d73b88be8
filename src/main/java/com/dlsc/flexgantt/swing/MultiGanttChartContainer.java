/*
 * Holds gantt charts as tabs of a scrolling JTabbedPane and reports changes to
 * IMultiGanttChartContainerListener objects stored in the inherited listenerList. Each add, insert
 * and remove first changes the pane and then fires an event that carries the chart. The container
 * also listens to its own pane, so every selection change gives focus to the selected chart and
 * fires GANTT_CHART_CHANGED. Because the pane makes those selection changes while tabs are added
 * or removed, a CHANGED event can arrive before the matching ADDED or REMOVED event.
 */
package com.dlsc.flexgantt.swing;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MultiGanttChartContainer<T extends AbstractGanttChart> extends JPanel implements IMultiGanttChartContainer<T>, ChangeListener {

	private JTabbedPane tabbedPane;

	/**
	 * Constructor.
	 */
	public MultiGanttChartContainer() {
		super();
		setLayout(new BorderLayout());
		tabbedPane = new JTabbedPane();
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.addChangeListener(this);
		// When focus lands on the tab strip itself, it is passed on to the selected chart.
		tabbedPane.addFocusListener(new FocusAdapter() {
			
			@Override
			public void focusGained(FocusEvent e) {
				T gc = getSelectedGanttChart();
				if(gc != null) {
					gc.requestFocusInWindow();
				}
			}
		});
		add("Center", tabbedPane); //$NON-NLS-1$
	}

	@Override
	@SuppressWarnings("unchecked")
	public T getGanttChart(int index) {
		// The cast holds while tabs enter only through this class's methods, which accept only T;
		// an index out of range throws from JTabbedPane.
		return (T) tabbedPane.getComponentAt(index);
	}

	@Override
	public int getGanttChartCount() {
		return tabbedPane.getTabCount();
	}

	@Override
	@SuppressWarnings("unchecked")
	public T getSelectedGanttChart() {
		// This returns null when there are no tabs.
		return (T) tabbedPane.getSelectedComponent();
	}

	@Override
	public void addGanttChart(String title, T gc) {
		addGanttChart(title, null, gc, null);
	}

	@Override
	public void addGanttChart(String title, Icon icon, T gc) {
		addGanttChart(title, icon, gc, null);
	}

	@Override
	public void addGanttChart(String title, Icon icon, T gc, String tip) {
		// On an empty pane, addTab selects the new tab, so stateChanged fires GANTT_CHART_CHANGED
		// before the GANTT_CHART_ADDED below.
		tabbedPane.addTab(title, icon, gc, tip);
		MultiGanttChartContainerEvent evt = new MultiGanttChartContainerEvent(this,
				MultiGanttChartContainerEvent.ID.GANTT_CHART_ADDED, gc);
		fireContainerChanged(evt);
	}

	@Override
	public void setSelectedGanttChart(int index) {
		tabbedPane.setSelectedIndex(index);
	}

	@Override
	public void setSelectedGanttChart(T gc) {
		tabbedPane.setSelectedComponent(gc);
		// This request also covers the case where gc was already selected, when no change event
		// fires.
		gc.requestFocusInWindow();
	}

	@Override
	public int getGanttChartIndex(T gc) {
		return tabbedPane.indexOfComponent(gc);
	}

	@Override
	public void insertGanttChart(String title, T gc, int index) {
		insertGanttChart(title, null, gc, null, index);
	}

	@Override
	public void insertGanttChart(String title, Icon icon, T gc, int index) {
		insertGanttChart(title, icon, gc, null, index);
	}

	@Override
	public void insertGanttChart(String title, Icon icon, T gc, String tip, int index) {
		tabbedPane.insertTab(title, icon, gc, tip, index);
		MultiGanttChartContainerEvent evt = new MultiGanttChartContainerEvent(this,
				MultiGanttChartContainerEvent.ID.GANTT_CHART_INSERTED, gc);
		fireContainerChanged(evt);
	}

	@Override
	public void removeGanttChart(T gc) {
		// If the removed tab was selected, the pane picks another selection, which can run
		// stateChanged before the GANTT_CHART_REMOVED below.
		tabbedPane.remove(gc);
		MultiGanttChartContainerEvent evt = new MultiGanttChartContainerEvent(this,
				MultiGanttChartContainerEvent.ID.GANTT_CHART_REMOVED, gc);
		fireContainerChanged(evt);
	}

	@Override
	public void removeGanttChart(int index) {
		T gc = getGanttChart(index);
		removeGanttChart(gc);
	}

	@Override
	public void removeAllGanttCharts() {
		int count = getGanttChartCount();
		// Removing from the last index down keeps the remaining indices valid; with three tabs it
		// removes 2, 1 and 0 and fires one REMOVED event each.
		for (int i = count - 1; i >= 0; i--) {
			removeGanttChart(i);
		}
	}

	@Override
	public void addMultiGanttChartContainerListener(IMultiGanttChartContainerListener l) {
		listenerList.add(IMultiGanttChartContainerListener.class, l);
	}

	@Override
	public void removeMultiGanttChartContainerListener(IMultiGanttChartContainerListener l) {
		listenerList.remove(IMultiGanttChartContainerListener.class, l);
	}

	protected void fireContainerChanged(MultiGanttChartContainerEvent evt) {
		Object[] listeners = listenerList.getListenerList();
		// The array alternates class and listener, so walking from the end in steps of two
		// notifies listeners in reverse order of registration.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == IMultiGanttChartContainerListener.class) {
				((IMultiGanttChartContainerListener) listeners[i + 1]).containerChanged(evt);
			}
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// After the last tab is removed, the selection is empty, so the event is still fired but
		// carries a null chart.
		T gc = getSelectedGanttChart();
		if (gc != null) {
			gc.requestFocusInWindow();
		}
		MultiGanttChartContainerEvent evt = new MultiGanttChartContainerEvent(this,
				MultiGanttChartContainerEvent.ID.GANTT_CHART_CHANGED, gc);
		fireContainerChanged(evt);
	}
	
	/**
	 * Changes made straight through the pane fire no add, insert or remove events, though
	 * selection changes still reach stateChanged.
	 */
	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}
}
