/*
 * Offers a popup list above the given component for choosing a grid component's grid: each
 * granularity from its grid policy, followed by one entry for an automatic grid and one for no
 * grid. Choosing an entry sets the grid granularity and the automatic flag as a pair and hides the
 * selector. The panel registers as a listener on the grid component, and each change it reports
 * rebuilds the list and re-marks the current setting. During a rebuild the selection listener is
 * detached, so marking the current setting does not write it back to the component.
 */
package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.icons.BlankIcon;
import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.model.dateline.MarkerType;
import com.dlsc.flexgantt.policy.layer.IGridPolicy;
import com.dlsc.flexgantt.swing.IGridComponent;
import com.dlsc.flexgantt.swing.IGridComponentListener;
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

public class GridSelector extends Selector {

	public GridSelector(JComponent comp, IGridComponent gridComponent) {
		// The grid component's own name is used as the selector title.
		super(gridComponent.getGridComponentName(), comp, Selector.Location.ABOVE);	
		setContentComponent(new GranularityPanel(gridComponent));
	}

	private class GranularityPanel extends JPanel implements IGridComponentListener, ListSelectionListener {
		private JList list;
		private IGridComponent gridComponent;
		
		/**
		 * Marker entry for the automatic grid; valueChanged recognizes it by its type, so its
		 * comparison and marker methods only return fixed values.
		 */
		class AutomaticGridGranularity implements IGranularity<AutomaticGridGranularity> {

			public String getName() {
				return Messages.getString("GridSelector.AUTOMATIC_GRID");
			}

			public boolean isLarger(AutomaticGridGranularity granularity) {
				return false;
			}

			public boolean isSmaller(AutomaticGridGranularity granularity) {
				return false;
			}
			
			public boolean isDisplayingMarkerType(MarkerType markerType) {
				return false;
			}

			public String getSingularName() {
				return getName();
			}
			
			public long getStandardDuration() {
				return 1L;
			}
		}
		
		/**
		 * Marker entry for no grid, recognized by type in valueChanged in the same way as the
		 * automatic entry.
		 */
		class NoGridGranularity implements IGranularity<NoGridGranularity> {

			public String getName() {
				return Messages.getString("GridSelector.NO_GRID");
			}

			public boolean isLarger(NoGridGranularity granularity) {
				return false;
			}

			public boolean isSmaller(NoGridGranularity granularity) {
				return false;
			}
			
			public boolean isDisplayingMarkerType(MarkerType markerType) {
				return false;
			}
			
			public String getSingularName() {
				return getName();
			}
			
			public long getStandardDuration() {
				return 1L;
			}
		}
		
		/**
		 * Row under the mouse, or -1 for none; set by the mouse listeners and read by the
		 * renderer.
		 */
		private int focusedRow = -1;
		
		@SuppressWarnings("unchecked")
		protected GranularityPanel(IGridComponent comp) {
			this.gridComponent = comp;
			setLayout(new BorderLayout());
			setOpaque(false);

			// create the list of grid granularities
			list = new JList();
			list.setCellRenderer(new GranularityListRenderer());
			list.setOpaque(false);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.setBorder(new EmptyBorder(10, 10, 10, 10));
			list.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					int row = list.locationToIndex(e.getPoint());
					if (row != focusedRow) {
						focusedRow = row;
						repaint();
					}
				}
			});
			list.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseExited(MouseEvent e) {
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
			scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

			add("Center", scroll);
			
			updateList();
			
			// Registered after the first rebuild; from here on every grid component change
			// triggers updateList through gridComponentChanged.
			gridComponent.addGridComponentListener(this);
		}

		@SuppressWarnings("unchecked")
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
				IGranularity granularity = (IGranularity)list.getSelectedValue();
				
				// Each entry maps to a granularity and automatic-flag pair: no grid gives (null,
				// false), automatic gives (null, true), and a policy granularity gives (that
				// granularity, false). updateList reads the same pair back to pick the marked row.
				if (granularity instanceof NoGridGranularity) { 
					gridComponent.setGridGranularity(null);
					gridComponent.setGridAutomatic(false);
				} else 
					
				if (granularity instanceof AutomaticGridGranularity) { 
					gridComponent.setGridGranularity(null);
					gridComponent.setGridAutomatic(true);
				} else {
					gridComponent.setGridGranularity(granularity);
					gridComponent.setGridAutomatic(false);
				}
				
				GridSelector.this.setVisible(false);
			}
		}
		
		@SuppressWarnings("unchecked")
		private void updateList() {
			// Detached so that replacing the model and preselecting below do not call valueChanged
			// and push the current setting back into the grid component.
			list.getSelectionModel().removeListSelectionListener(this);
			
			IGridPolicy gridPolicy = gridComponent.getGridPolicy();
			IGranularity[] granularities = gridPolicy.getGridGranularities();
			
			DefaultListModel listModel = new DefaultListModel();
			for (IGranularity granularity: granularities) {
				listModel.addElement(granularity);
			}
			
			// New marker instances are made on each rebuild, and the preselection below refers to
			// these exact instances, so they must be the ones added to the model.
			IGranularity autoGrid = new AutomaticGridGranularity();
			listModel.addElement(autoGrid);
			
			IGranularity noGrid = new NoGridGranularity();
			listModel.addElement(noGrid);
			
			list.setModel(listModel);
			// Example: a grid policy with 4 granularities gives 6 rows, the last two being the
			// automatic and the no-grid entries.
			list.setVisibleRowCount(granularities.length + 2);
			
			IGranularity grid = gridComponent.getGridGranularity();
			// A non-null granularity is marked directly; a null one is told apart by the automatic
			// flag, mirroring the mapping in valueChanged.
			if (grid != null) {
				list.setSelectedValue(grid, true /*shouldScroll*/);
			} else {
				if (gridComponent.isGridAutomatic()) {
					list.setSelectedValue(autoGrid, true /*shouldScroll*/);
				} else {
					list.setSelectedValue(noGrid, true /*shouldScroll*/);
				}
			}
			
			list.getSelectionModel().addListSelectionListener(this);
		}

		private class GranularityListRenderer extends JLabel implements ListCellRenderer {
			private Icon selectionIcon;
			private Icon notSelectedIcon;
			private boolean focused;
			
			protected GranularityListRenderer() {
				setOpaque(false);
				selectionIcon = IconRegistry.getIcon(IconId.SELECTION_INDICATOR);
				// The blank icon matches the indicator's size so that selected and unselected row
				// texts line up.
				notSelectedIcon = new BlankIcon(selectionIcon.getIconWidth(), selectionIcon.getIconHeight());
			}
			
			@SuppressWarnings("unchecked")
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				IGranularity granularity = (IGranularity)value;
				setText(granularity.getName());
				setForeground(Color.BLACK);
				if (isSelected) {
					setIcon(selectionIcon);
				} else {
					setIcon(notSelectedIcon);
				}
				
				// Only the hovered row is painted opaque, white on black; the other rows stay
				// transparent.
				focused = index == focusedRow;
				setOpaque(focused);
				if (focused) {
					setForeground(Color.WHITE);
					setBackground(Color.BLACK);
				}
				
				return this;
			}
		}
		
		/**
		 * Rebuilds on every change from the grid component; because updateList detaches the
		 * selection listener first, the rebuild does not send a value back.
		 */
		public void gridComponentChanged() {
			updateList();
		}
	}
}
