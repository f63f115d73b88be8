package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.swing.layer.DefaultLayerFactory;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.LayerContainerRowHeader;
import com.dlsc.flexgantt.swing.layer.LayerContainerScrollPane;
import com.dlsc.flexgantt.swing.selector.ISelectorFactory;
import com.dlsc.flexgantt.swing.selector.Selector;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.timeline.Eventline;
import com.dlsc.flexgantt.swing.timeline.Timeline;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableHeader;
import com.dlsc.flexgantt.swing.treetable.TreeTableRowHeader;
import com.dlsc.flexgantt.swing.treetable.TreeTableScrollPane;
import com.dlsc.flexgantt.swing.util.CornerIcon;
import com.dlsc.flexgantt.swing.util.CornerStone;
import com.dlsc.flexgantt.swing.util.RollOverLabel;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;

/**
 * The component factory that gantt charts use unless they are given
 * another one. It creates the standard components; subclasses override
 * single methods to replace single parts (see
 * {@link SimpleComponentFactory}).
 * <p>
 * The corners of a layer container scroll pane hold the navigation controls
 * (upper right) and the utility controls (lower left). The upper left corner
 * of a tree table scroll pane opens the column chooser. All other corners
 * are filled with corner stones.
 */
public class DefaultComponentFactory implements IComponentFactory {

	/**
	 * Created lazily by getInstance and shared by every chart that uses the
	 * constructors without a factory.
	 */
	private static DefaultComponentFactory instance;

	/**
	 * Protected so subclasses can extend the factory; outside code obtains
	 * the shared object through getInstance.
	 */
	protected DefaultComponentFactory() {
		super();
	}

	/**
	 * Returns the shared instance of this factory.
	 * 
	 * @return the shared default component factory
	 */
	public synchronized static DefaultComponentFactory getInstance() {
		if (instance == null) {
			instance = new DefaultComponentFactory();
		}
		return instance;
	}

	public Timeline createTimeline(AbstractGanttChart gc) {
		return new Timeline(gc);
	}

	public Dateline createDateline(Timeline timeline) {
		return new Dateline(timeline);
	}

	public Eventline createEventline(Timeline timeline, Dateline dateline) {
		return new Eventline(timeline, dateline);
	}

	public TreeTableHeader createTreeTableHeader(AbstractGanttChart gc) {
		return new TreeTableHeader(gc);
	}

	public TreeTable createTreeTable(AbstractGanttChart gc, ITreeTableModel model) {
		return new TreeTable(gc, model);
	}

	public TreeTableRowHeader createTreeTableRowHeader(TreeTable table) {
		return new TreeTableRowHeader(table);
	}

	public TreeTableScrollPane createTreeTableScrollPane(TreeTable table, TreeTableRowHeader rowHeader,
			TreeTableHeader header, boolean primary) {
		return new TreeTableScrollPane(table, rowHeader, header, primary);
	}

	public JComponent createTreeTableCorner(TreeTable table, String corner) {
		final AbstractGanttChart gc = table.getGanttChart();
		CornerStone control = new CornerStone(gc);
		if (corner.equals(ScrollPaneConstants.UPPER_LEFT_CORNER)) {
			// The corner beside the header carries a grip; a click on it shows or hides the
			// column chooser. One selector per corner is created on the first click.
			final RollOverLabel label = new RollOverLabel(new CornerIcon());
			label.setToolTipText(Messages.getString("ColumnChooserSelector.TITLE")); //$NON-NLS-1$
			label.addMouseListener(new MouseAdapter() {

				private Selector selector;

				@Override
				public void mouseClicked(MouseEvent e) {
					if (selector == null) {
						ISelectorFactory sf = gc.getSelectorFactory();
						selector = sf.createSelector(gc, label, ISelectorFactory.SelectorID.COLUMNS);
					}
					selector.setVisible(!selector.isVisible());
				}
			});
			control.setLayout(new BorderLayout());
			control.add(BorderLayout.CENTER, label);
		}
		return control;
	}

	public LayerContainer createLayerContainer(AbstractGanttChart gc, TreeTable table, IGanttChartModel model) {
		return new LayerContainer(gc, model, table, DefaultLayerFactory.getInstance());
	}

	public LayerContainerRowHeader createLayerContainerRowHeader(LayerContainer lc) {
		return new LayerContainerRowHeader(lc);
	}

	public LayerContainerScrollPane createLayerContainerScrollPane(LayerContainer lc,
			LayerContainerRowHeader rowHeader, Timeline timeline, boolean primary) {
		return new LayerContainerScrollPane(lc, rowHeader, timeline, primary);
	}

	public JComponent createLayerContainerCorner(LayerContainer lc, String corner) {
		if (corner.equals(ScrollPaneConstants.UPPER_RIGHT_CORNER)) {
			return new NavigationControlPanel(lc);
		} else if (corner.equals(ScrollPaneConstants.LOWER_LEFT_CORNER)) {
			return new UtilityControlPanel(lc.getGanttChart());
		}
		return new CornerStone(lc.getGanttChart());
	}

	public JSplitPane createSplitPane() {
		return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	}
}
