package com.dlsc.flexgantt.swing.mac;

import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.IGridComponent;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.selector.Selector;
import com.dlsc.flexgantt.swing.selector.TimeGranularitySelectorFactory;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Creates the same selectors as {@link TimeGranularitySelectorFactory}, with the header of each
 * selector in the light grey of the Mac Gantt chart controls and its title as an emphasized label.
 * Each {@link MacGanttChart} holds its own instance.
 */
public class MacTimeGranularitySelectorFactory extends TimeGranularitySelectorFactory {

	/** The grey of the Mac controls, also used by MacComponentFactory and MacGanttChart. */
	private static final Color HEADER_BACKGROUND = new Color(230, 230, 230);

	public MacTimeGranularitySelectorFactory() {
		super();
	}

	@Override
	public Selector createSelector(AbstractGanttChart container, JComponent parentComponent, SelectorID type) {
		return makeMacSelector(super.createSelector(container, parentComponent, type));
	}

	@Override
	public Selector createSelector(LayerContainer container, JComponent parentComponent, SelectorID type) {
		return makeMacSelector(super.createSelector(container, parentComponent, type));
	}

	@Override
	public Selector createSelector(IGridComponent container, JComponent parentComponent, SelectorID type) {
		return makeMacSelector(super.createSelector(container, parentComponent, type));
	}

	private static Selector makeMacSelector(Selector selector) {
		selector.getHeaderPanel().setBackground(HEADER_BACKGROUND);
		MacComponentFactory.makeEmphasizedLabel(selector.getTitleLabel());
		return selector;
	}
}
