/*
 * Shows a popup list of the dateline's zoom granularities to the left of the given component, and
 * applies the clicked granularity to the dateline. The outer selector rebuilds the inner panel's
 * list every time it is shown, so the entries follow the zoom policy and the dateline's current
 * granularity at that moment. The panel fills its model from the zoom policy and preselects the
 * current granularity before it starts listening for selection changes. A completed selection sets
 * the granularity and hides the selector, while mouse motion tracks a hovered row that the
 * renderer paints inverted.
 */
package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.icons.BlankIcon;
import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.dateline.IZoomPolicy;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GranularitySelector extends Selector {
	
	public GranularitySelector(JComponent comp, Dateline dateline) {
		super(Messages.getString("GranularitySelector.TITLE"), comp, Selector.Location.LEFT);
		setContentComponent(new GranularityPanel(dateline));
	}
	
	/**
	 * Rebuilding only when showing makes the list match the policy at the moment of opening;
	 * hiding skips the rebuild.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			GranularityPanel gp = (GranularityPanel)getContentComponent();
			gp.updateList();
		}
		super.setVisible(visible);
	}
	
	private class GranularityPanel extends JPanel implements ListSelectionListener {
		private JList list;
		private Dateline dateline;
		/**
		 * Index of the row under the mouse, or -1 for none; written by the two mouse listeners and
		 * read by the renderer to choose the highlighted row.
		 */
		private int focusedRow = -1;
		
		protected GranularityPanel(Dateline dateline) {
			this.dateline = dateline;
			setLayout(new BorderLayout());
			setOpaque(false);

			// create the list of granularities
			list = new JList();
			list.setCellRenderer(new GranularityListRenderer());
			list.setOpaque(false);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.setBorder(new EmptyBorder(10, 10, 10, 10));
			list.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					int row = list.locationToIndex(e.getPoint());
					// Repaints only when the hovered row actually changes, not on every mouse
					// move.
					if (row != focusedRow) {
						focusedRow = row;
						repaint();
					}
				}
			});
			list.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseExited(MouseEvent e) {
					// Clears the hover so no row stays highlighted after the pointer leaves the
					// list.
					focusedRow = -1;
					repaint();
				}

			});
			// add a scroll pane around the list
			JScrollPane scroll = new JScrollPane(list);
			scroll.setBorder(null);
			scroll.setOpaque(false);
			scroll.setViewportBorder(null);
			scroll.getViewport().setBorder(null);
			scroll.getViewport().setOpaque(false);
			// No vertical scroll bar: updateList sizes the visible row count to the number of
			// granularities, so every row fits.
			scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

			add("Center", scroll);
			
			updateList();
		}

		public void valueChanged(ListSelectionEvent e) {
			// Acts once per finished selection change, skipping the intermediate events fired
			// while the user drags across rows.
			if (!e.getValueIsAdjusting()) {
				IGranularity granularity = (IGranularity)list.getSelectedValue();
				dateline.setGranularity(granularity);
				GranularitySelector.this.setVisible(false);
			}
		}
		
		private void updateList() {
			// Detached during the rebuild so that setModel and the preselection below do not reach
			// valueChanged, which would write the granularity back to the dateline and hide the
			// selector while it is opening.
			list.getSelectionModel().removeListSelectionListener(this);
			
			IPolicyProvider policyProvider = dateline.getPolicyProvider();
			IZoomPolicy zoomPolicy = policyProvider.getPolicy(IZoomPolicy.class);
			int count = zoomPolicy.getGranularityCount();
			DefaultListModel listModel = new DefaultListModel();
			for (int i = 0; i < count; i++) {
				IGranularity granularity = zoomPolicy.getGranularity(i);
				listModel.addElement(granularity);
			}
			list.setModel(listModel);
			// Example: a zoom policy with 6 granularities gives 6 visible rows, so the whole list
			// shows without scrolling.
			list.setVisibleRowCount(count);
			
			IGranularity current = dateline.getGranularity();
			// The row is found by equals on the granularity objects; if none matches, the fresh
			// model leaves no row marked.
			list.setSelectedValue(current, true /*shouldScroll*/);
			
			// Reattached only after the preselection, so only user choices reach valueChanged.
			list.getSelectionModel().addListSelectionListener(this);
		}

		private class GranularityListRenderer extends JLabel implements ListCellRenderer {
			private Icon selectionIcon;
			private Icon notSelectedIcon;
			private boolean focused;
			
			protected GranularityListRenderer() {
				setOpaque(false);
				selectionIcon = IconRegistry.getIcon(IconId.SELECTION_INDICATOR);
				// A blank icon the size of the selection indicator keeps the text of unselected
				// rows aligned with the selected row.
				notSelectedIcon = new BlankIcon(selectionIcon.getIconWidth(), selectionIcon.getIconHeight());
			}
			
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				IGranularity granularity = (IGranularity)value;
				setText(granularity.getName());
				setForeground(Color.BLACK);
				if (isSelected) {
					setIcon(selectionIcon);
				} else {
					setIcon(notSelectedIcon);
				}
				
				// Hover is independent of selection: the hovered row is opaque white on black, and
				// every other row stays transparent so the popup background shows through.
				focused = index == focusedRow;
				setOpaque(focused);
				if (focused) {
					setForeground(Color.WHITE);
					setBackground(Color.BLACK);
				}
				
				return this;
			}
		}
	}

}
