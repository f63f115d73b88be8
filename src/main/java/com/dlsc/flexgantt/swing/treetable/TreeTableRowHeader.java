package com.dlsc.flexgantt.swing.treetable;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.policy.treetable.IRowPolicy;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.GanttChartControl;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * The row header of a {@link TreeTable}. It shows the model's row header value of every row
 * through an {@link ITreeTableRowHeaderRenderer} registered per value class, and its width is the
 * chart's tree table row header width. Clicking a row header selects the row; dragging the lower
 * edge of a row resizes the row through the row policy's resize command, while the chart shows
 * the new position of the edge.
 */
public class TreeTableRowHeader extends GanttChartControl {

	private static final Cursor RESIZE_CURSOR = new Cursor(Cursor.N_RESIZE_CURSOR);

	private static final Cursor DEFAULT_CURSOR = Cursor.getDefaultCursor();

	/** the distance from the lower edge of a row within which the resize cursor shows */
	private static final int RESIZE_MARGIN = 3;

	private TreeTable table;

	private CellRendererPane rendererPane = new CellRendererPane();

	private Map<Class, ITreeTableRowHeaderRenderer> rendererMap = new HashMap<Class, ITreeTableRowHeaderRenderer>();

	/** the node whose row is being resized, null if none */
	private TreeTableNode resizedNode;

	public TreeTableRowHeader(TreeTable table) {
		super(table.getGanttChart());
		this.table = table;
		// the table lays out and repaints this header whenever its rows or their selection change
		table.setRowHeader(this);
		add(rendererPane);
		setRowHeaderRenderer(Object.class, new DefaultTreeTableRowHeaderRenderer());
		MouseHandler handler = new MouseHandler();
		addMouseListener(handler);
		addMouseMotionListener(handler);
	}

	/**
	 * The width is the chart's tree table row header width, the height that of the table.
	 */
	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		return new Dimension(getGanttChart().getTreeTableRowHeaderWidth(), table.getPreferredSize().height);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		if (evt.getSource() == getGanttChart()
				&& evt.getPropertyName().equals(AbstractGanttChart.PROPERTY_TREE_TABLE_ROW_HEADER_WIDTH)) {
			revalidate();
		}
	}

	public void setRowHeaderRenderer(Class cl, ITreeTableRowHeaderRenderer renderer) {
		if (cl == null) {
			throw new IllegalArgumentException("class can not be NULL"); //$NON-NLS-1$
		}
		rendererMap.put(cl, renderer);
	}

	/**
	 * Returns the renderer for row header values of the given class, the one of the nearest
	 * superclass if none is registered for the class itself. Interfaces get the renderer of Object.
	 * 
	 * @param cl
	 *            the value class
	 * @return the renderer, null for a null class
	 */
	public ITreeTableRowHeaderRenderer getRowHeaderRenderer(Class cl) {
		return TreeTable.lookup(rendererMap, cl);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		table.paintRows(g, new TreeTable.RowPainter() {
			public void paintRow(Graphics rg, TreeTableNode node, int row, int y) {
				paintRowHeader(rg, node, row, y);
			}
		});
	}

	private void paintRowHeader(Graphics g, TreeTableNode node, int row, int y) {
		int height = node.getHeight();
		g.setColor(getBackground());
		g.fillRect(0, y, getWidth(), height);
		if (!node.isNewEntryPlaceholder()) {
			Object modelNode = node.getModelNode();
			Object value = table.getModel().getRowHeaderValue(modelNode);
			ITreeTableRowHeaderRenderer renderer = getRowHeaderRenderer(value != null ? value
					.getClass() : Object.class);
			boolean hasFocus = table.getCellFocusManager().getFocusedRow() == row
					&& table.getCellFocusManager().hasFocus();
			Component comp = renderer.getRowHeaderRendererComponent(this, modelNode, value, row, node
					.isSelected(), hasFocus);
			rendererPane.paintComponent(g, comp, this, 0, y, getWidth(), height - 1, true);
		}
		g.setColor(getForeground());
		g.drawLine(0, y + height - 1, getWidth(), y + height - 1);
	}

	/**
	 * Returns the node whose lower edge is near y and whose row the row policy lets resize, null if
	 * there is none.
	 */
	private TreeTableNode getResizableNodeAt(int y) {
		TreeTableNode node = table.getTreeTableNodeAt(y);
		if (node != null && y - node.getY() < RESIZE_MARGIN) {
			// near the upper edge of a row: the edge belongs to the row above
			node = table.getTreeTableNodeAt(node.getY() - 1);
		}
		if (node == null || node.isNewEntryPlaceholder()
				|| node.getY() + node.getHeight() - y > RESIZE_MARGIN) {
			return null;
		}
		if (!table.getRowPolicy().isRowResizable(node.getModelNode(), table.getModel())) {
			return null;
		}
		return node;
	}

	/**
	 * Returns the row height for the given y position, kept within the row policy's minimum and
	 * maximum (a negative maximum means none).
	 */
	private int getNewHeight(TreeTableNode node, int y) {
		IRowPolicy policy = table.getRowPolicy();
		ITreeTableModel model = table.getModel();
		int height = Math.max(y - node.getY(), policy.getRowHeightMinimum(node.getModelNode(), model));
		int max = policy.getRowHeightMaximum(node.getModelNode(), model);
		if (max >= 0) {
			height = Math.min(height, max);
		}
		return Math.max(0, height);
	}

	/**
	 * Selects rows and resizes them.
	 */
	class MouseHandler extends MouseInputAdapter {

		@Override
		public void mouseMoved(MouseEvent e) {
			setCursor(getResizableNodeAt(e.getY()) != null ? RESIZE_CURSOR : DEFAULT_CURSOR);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (!isEnabled() || !SwingUtilities.isLeftMouseButton(e)) {
				return;
			}
			resizedNode = getResizableNodeAt(e.getY());
			if (resizedNode == null) {
				TreeTableNode node = table.getTreeTableNodeAt(e.getY());
				if (node == null || node.isNewEntryPlaceholder()) {
					table.clearSelection();
				} else if (table.getNodeEditPolicy().isSelectable(node.getModelNode(), table.getModel())) {
					table.setSelectionPath(node.getPath());
				}
			}
		}

		/**
		 * Shows the new lower edge of the row across the whole chart.
		 */
		@Override
		public void mouseDragged(MouseEvent e) {
			if (resizedNode != null) {
				int y = resizedNode.getY() + getNewHeight(resizedNode, e.getY());
				Point p = SwingUtilities.convertPoint(TreeTableRowHeader.this, 0, y, getGanttChart());
				getGanttChart().setRowResizePosition(p.y);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (resizedNode != null) {
				TreeTableNode node = resizedNode;
				resizedNode = null;
				getGanttChart().setRowResizePosition(-1);
				int height = getNewHeight(node, e.getY());
				if (height != node.getHeight()) {
					ICommand cmd = table.getRowPolicy().getRowResizeCommand(node.getModelNode(),
							table.getModel(), height);
					getGanttChart().commandExecute(cmd);
				}
			}
		}
	}
}
