package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.paging.IPagingModel;
import com.dlsc.flexgantt.swing.util.ColorUtil;
import com.dlsc.flexgantt.swing.util.Simple3DBorder;
import com.dlsc.flexgantt.util.Messages;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Interested parties can connect an instance of <code>PagingControl</code> 
 * to an <code>AbstractGanttChart</code> and it can 
 * control its paging model by changing pages or paging steps.
 */
public class PagingControl extends JLabel {
	
private PagingControlType type;

private PagingControlPanel pagingControlPanel;

private AbstractGanttChart ganttChart;

/**
 * Creates a <code>PagingControl</code> instance that will
 * be placed to the specified <code>type</code>
 * of the navigation control panel.
 * 
 * @param controlPanel the paging control panel
 * @param type the type of this paging control
 */
public PagingControl(PagingControlPanel controlPanel, PagingControlType type) {
	super("");
	this.pagingControlPanel = controlPanel;
	// The chart is read from the panel once, here; getGanttChart returns this stored reference for
	// the control's whole life.
	this.ganttChart = controlPanel.getGanttChart();
	this.type = type;
	setPreferredSize(new Dimension(15, 15));
	setOpaque(true);
	switch (type) {
	case BEGINNING:
		setIcon(IconRegistry.getIcon(IconId.PAGE_BEGINNING));
		// The disabled icon is the same image as the normal one, so Swing does not derive a grayed
		// icon and a disabled control looks unchanged.
		setDisabledIcon(IconRegistry.getIcon(IconId.PAGE_BEGINNING));
		setName("PageBeginningControl");
		setToolTipText(Messages.getString("PagingControl.TOOLTIP_FIRST_PAGE"));
		break;
		
	case EARLIER:
		setIcon(IconRegistry.getIcon(IconId.PAGE_EARLIER));
		setDisabledIcon(IconRegistry.getIcon(IconId.PAGE_EARLIER));
		setName("PageEarlierControl");
		setToolTipText(Messages.getString("PagingControl.TOOLTIP_EARLIER_PAGE"));
		break;
		
	case CUSTOM:
		setIcon(IconRegistry.getIcon(IconId.PAGE_SELECTION));
		setDisabledIcon(IconRegistry.getIcon(IconId.PAGE_SELECTION));
		setName("PageSelectionControl");
		setToolTipText(Messages.getString("PagingControl.TOOLTIP_SELECT_A_PAGE"));
		break;
		
	case LATER:
		setIcon(IconRegistry.getIcon(IconId.PAGE_LATER));
		setDisabledIcon(IconRegistry.getIcon(IconId.PAGE_LATER));
		setName("PageLaterControl");
		setToolTipText(Messages.getString("PagingControl.TOOLTIP_LATER_PAGE"));
		break;
		
	case END:
		setIcon(IconRegistry.getIcon(IconId.PAGE_END));
		setDisabledIcon(IconRegistry.getIcon(IconId.PAGE_END));
		setName("PageEndControl");
		setToolTipText(Messages.getString("PagingControl.TOOLTIP_LAST_PAGE"));
		break;

	default:
		break;
	}
	
	setBorder(new Simple3DBorder());
	setHorizontalAlignment(JLabel.CENTER);
	setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	
	addMouseListener(new MouseAdapter() {
		
		private Color fgColor, bgColor;

		@Override
		public void mouseClicked(MouseEvent e) {
			// Focus moves to the control on every click, even when no paging model is set.
			requestFocus();
			AbstractGanttChart gc = getGanttChart(); 
			IPagingModel model = gc.getPagingModel();
			// Without a paging model a click does nothing at all, so CUSTOM cannot open the page
			// selector either.
			if (model != null) {
				switch (PagingControl.this.type) {
				case BEGINNING:
					model.firstPage();
					break;
					
				case EARLIER:
					model.earlierPage();
					break;
					
				case CUSTOM:
					// The page selector belongs to the panel; each click toggles it open or
					// closed.
					PagingControl.this.pagingControlPanel.openPageSelection();
					break;
					
				case LATER:
					model.laterPage();
					break;
					
				case END:
					model.lastPage();
					break;
			
				default:
					break;
				}
			}
		}
		
		@Override
		public void mouseEntered(MouseEvent e) {
			// The current colors are saved before the hover colors are applied, so mouseExited can
			// restore them.
			fgColor = getForeground();
			bgColor = getBackground();
			setForeground(ColorUtil.getSelectionForeground());
			setBackground(ColorUtil.getSelectionBackground());
			repaint();
		}
		
		@Override
		public void mouseExited(MouseEvent e) {
			// bgColor stays null until the first mouseEntered, so an exit that was never preceded
			// by an enter leaves the colors alone.
			if (bgColor != null) {
				setForeground(fgColor);
				setBackground(bgColor);
			}
		}
		
	});
	
}

/**
 * Returns a reference to the navigation control panel.
 * 
 * @return the navigation control panel
 */
public PagingControlPanel getNavigationControlPanel() {
	return pagingControlPanel;
}

/**
 * Returns a reference to the AbstractGanttChart.
 * 
 * @return the connected <code>AbstractGanttChart;</code>
 */
public AbstractGanttChart getGanttChart() {
	return ganttChart;
}

}
