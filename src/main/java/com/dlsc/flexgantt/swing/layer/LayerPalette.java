package com.dlsc.flexgantt.swing.layer;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ILayer;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.layer.IEditLayerPolicy;
import com.dlsc.flexgantt.swing.layer.timeline.TimelineObjectLayer;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The layer palette is a panel that can be added to a toolbar or other
 * user interface areas to display the managed layers and to change their
 * visible state and transparency.
 */
public class LayerPalette extends Box implements ILayerContainerListener, PropertyChangeListener {
	
	/**
	 * A reference to the layer container.
	 */
	private final LayerContainer lc;
	
	/**
	 * This property allows controlling whether the layers should be repainted
	 * right away each time the user changes the slider.<br>
	 * <br>
	 * In case this field is set to {@code true} (the default), the transparency is updated
	 * also while the slider is still moved. In case it is {@code false}, the transparency is
	 * only updated once the {@link ChangeListener}'s {@link ChangeListener#stateChanged(javax.swing.event.ChangeEvent)}
	 * is triggered with the slider's {@link JSlider#getValueIsAdjusting()} returning
	 * {@code false}.<br>
	 * <br>
	 * Disabling this property makes sense if painting a layer requires a lot of time - or if we
	 * don't want to see a constantly updating timeline while stuff is moving.
	 */
	private boolean repaintingImmediately = true;
	
	/**
	 * Returns whether the layer palette is updated while moving the
	 * transparency slider.<br>
	 * <br>
	 * By default, this value is set to true. This setting makes the UI feel 
	 * very interactive and the updates are visible instantly.<br>
	 * <br>
	 * Set this setting to false while updating the layer transparency level
	 * is an expansive operation and needs to be controlled.
	 * 
	 * @return whether the layer content is updated while moving the transparency
	 *         slider {@link JSlider}
	 */
	public boolean isRepaintingImmediately() {
		return repaintingImmediately;
	}
	
	/**
	 * Sets whether the layer palette is updated while moving the
     * transparency slider.<br>
     * <br>
     * By default, this value is set to true. This setting makes the UI feel 
     * very interactive and the updates are visible instantly.<br>
     * <br>
     * Set this setting to false while updating the layer transparency level
     * is an expansive operation and needs to be controlled.
     * 
	 * @param repaintingImmediately
	 *            whether the layer content is updated while moving the transparency
     *            slider {@link JSlider}
	 */
	public void setRepaintingImmediately(boolean repaintingImmediately) {
		this.repaintingImmediately = repaintingImmediately;
	}

	/**
	 * Creates a new instance of the layer palette.
	 * 
	 * @param lc the layer container
	 */
	public LayerPalette(LayerContainer lc) {
		super(BoxLayout.Y_AXIS);
		
		if (lc == null) {
			throw new IllegalArgumentException("layer container can not be NULL");
		}
		this.lc = lc;
		this.lc.addLayerContainerListener(this);
		this.lc.addPropertyChangeListener(this);
		
		init();
	}
	
