/*
 * Puts a TreeTable in a scroll pane that scrolls only horizontally, with a TreeTableRowHeader as
 * row header and, for the primary pane only, a header control above it. Corners come from the
 * gantt chart's component factory. The size overrides combine the headers' preferred sizes so that
 * the pane can be laid out next to other panes.
 */
package com.dlsc.flexgantt.swing.treetable;

import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.GanttChartControl;
import com.dlsc.flexgantt.swing.IComponentFactory;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

/**
 * A scroll pane that scrolls horizontally only and gets a row header and a
 * column header assigned.
 */
public class TreeTableScrollPane extends JScrollPane {
	
	private boolean primary;
	private AbstractGanttChart ganttChart;
	
	public TreeTableScrollPane(TreeTable table, TreeTableRowHeader treeTableRowHeader, GanttChartControl treeTableHeader, boolean primary) {
		this.primary = primary;
		
		// Needed before the corners are created below, because the component factory comes from
		// this chart.
		ganttChart = table.getGanttChart();
		setViewportView(table);
		// A non-primary pane has no column header, so getColumnHeader() returns null for it; the
		// null checks below and in getMaximumSize() rely on this. getTreeTableColumnHeader()
		// expects a primary pane.
		if (primary) {
			setColumnHeaderView(treeTableHeader);
		}
		setRowHeaderView(treeTableRowHeader);
		
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Vertical scrolling is left to the surrounding component; this pane only shows the
		// horizontal bar.
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		setWheelScrollingEnabled(true);
			
		setDoubleBuffered(true);
		getViewport().setDoubleBuffered(true);
		
		IComponentFactory compFactory = ganttChart.getComponentFactory();
		
		// Each of the four corners gets its own component, created per table and corner name.
		for (String cornerName : new String[] {UPPER_LEFT_CORNER, UPPER_RIGHT_CORNER, LOWER_LEFT_CORNER, LOWER_RIGHT_CORNER}) {
			setCorner(cornerName, compFactory.createTreeTableCorner(table, cornerName));
		}
		
		getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
		// Only the primary pane has a column header viewport to switch to blit mode.
		if (getColumnHeader() != null) {
			getColumnHeader().setScrollMode(JViewport.BLIT_SCROLL_MODE);
		}
		getRowHeader().setScrollMode(JViewport.BLIT_SCROLL_MODE);
	}
	
	public boolean isPrimary() {
		return primary;
	}
	
	public TreeTable getTreeTable() {
		// The cast holds because the constructor set the table as the viewport view.
		return (TreeTable) getViewport().getView();
	}
	
	public GanttChartControl getTreeTableColumnHeader() {
		return (GanttChartControl) getColumnHeader().getView();
	}
	
	public TreeTableRowHeader getTreeTableRowHeader() {
		return (TreeTableRowHeader) getRowHeader().getView();
	}
	
	@Override
	public Dimension getMinimumSize() {
		// Minimum width is the row header's preferred width. Minimum height is one header row for
		// the primary pane, or the scroll bar for the others, plus the border insets.
		int width = getTreeTableRowHeader().getPreferredSize().width;
		int height = 0;
		if (primary) {
			// columnHeader is JScrollPane's protected viewport field, present here because the
			// pane is primary.
			height = columnHeader.getPreferredSize().height;
		} else {
			height = getHorizontalScrollBar().getPreferredSize().height;
		}
		
		// add the size of the borders
		Border border = getBorder();
		if (border != null) {
			Insets insets = getBorder().getBorderInsets(this);
			width += insets.right + insets.left;
			height += insets.top + insets.bottom;
		}
		
		return new Dimension(width, height);
	}
	
	@Override
	public Dimension getMaximumSize() {
		Dimension rowHeaderSize = getTreeTableRowHeader().getPreferredSize();
		// Width adds both headers and height takes the taller. Example: a row header of 200x500
		// and a column header of 800x30 give 1000x500; without a column header, the row header
		// size alone.
		Dimension columnHeaderSize = getColumnHeader() != null ? getTreeTableColumnHeader().getPreferredSize() : new Dimension(0, 0);
		return new Dimension(rowHeaderSize.width + columnHeaderSize.width, Math.max(rowHeaderSize.height, columnHeaderSize.height));
	}
	
	public AbstractGanttChart getGanttChart() {
		return ganttChart;
	}
}
