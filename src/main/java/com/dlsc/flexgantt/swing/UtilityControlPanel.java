/*
 * Builds a horizontal strip of controls for a gantt chart: grid and paging panels, plus three
 * labels that toggle popup selectors for layers, overview and spreadsheets. The panel acts as its
 * own layout manager and places its visible children left to right at full inner height. A
 * listener on each child lays the strip out again whenever a child is shown or hidden. The panel
 * also listens to the chart for model swaps and to the current model for spreadsheet changes, and
 * it hides the spreadsheet label while the model has no spreadsheets.
 */
package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.gantt.GanttChartModelEvent;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartModelListener;
import com.dlsc.flexgantt.swing.selector.ISelectorFactory;
import com.dlsc.flexgantt.swing.selector.Selector;
import com.dlsc.flexgantt.swing.util.CustomizableLineBorder;
import com.dlsc.flexgantt.swing.util.RollOverLabel;
import com.dlsc.flexgantt.util.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * This class is a panel containing controls like grid control, paging control
 * and selector buttons.
 * 
 */
public class UtilityControlPanel extends JPanel implements LayoutManager,
		IGanttChartModelListener, PropertyChangeListener
{
	private GridControlPanel gridControlPanel;
	private PagingControlPanel pagingControlPanel;
	private Selector layerSelector;
	private Selector overviewSelector;
	private Selector spreadsheetSelector;
	private RollOverLabel layerLabel;
	private RollOverLabel overviewLabel;
	private RollOverLabel spreadsheetLabel;
	private AbstractGanttChart ganttChart;
	
	public UtilityControlPanel(AbstractGanttChart gc)
	{
		super();
		this.ganttChart = gc;
		// This is set before any child is added, so this class's layoutContainer and size methods
		// decide where every control goes.
		setLayout(this);

		gridControlPanel = new GridControlPanel(gc);
		add(gridControlPanel);

		pagingControlPanel = new PagingControlPanel(gc);
		add(pagingControlPanel);
		
		layerLabel = new RollOverLabel(IconRegistry.getIcon(IconId.LAYER_SELECTOR));
		layerLabel.setBorder(new CustomizableLineBorder());
		layerLabel.setToolTipText(Messages.getString("UtilityControlPanel.LAYER_CONTROLS"));
		add(layerLabel);
		layerLabel.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// Only the first click of a sequence toggles the selector. The second click of a
				// double click has a count of 2 and is ignored, so a double click does not open
				// and then instantly close it.
				if (e.getClickCount() == 1)
				{
					ISelectorFactory sf = ganttChart
							.getSelectorFactory();
					// The selector is created through the chart's factory on the first click and
					// kept for reuse, so later clicks only flip its visibility.
					if (layerSelector == null)
					{
						layerSelector = sf.createSelector(ganttChart, layerLabel,
								ISelectorFactory.SelectorID.LAYERS);
					}
					layerSelector.setVisible(!layerSelector.isVisible());
				}
			}
		});
		
		overviewLabel = new RollOverLabel(IconRegistry.getIcon(IconId.OVERVIEW_SELECTOR));
		overviewLabel.setToolTipText(Messages.getString("UtilityControlPanel.OVERVIEW"));
		overviewLabel.setBorder(new CustomizableLineBorder());
		add(overviewLabel);
		overviewLabel.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 1)
				{
					ISelectorFactory sf = ganttChart
							.getSelectorFactory();
					if (overviewSelector == null)
					{
						overviewSelector = sf.createSelector(ganttChart, overviewLabel,
								ISelectorFactory.SelectorID.OVERVIEW);
					}
					overviewSelector.setVisible(!overviewSelector.isVisible());
				}
			}
		});

		spreadsheetLabel = new RollOverLabel(IconRegistry.getIcon(IconId.SPREADSHEET_SELECTOR));
		spreadsheetLabel.setToolTipText(Messages.getString("UtilityControlPanel.SPREADSHEETS"));
		spreadsheetLabel.setBorder(new CustomizableLineBorder());
		add(spreadsheetLabel);
		spreadsheetLabel.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 1)
				{
					ISelectorFactory sf = ganttChart
							.getSelectorFactory();
					if (spreadsheetSelector == null)
					{
						spreadsheetSelector = sf.createSelector(ganttChart, spreadsheetLabel,
								ISelectorFactory.SelectorID.SPREADSHEET);
					}
					spreadsheetSelector.setVisible(!spreadsheetSelector.isVisible());
				}
			}
		});

		// re-layout whenever a control's visibility changes
		for (final Component control : getComponents())
		{
			// This loop runs after all five children have been added, so each of them gets the
			// visibility listener.
			control.addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					if (evt.getPropertyName().equals("visible"))
					{
						// invalidate marks the panel as stale and validate runs layoutContainer
						// again right away, so a hidden control's width is given back instead of
						// leaving a gap.
						invalidate();
						validate();
					}
				}
			});
		}
		
		// Listening to the chart lets propertyChange move the model listener when the chart's
		// model is replaced.
		ganttChart.addPropertyChangeListener(this);
		ganttChart.getModel().addGanttChartModelListener(this);
		
		// Sets the spreadsheet label's visibility from the model the chart holds at construction
		// time.
		updateSpreadsheetSelectorLabel();
	}
	
	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void layoutContainer(Container parent)
	{
		Insets insets = parent.getInsets();
		int x = insets.left;
		int y = insets.top;
		// Each visible child gets its preferred width and this full inner height. For example,
		// insets of 2 and a height of 30 give h = 26, and children 40 and 60 wide are placed at x
		// = 2 and x = 42.
		int h = parent.getHeight() - insets.top - insets.bottom;

		for (Component comp : getComponents())
		{
			if (comp.isVisible())
			{
				Dimension dim = comp.getPreferredSize();
				comp.setBounds(x, y, dim.width, h);
				x += dim.width;
			}
		}
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		// Minimum and preferred sizes are the same, so layouts that honour the minimum size never
		// squeeze the strip below the sum of its children's widths.
		return preferredLayoutSize(parent);
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		int width = 0;
		int height = 0;
		
		for (Component comp : getComponents())
		{
			if (comp.isVisible())
			{
				Dimension ps = comp.getPreferredSize();
				width += ps.width;
				// The width is the sum of the visible children's widths and the height is that of
				// the tallest one. The insets are added after the loop.
				height = Math.max(height, ps.height);
			}
		}

		Dimension dim = new Dimension(width, height);
		Insets insets = parent.getInsets();
		dim.width += insets.left + insets.right;
		dim.height += insets.top + insets.bottom;

		return dim;
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	/**
	 * You can receive the grid control panel and listen to the button actions.
	 * @return the grid control panel, never null
	 */
	public GridControlPanel getGridControlPanel()
	{
		return gridControlPanel;
	}

	/**
	 * You can receive the paging control panel and listen to the button action. 
	 * @return the paging control panel, never null
	 */
	public PagingControlPanel getPagingControlPanel()
	{
		return pagingControlPanel;
	}

	/**
	 * To access the pop up selector trigger label.
	 * @return the selector label, never null
	 */
	public RollOverLabel getLayerLabel()
	{
		return layerLabel;
	}
	
	/**
	 * To access the pop up selector trigger label.
	 * @return the selector label, never null
	 */
	public RollOverLabel getOverviewLabel()
	{
		return overviewLabel;
	}
	
	/**
	 * To access the pop up selector trigger label.
	 * @return the selector label, never null
	 */
	public RollOverLabel getSpreadsheetLabel()
	{
		return spreadsheetLabel;
	}

	/**
	 * The gantt chart being controlled by the utility control panel.
	 * @return the gantt chart
	 */
	public AbstractGanttChart getGanttChart()
	{
		return ganttChart;
	}

	public void ganttChartChanged(GanttChartModelEvent evt)
	{
		// Only events from the chart's current model are handled, which ignores any late events
		// from a model that has been replaced.
		if (evt.getSource().equals(ganttChart.getModel()))
		{
			switch (evt.getId())
			{
				case SPREADSHEET_ADDED :
				case SPREADSHEET_REMOVED :
					updateSpreadsheetSelectorLabel();
					break;
				default :
					break;
			}
		}
	}

	private void updateSpreadsheetSelectorLabel()
	{
		// The label is shown if the iterator has at least one spreadsheet, and hidden when it has
		// none.
		boolean hasSpreadsheets = ganttChart.getModel().getSpreadsheets().hasNext();
		spreadsheetLabel.setVisible(hasSpreadsheets);
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getSource().equals(ganttChart))
		{
			if (evt.getPropertyName().equals("model"))
			{
				IGanttChartModel oldModel = (IGanttChartModel) evt.getOldValue();
				IGanttChartModel newModel = (IGanttChartModel) evt.getNewValue();
				// The listener moves from the old model to the new one, so spreadsheet changes are
				// tracked only on the model in use. Either model may be null.
				if (oldModel != null) oldModel.removeGanttChartModelListener(this);
				if (newModel != null) newModel.addGanttChartModelListener(this);
				updateSpreadsheetSelectorLabel();
			}
		}
	}
}
