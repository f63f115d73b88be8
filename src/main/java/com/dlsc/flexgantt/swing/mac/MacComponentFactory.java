/*
 * Supplies a styled variant of the default component factory: each create method either builds a
 * Mac-specific component or takes the superclass result and adjusts colors, borders, renderers and
 * opacity before returning it. A single lazily created instance is handed out through
 * getMacInstance, and getInstance forwards to it. The glossy background image is read into a
 * static field when a factory is constructed and is painted by paintGlossyBackground, which the
 * anonymous corner panels and the timeline call after their normal painting. Static label helpers
 * swap a label's UI for EmphasizedLabelUI, either for one label or across a whole component tree.
 */
package com.dlsc.flexgantt.swing.mac;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.gantt.DefaultResourceNode;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.DefaultComponentFactory;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.LayerContainerRowHeader;
import com.dlsc.flexgantt.swing.layer.LayerContainerScrollPane;
import com.dlsc.flexgantt.swing.layer.system.DefaultResourceRowRenderer;
import com.dlsc.flexgantt.swing.layer.system.RowLayer;
import com.dlsc.flexgantt.swing.selector.ISelectorFactory;
import com.dlsc.flexgantt.swing.selector.Selector;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.timeline.Eventline;
import com.dlsc.flexgantt.swing.timeline.TimeGranularityDatelineModel;
import com.dlsc.flexgantt.swing.timeline.Timeline;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableHeader;
import com.dlsc.flexgantt.swing.treetable.TreeTableRowHeader;
import com.dlsc.flexgantt.swing.treetable.TreeTableScrollPane;
import com.dlsc.flexgantt.swing.util.CornerStone;
import com.dlsc.flexgantt.swing.util.CustomizableLineBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class MacComponentFactory extends DefaultComponentFactory {

	/**
	 * Created on the first getMacInstance call and reused by every later call.
	 */
	private static MacComponentFactory instance;
	/**
	 * Shared by every component painted through paintGlossyBackground, and reassigned whenever a
	 * factory of this class or a subclass is constructed.
	 */
	private static Image glossyImage;
	
	protected MacComponentFactory() {
		// The image is looked up next to this class on the class path; an IOException is only
		// printed, so construction still completes.
		try {
			glossyImage = ImageIO.read(MacComponentFactory.class.getResource("shiny_background.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronized so that two threads calling at once cannot both see null and create two
	 * factories.
	 */
	public static synchronized MacComponentFactory getMacInstance() {
		if (instance == null) {
			instance = new MacComponentFactory();
		}
		return instance;
	}

	@Override
	public LayerContainer createLayerContainer(AbstractGanttChart gc, TreeTable table, IGanttChartModel model) {
		// Each layer container gets its own MacLayerFactory, so its TimeNowLayer is the Mac
		// variant with the three-pixel line.
		LayerContainer lc = new LayerContainer(gc,model,table,new MacLayerFactory());
		lc.setBackground(Color.WHITE);
		// Rows alternate between white and a light gray, the same pair of colors createTreeTable
		// gives the tree table.
		lc.setAlternatingBackground(new Color(240,240,240));
		// Timeline objects whose status is "ERROR" are drawn red, and those with status "WARNING"
		// carry the warning icon from the icon registry.
		lc.setTimelineObjectStatusColor("ERROR",Color.RED);
		lc.setTimelineObjectStatusIcon("WARNING", IconRegistry.getIcon(IconId.WARNING));
		
		// The renderer is registered on the RowLayer for DefaultResourceNode only, so rows of
		// other node types keep whatever renderer the layer already uses.
		DefaultResourceRowRenderer rowRenderer = new DefaultResourceRowRenderer();
		rowRenderer.setMajorCapacityLineColor(Color.LIGHT_GRAY);
		RowLayer rl = lc.getSystemLayer(RowLayer.class);
		rl.setRowRenderer(DefaultResourceNode.class, rowRenderer);
		return lc;
	}

	@Override
	public JComponent createLayerContainerCorner(LayerContainer lc, String corner) {
		// Only the upper left corner is replaced; every other corner comes from the superclass.
		if (corner.equals(ScrollPaneConstants.UPPER_LEFT_CORNER)) {
			JPanel control = new JPanel() {
				@Override
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					// The image is drawn after the normal paint, stretched over the whole panel
					// and on top of the gray background set below.
					paintGlossyBackground(this, g, getWidth(), getHeight());
				}
			};
			control.setBorder(new CustomizableLineBorder(true, false, true, true));
			control.setBackground(new Color(230,230,230));
			return control;
		} else {
			return super.createLayerContainerCorner(lc, corner);
		}
	}
	
	@Override
	public LayerContainerRowHeader createLayerContainerRowHeader(LayerContainer lc) {
		MacLayerContainerRowHeader header = new MacLayerContainerRowHeader(lc);
		header.setBackground(new Color(230,230,230));
		header.setBorder(new CustomizableLineBorder(false, false ,false, true));
		return header;
	}

	@Override
	public TreeTable createTreeTable(AbstractGanttChart gc, ITreeTableModel model) {
		TreeTable table = super.createTreeTable(gc, model);
		// The root row is made visible, and rows alternate white and light gray.
		table.setRootVisible(true);
		table.setBackground(Color.WHITE);
		table.setAlternatingBackground(new Color(240,240,240));
		return table;
	}
	
	@Override
	public Dateline createDateline(Timeline timeline) {
		MacDateline dateline = new MacDateline(timeline);
		// Made non-opaque so that the painting of whatever lies beneath it shows through; time
		// granularity models get the Mac renderer.
		dateline.setOpaque(false);
		dateline.setDatelineRenderer(TimeGranularityDatelineModel.class, new MacTimeGranularityDatelineRenderer());
		return dateline;
	}
	
	@Override
	public Eventline createEventline(Timeline timeline, Dateline dateline) {
		MacEventline eventline = new MacEventline(timeline, dateline);
		eventline.setOpaque(false);
		return eventline;
	}
	
	@Override
	public TreeTableRowHeader createTreeTableRowHeader(TreeTable table) {
		MacTreeTableRowHeader header = new MacTreeTableRowHeader(table);
		header.setBackground(new Color(230,230,230));
		header.setBorder(new CustomizableLineBorder(false,false,false,true));
		// Registered for Object.class, so it applies to rows of any type, and it draws neither
		// selection nor focus.
		MacTreeTableRowHeaderRenderer renderer = new MacTreeTableRowHeaderRenderer();
		renderer.setShowingSelection(false);
		renderer.setShowingFocus(false);
		header.setRowHeaderRenderer(Object.class, renderer);
		return header;
	}
	
	@Override
	public TreeTableHeader createTreeTableHeader(AbstractGanttChart gc) {
		TreeTableHeader header = super.createTreeTableHeader(gc);
		header.setBackground(Color.WHITE);
		header.setColumnHeaderRenderer(Object.class, new MacColumnHeaderRenderer());
		return header;
	}
	
	@Override
	public JComponent createTreeTableCorner(final TreeTable table, String corner) {
		// Each branch assigns comp, and all four corners then share the gray background applied
		// after the chain.
		JComponent comp = null;
		if (corner.equals(ScrollPaneConstants.UPPER_RIGHT_CORNER)) {
			comp = new CornerStone(table.getGanttChart());
			comp.setBorder(new CustomizableLineBorder(true,false,true,true));
		}
		else if (corner.equals(ScrollPaneConstants.LOWER_RIGHT_CORNER)) {
			comp = new CornerStone(table.getGanttChart());
		}
		else if (corner.equals(ScrollPaneConstants.LOWER_LEFT_CORNER)) {
			comp = new CornerStone(table.getGanttChart());
			comp.setBorder(new CustomizableLineBorder(false,false,false,true));
		}
		else if (corner.equals(ScrollPaneConstants.UPPER_LEFT_CORNER)) {
			// Read later by the mouse listener when a click arrives.
			final TreeTable fTable = table;
			JPanel control = new JPanel() {
				@Override
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					paintGlossyBackground(this, g, getWidth(), getHeight());
				}
			};
			control.setBorder(new CustomizableLineBorder(true, false, true, true));
			control.addMouseListener(new MouseAdapter() {

				// Created on the first click and kept, so later clicks reuse the same column
				// selector instead of building a new one.
				private Selector selector;
				
				@Override
				public void mouseClicked(MouseEvent e) {
					if (selector == null) {
						ISelectorFactory sf = fTable.getGanttChart().getSelectorFactory();
						selector = sf.createSelector(fTable.getGanttChart(), control, 
								ISelectorFactory.SelectorID.COLUMNS);
					}
					// Each click flips visibility: the first click shows the selector, the next
					// hides it, and focus is requested either way.
					selector.setVisible(!selector.isVisible());
					selector.requestFocusInWindow();
				}
				
			});
			comp = control;
		}
		comp.setBackground(new Color(230,230,230));
		return comp;
	}
	
	@Override
	public Timeline createTimeline(AbstractGanttChart gc) {
		// The glossy image is painted after the default timeline painting, over the full width and
		// height.
		Timeline timeline = new Timeline(gc) {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				MacComponentFactory.paintGlossyBackground(this, g, getWidth(), getHeight());
			}
		};
		return timeline;
	}
	
	/**
	 * JLabel is tested before Container because a JLabel is itself a Container; a label is
	 * restyled without visiting its children, while any other container is walked depth first.
	 */
	public static void makeEmphasizedLabelsRecursively(Component comp) {
		if (comp instanceof JLabel) {
			makeEmphasizedLabel((JLabel) comp);
		} else if (comp instanceof Container) {
			for (Component child : ((Container) comp).getComponents()) {
				makeEmphasizedLabelsRecursively(child);
			}
		}
	}
	
	public static JLabel createEmphasizedLabel(String text) {
		return makeEmphasizedLabel(new JLabel(text));
	}
	
	/**
	 * Replaces the label's UI delegate in place and returns the same label so that calls can be
	 * chained, as createEmphasizedLabel does.
	 */
	public static JLabel makeEmphasizedLabel(JLabel label) {
		label.setUI(new EmphasizedLabelUI());
		return label;
	}
	
	/**
	 * Same as the one-argument form, but passes the three colors on to the EmphasizedLabelUI.
	 */
	public static JLabel makeEmphasizedLabel(JLabel label, Color focusedColor, Color unfocusedColor, Color emphasisColor) {
		label.setUI(new EmphasizedLabelUI(focusedColor, unfocusedColor, emphasisColor));
		return label;
	}
	
	@Override
	public LayerContainerScrollPane createLayerContainerScrollPane(LayerContainer lc, LayerContainerRowHeader rowHeader, 
			Timeline timeline, boolean primary) {
		LayerContainerScrollPane pane = super.createLayerContainerScrollPane(lc, rowHeader, timeline, primary);
		pane.setBorder(BorderFactory.createEmptyBorder());
		return pane;
	}
	
	@Override
	public TreeTableScrollPane createTreeTableScrollPane(TreeTable table, TreeTableRowHeader rowHeader, 
			TreeTableHeader header, boolean primary) {
		TreeTableScrollPane pane = super.createTreeTableScrollPane(table, rowHeader, header, primary);
		pane.setBorder(BorderFactory.createEmptyBorder());
		return pane;
	}
	
	
	@Override
	public JSplitPane createSplitPane() {
		JSplitPane pane = super.createSplitPane();
        // Continuous layout redraws both sides while the divider is being dragged.
        pane.setContinuousLayout(true);
        pane.setBorder(BorderFactory.createEmptyBorder());
        // The divider is reachable only through BasicSplitPaneUI; under any other UI the pane
        // keeps its default divider border.
        if (pane.getUI() instanceof BasicSplitPaneUI) {
        	((BasicSplitPaneUI) pane.getUI()).getDivider().setBorder(new Border() {

        		// One pixel on each side, which reserves room for the edge lines drawn in
        		// paintBorder.
        		private Insets insets = new Insets(1,1,1,1);
        		
				public Insets getBorderInsets(Component c) {
					return insets;
				}

				public boolean isBorderOpaque() {
					return false;
				}

				public void paintBorder(Component c, Graphics g, int x, int y,
						int width, int height) {
					Graphics2D g2d = (Graphics2D) g;
					// The gradient runs left to right, from white at x to light gray at x + width;
					// light gray lines then mark both vertical edges, e.g. for x = 0 and width 6
					// at columns 0 and 5.
					g2d.setPaint(new GradientPaint(x, y, Color.WHITE, x + width , y, Color.LIGHT_GRAY));
					g2d.fillRect(x, y, width, height);
					g2d.setColor(Color.LIGHT_GRAY);
					g2d.drawLine(x, y, x , y + height);
					g2d.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
				}

        	});
        }
        return pane;
	}
	
	/**
	 * drawImage scales the image to w by h from the origin, with comp passed as the image
	 * observer.
	 */
	public static void paintGlossyBackground(Component comp, Graphics g, int w, int h) {
		g.drawImage(glossyImage, 0, 0, w, h, comp);
	}
	
	/**
	 * Static methods are hidden rather than overridden, so this forwards to the Mac singleton only
	 * when it is called through MacComponentFactory.
	 */
	public static DefaultComponentFactory getInstance() {
		return getMacInstance();
	}
	
}