	/**
	 * Updates the GUI.
	 */
	private void init() {
		// Each old panel is detached from its layer before removal. Otherwise discarded panels
		// stay registered on the layers and keep reacting to "visible" and "alpha" changes.
		for (Component comp : getComponents()) {
    		if (comp instanceof LayerPanel) {
    			// Let's remove all the listeners from
    			// the underlying layers.
   				((LayerPanel)comp).tearDown();
    		}
			
       	}
		removeAll();
    	
    	ILayer[] layers = lc.getLayers();
    	// Runs backwards so the last layer, the one with no "up" move, is listed at the top of the
    	// palette and layer 0 at the bottom.
    	for(int i=layers.length-1; i>=0; i--) {
    		
    		// Layers without SHOW_IN_PALETTE are skipped. So are layers with no UI layer in the
    		// container.
    		if(!layers[i].isFeatureEnabled(ILayer.Feature.SHOW_IN_PALETTE)) {
    			continue;
    		}
    		
    		// Look up the UI layer for the model layer.
    		AbstractLayer layerUI = null;
    		if(layers[i].isCustomLayer()) {
    			layerUI = lc.getCustomLayer(layers[i]);
    		}
    		else {
    			layerUI = lc.getTimelineObjectLayer(layers[i]);
    		}
    		
    		if(layerUI != null) {
        		LayerPanel lp = new LayerPanel(lc, layerUI, layers[i]);
        		add(lp);
    		}
    		
    	}
    	
    	// For nice formatting - put all the layer control 
    	// items on the top of the palette.
    	add(createGlue());
    	
    	JPanel buttonPanel = new JPanel() {
    		// Caps the button panel at its preferred size so the vertical box does not stretch it.
    		public Dimension getMaximumSize() {
    			return super.getPreferredSize();
    		}
    	};
    	buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    	buttonPanel.setOpaque(false);
    	
    	JButton showAll = new JButton(Messages.getString("LayerPalette.SHOW_ALL_BUTTON"));
    	JButton hideAll = new JButton(Messages.getString("LayerPalette.HIDE_ALL_BUTTON"));
    	
    	showAll.setOpaque(false);
    	hideAll.setOpaque(false);
    	
    	final LayerContainer container = lc;
    	
    	// Show all and hide all act on every layer in the container, including ones not listed in
    	// the palette.
    	showAll.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			ILayer[] layers = container.getLayers();
    			for(ILayer layer : layers) {
    				container.showLayer(layer);
    			}
    		}
    	});
    	
    	hideAll.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			ILayer[] layers = container.getLayers();
    			for(ILayer layer : layers) {
    				container.hideLayer(layer);
    			}
    		}
    	});
    	
    	// FlowLayout ignores the name argument, so the buttons appear in the order they are added.
    	buttonPanel.add(BorderLayout.WEST, showAll);
    	buttonPanel.add(BorderLayout.EAST, hideAll);
    	add(buttonPanel);
    	
    	revalidate();
	}
	
	/**
	 * Returns the maximum size for this component, 
	 * which is the maximum width of the underlying box container and 
	 * the preferred height.
	 */
	public Dimension getMaximumSize() {
		// Preferred height keeps the palette from growing vertically in a parent box layout.
		return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
	}
	
	/**
	 * A panel showing the controls for a single layer.
	 */
	private class LayerPanel extends JPanel implements PropertyChangeListener {
		
		/**
		 * The check box to set the underlying layer's visibility.
		 */
		private final JCheckBox box;
		
		/**
		 * The layer to manage and control.
		 */
		private final AbstractLayer layer;
		
		/**
		 * The slider to control the transparency.
		 */
		private final JSlider slider;
		
		/**
		 * Create a new instance. This class should only be used by the 
		 * {@link LayerPalette}.
		 * @param lc the layer container
		 * @param layerUI the UI layer
		 * @param layer the underlying layer model 
		 */
		public LayerPanel(final LayerContainer lc, final AbstractLayer layerUI, final ILayer layer) {
			this.layer = layerUI;
			
			this.setLayout(new BorderLayout());
			this.setOpaque(false);
			
			box = new JCheckBox(layerUI.getName());
			box.setSelected(layerUI.isVisible());
			box.setOpaque(false);
			
			// The first argument 0 is horizontal orientation. The range is 0 to 100, scaled from
			// alpha, so alpha 0.75 starts the slider at 75.
			slider = new JSlider(0, 0, 100, (int)(layerUI.getAlpha()*100));
			slider.setPreferredSize(new Dimension(100, 20));
			slider.setOpaque(false);
			
			this.add("Center", box);
			
			// The controls panel holds the slider to set the transparency
			// of the layer and the buttons to move the layer up and down or
			// to delete it from the layer stack.
			JPanel controls = new JPanel();
			FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
			controls.setLayout(fl);
			controls.add(slider);
			controls.setOpaque(false);
			
			this.add("East", controls);
			
			// Set the callback methods for the controls now.
			box.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(LayerPanel.this.box.isSelected()) {
						lc.showLayer(layer);
					}
					else {
						lc.hideLayer(layer);
					}
				}
			});
			
			slider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// With immediate repainting off, alpha is only applied once the user lets go
					// of the slider.
					if(isRepaintingImmediately() || !LayerPanel.this.slider.getValueIsAdjusting()) {
						// Maps the value back to 0.0 to 1.0, for example 40 becomes 0.4.
						layerUI.setAlpha((float) (LayerPanel.this.slider.getValue() / 100.0f));
					}
				}
			});
			
			ILayer modelLayer = null;
			if(layerUI instanceof TimelineObjectLayer) {
				TimelineObjectLayer tol = ((TimelineObjectLayer)layerUI);			
				modelLayer = tol.getLayer();
			}
			else if(layerUI instanceof AbstractCustomLayer) {
				AbstractCustomLayer acl = ((AbstractCustomLayer)layerUI);
				modelLayer = acl.getLayer();
			}
			
			// The icon is looked up even when the UI layer is neither of the two known kinds and
			// modelLayer stays null.
			JLabel image = new JLabel(lc.getLayerIcon(modelLayer));
			add("West", image);
			
			// The move, delete and transparency controls only exist when a model layer was found.
			if(modelLayer != null) {
				
				// For specialized layers, the transparency slider
				// can be disabled to save some space and UI clutter.
				if(!modelLayer.isFeatureEnabled(ILayer.Feature.TRANSPARENCY)) {
					// Hide the slider if we don't want to control the
					// layer's transparency.
					slider.setVisible(false);
				}
				
				JLabel upButton = new JLabel("");
				upButton.setIcon(IconRegistry.getIcon(IconId.ARROW_UP));
				upButton.setOpaque(false);
				
				
				JLabel downButton = new JLabel("");
				downButton.setIcon(IconRegistry.getIcon(IconId.ARROW_DOWN));
				downButton.setOpaque(false);
				
				controls.add(upButton);
				controls.add(downButton);
			
				IPolicyProvider pp = lc.getPolicyProvider();
				// The edit policy and chart model are read once, when the row is built. The
				// palette is rebuilt whenever the container or its model changes.
				final IEditLayerPolicy ep = pp.getPolicy(IEditLayerPolicy.class);
				final IGanttChartModel model = lc.getModel();
				
				
				final ILayer finalModelLayer = modelLayer;
				
				if(modelLayer.isFeatureEnabled(ILayer.Feature.DELETION)) {
				
					final JLabel deleteButton = new JLabel("");
					deleteButton.setOpaque(false);
					deleteButton.setIcon(IconRegistry.getIcon(IconId.DELETE));
					controls.add(deleteButton);
					
					// Deletion runs as a command through the Gantt chart rather than removing the
					// layer directly.
					deleteButton.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent e) {
							ICommand cmd = ep.getRemoveLayerCommand(finalModelLayer, model);
							lc.getGanttChart().commandExecute(cmd);
						}
					});
				
				}
				
				final ILayer[] layers = lc.getLayers();
				
				
				// Identity comparison. Layer 0 cannot move further back, so it gets no listener
				// and a blank icon of the same size, which keeps the rows aligned.
				if(modelLayer == layers[0]) {
					downButton.setIcon(new Icon() {
						
						private final Icon icon = IconRegistry.getIcon(IconId.ARROW_DOWN);
						
						public int getIconHeight() {
							return icon.getIconHeight();
						}
						
						public int getIconWidth() {
							return icon.getIconWidth();
						}
						
						public void paintIcon(Component c, Graphics g, int x, int y) {
							// Do nothing, the first element can't be moved down,
							// so the down icon is "erased".
						}
					});
				}
				else {
					downButton.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent e) {
							lc.moveBack(finalModelLayer);
						}
					});					
				}

				// The last layer cannot move further forward, so its up arrow is blanked the same
				// way.
				if(modelLayer == layers[layers.length - 1]) {
					
					upButton.setIcon(new Icon() {
						
						private final Icon icon = IconRegistry.getIcon(IconId.ARROW_UP);
						
						public int getIconHeight() {
							return icon.getIconHeight();
						}
						
						public int getIconWidth() {
							return icon.getIconWidth();
						}
						
						public void paintIcon(Component c, Graphics g, int x, int y) {
							// Do nothing, the last element can't be moved up,
							// so the up icon is "erased".
						}
					});
				}
				else {
					upButton.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent e) {
							lc.moveForward(finalModelLayer);
						}
					});
				}
			}			
			// Keeps the check box and slider in sync with changes made elsewhere. tearDown removes
			// this listener again when the palette rebuilds.
			layerUI.addPropertyChangeListener(this);
		}
		
		/**
		 * Make sure the layer doesn't stretch out.
		 * 
		 * {@inheritDoc}
		 */
		public Dimension getMaximumSize() {
			return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
		}

		public void propertyChange(PropertyChangeEvent evt) {
			if(evt.getPropertyName().equals("visible")) {
				box.setSelected(layer.isVisible());
			}
			else if(evt.getPropertyName().equals("alpha")) {
				// Setting the value fires the slider's own listener, which writes the same alpha
				// back.
				slider.setValue((int)(layer.getAlpha()*100));
			}
		}
		
		public void tearDown() {
			layer.removePropertyChangeListener(this);
		}
	}
	
	/**
	 * Rebuilds the palette when the layer container changes.
	 * {@inheritDoc}
	 */
	public void layerContainerChanged(LayerContainerEvent evt) {
		init();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getSource().equals(lc)) {
			if(evt.getPropertyName().equals("model")) {
				init();
			}
		}
	}
}
