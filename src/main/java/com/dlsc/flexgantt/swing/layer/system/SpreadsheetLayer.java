package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.DatelineModelEvent;
import com.dlsc.flexgantt.model.dateline.DatelineModelException;
import com.dlsc.flexgantt.model.dateline.DatelineModelVetoException;
import com.dlsc.flexgantt.model.dateline.GridLine;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.IDatelineModelListener;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.model.gantt.GanttChartModelEvent;
import com.dlsc.flexgantt.model.gantt.IGanttChartModelListener;
import com.dlsc.flexgantt.model.gantt.ISpreadsheet;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.layer.IGridPolicy;
import com.dlsc.flexgantt.policy.layer.ISpreadsheetEditPolicy;
import com.dlsc.flexgantt.swing.IEditable;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.treetable.DefaultTreeTableCellRenderer;
import com.dlsc.flexgantt.swing.treetable.ITreeTableCellEditor;
import com.dlsc.flexgantt.swing.treetable.ITreeTableCellRenderer;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;
import com.dlsc.flexgantt.swing.util.ColorField;
import com.dlsc.flexgantt.swing.util.ColorUtil;
import com.dlsc.flexgantt.util.INamedObject;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

/**
 * A layer for visualizing a spreadsheet. A spreadsheet displays arbitrary
 * values associated to the cells of the Gantt chart, where a cell is given by
 * a row and a time span.
 * </p>
 * Since a spreadsheet can have arbitrary cell values of arbitrary types, cell
 * renderers are registered per value class and used to render the cell
 * values.
 * </p>
 * Cell values can also be changed by the user. For this purpose there are
 * spreadsheet cell editors, which allow the user to specify the new value.
 * The change is applied by executing a command that is obtained from the
 * spreadsheet edit policy.
 * 
 */
public class SpreadsheetLayer extends AbstractSystemLayer implements
IGanttChartModelListener, FocusListener, MouseInputListener,
CellEditorListener, IDatelineModelListener,
PropertyChangeListener, TreeWillExpandListener, IEditable {
	
	private static final Logger LOGGER = Logger.getLogger(SpreadsheetLayer.class.getName());

	private ISpreadsheetCellEditor cellEditor;

	private CellEditorRemover editorRemover;

	private Component editorComp;

	/**
	 * Starts at 0, the int default, not -1.
	 */
	private int editingRow; // -1 -> no focused cell

	/** cell focus color */
	private Color cellFocusColor = ColorUtil.getFocusBorderColor();

	/** time span of the focused or edited cell */
	private ITimeSpan editingSpan;

	private Map<Class, ISpreadsheetCellRenderer> rendererMap;

	/**
	 * Resolved renderer for each concrete value class, including renderers found by walking up the
	 * superclass chain. setCellRenderer clears this cache, so lookups after a registration are
	 * resolved again.
	 */
	private Map<Class, ISpreadsheetCellRenderer> rendererCache;

	private Map<Class, ISpreadsheetCellEditor> editorMap;

	private KeyAdapter escapeListener;

	/**
	 * Set from mouse clicks. The focus border is painted only while this is true.
	 */
	private boolean hasFocus = false;

	public boolean hasFocus() {
		return hasFocus;
	}

	public void setHasFocus(boolean hasFocus) {
		this.hasFocus = hasFocus;
		repaint();
	}

	public void setCellFocusColor(Color cellFocusColor) {
		this.cellFocusColor = cellFocusColor;
	}

	public Color getCellFocusColor() {
		return cellFocusColor;
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param lc
	 *            layer container
	 */
	public SpreadsheetLayer(LayerContainer lc) {
		super("Spreadsheet", lc);

		lc.addFocusListener(this);

		lc.getGanttChart().addPropertyChangeListener(this);
		// Expanding or collapsing changes row indices, so treeWillExpand drops the focus and any
		// edit before it happens.
		lc.getTreeTable().addTreeWillExpandListener(this);

		// register default cell renderers for primitive types
		rendererMap = new HashMap<Class, ISpreadsheetCellRenderer>(10);
		rendererCache = new HashMap<Class, ISpreadsheetCellRenderer>(10);
		editorMap = new HashMap<Class, ISpreadsheetCellEditor>(10);
		setCellRenderer(Object.class, new DefaultSpreadsheetCellRenderer());
		setCellRenderer(Boolean.class, new BooleanRenderer());
		setCellRenderer(Date.class, new DateRenderer());
		setCellRenderer(Calendar.class, new CalendarRenderer());
		setCellRenderer(Number.class, new NumberRenderer());
		// Double has its own entry, so it uses DoubleRenderer's number format instead of
		// NumberRenderer.
		setCellRenderer(Double.class, new DoubleRenderer());
		setCellRenderer(ImageIcon.class, new IconRenderer());
		setCellRenderer(Color.class, new ColorRenderer());
		// Registered under Enum, which every enum constant reaches through the superclass walk.
		setCellRenderer(Enum.class, new EnumRenderer());

		// set up default editors
		setCellEditor(Object.class, new GenericEditor());
		setCellEditor(Boolean.class, new BooleanEditor());
		setCellEditor(Number.class, new NumberEditor());
		setCellEditor(Date.class, new DateEditor());
		setCellEditor(Calendar.class, new CalendarEditor());
		setCellEditor(Color.class, new ColorEditor());
		setCellEditor(Enum.class, new EnumEditor());

		// Hidden until an active spreadsheet is set; propertyChange shows it.
		setVisible(false);

		// Handles keys on the editor component. ESC discards the edit, TAB commits and moves to
		// the cell on the right, and ENTER commits and moves to the row below.
		escapeListener = new KeyAdapter() {
			/** {@inheritDoc} */
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					ISpreadsheetCellEditor editor = getCellEditor();
					if (editor != null) {
						editor.cancelCellEditing();
					}
				} else if (e.getKeyCode() == KeyEvent.VK_TAB) {
					ISpreadsheetCellEditor editor = getCellEditor();
					if (editor != null && editor.stopCellEditing()) {
						focusOnCellNext();
					}
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					ISpreadsheetCellEditor editor = getCellEditor();
					if (editor != null && editor.stopCellEditing()) {
						focusOnCellBelow();
					}
				}
			}
		};
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVisible(boolean visible) {
		// Mouse listeners are attached only while visible, so a hidden layer does not react to
		// clicks.
		if (visible) {
			layerContainer.removeMouseListener(this);
			layerContainer.removeMouseMotionListener(this);
			layerContainer.addMouseListener(this);
			layerContainer.addMouseMotionListener(this);
		} else {
			layerContainer.removeMouseListener(this);
			layerContainer.removeMouseMotionListener(this);
		}

		super.setVisible(visible);
	}

	/**
	 * Paints the spreadsheet values of all visible rows and, if this layer has
	 * the focus, a border around the focused cell.
	 * 
	 * @param g
	 *            graphics context
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void paintLayer(Graphics g) {
		super.paintLayer(g);

		Rectangle clip = g.getClipBounds();

		int y = clip.y;

		List<TreeTableNode> treeTableNodes = getLayerContainer().getTreeTable()
		.getTreeTableNodes();

		int startNode = getStartRow();

		if (treeTableNodes != null && treeTableNodes.size() > 0) {
			IPolicyProvider pp = layerContainer.getPolicyProvider();
			IGridPolicy gp = pp.getPolicy(IGridPolicy.class);
			Dateline dateline = getDateline();
			IDatelineModel gridModel = dateline.getModel();
			List<GridLine> grid = gridModel.getGrid(clip.x, clip.x + clip.width,
					false);

			// Painting starts at the top of the first row to paint, not at clip.y.
			y = treeTableNodes.get(startNode).getY();

			int clipLine = 0;

			for (int row = startNode; row < treeTableNodes.size();// number of
					// rows
					row++) {// row
				// clipRect only intersects with the current clip, so each row narrows it further,
				// and g.setClip(clip) after the loop restores it. Taking the max with clipLine
				// stops rows that the animation shifts upward from painting over the animated
				// node's own row.
				g.clipRect(0, Math.max(clipLine, y), getWidth(), getHeight());

				TreeTableNode node = treeTableNodes.get(row);

				int rowHeight = node.getHeight();// current row height
				Object modelNode = treeTableNodes.get(row).getModelNode();

				// display cell values for this row
				paintRowValues(g, modelNode, row, y, rowHeight, grid, gp);

				y += rowHeight;

				// Stop as soon as the next row would start below the clip area, because rows
				// further down are not visible.
				if (y >= (clip.y + clip.height)) {
					break;
				}

				TreeTable table = getTreeTable();

				if (node == table.getAnimationNode()) {
					clipLine = y;
					// During an expand or collapse animation the children are only partly
					// revealed, so the following rows shift up by the part that is still hidden.
					// Example: children 100 px tall at an animation percentage of 0.25 move y back
					// by 75 px.
					y -= (int) (node.getTotalChildrenHeight()
					* (1d - table.getAnimationPercentage()));
				}
			}

			g.setClip(clip);

			if (editingSpan != null && editingRow >= 0 && hasFocus) {
				// gets a cell rectangle in gantt chart coordinates
				Rectangle rect = getCellRect(editingRow, editingSpan);
				g.setColor(cellFocusColor);

				// Three nested 1-pixel frames just outside the cell rectangle form a 3-pixel
				// border. For a cell rect (100, 20, 49, 19) the frames run from x 99 to 149, 98 to
				// 150 and 97 to 151.
				g.drawRect(rect.x - 3, rect.y - 3, rect.width + 5, rect.height + 5);
				g.drawRect(rect.x - 2, rect.y - 2, rect.width + 3, rect.height + 3);
				g.drawRect(rect.x - 1, rect.y - 1, rect.width + 1, rect.height + 1);

			}
		}
	}

	/**
	 * Paints the values of the given row.
	 * 
	 * @param g
	 *            graphics to paint to
	 * @param node
	 *            chart node
	 * @param row
	 *            row/0-based index of the row to paint
	 * @param y
	 *            y location
	 * @param h
	 *            height
	 * @param grid
	 *            grid lines
	 * @param gp
	 *            grid policy
	 */
	private void paintRowValues(Graphics g, Object node, int row, int y, int h,
			List<GridLine> grid, IGridPolicy gp) {
		Dateline dateline = getDateline();

		// paint value display for each cell
		if (grid != null) {
			g.setColor(getLayerContainer().getForeground());

			int l = grid.size();
			// One pixel less than the row height, so the values do not cover the horizontal line
			// between rows.
			h--;

			IGranularity granularity = dateline.getGranularity();

			// Cells lie between consecutive grid lines, so n lines give n - 1 cells, and a grid
			// with fewer than two lines paints nothing.
			for (int i = 0; i < l - 1; i++) {
				int x, w;

				int xx1 = grid.get(i).getLocation();
				int xx2 = grid.get(i + 1).getLocation();

				// The time is looked up one pixel right of the grid line so the position lies
				// inside the cell, not on its boundary. The grid policy then snaps it to the
				// cell's full span.
				ITimeSpan unadjustedSpan = dateline.getTimeSpanAt(
						xx1 + 1,// x1
						false);// snapToGrid
				ITimeSpan adjustedSpan = gp.getGridAdjustedTimeSpan(granularity,//
						unadjustedSpan, dateline.getModel(), false);

				// don't show spreadsheet values in cells that are hidden
				// by the cell editor...
				if (isEditing() && row == editingRow
						&& adjustedSpan.equals(editingSpan)) {
					continue;
				}

				Object value = getModel().getSpreadsheetValue(
						ganttChart.getActiveSpreadsheet(), //
						node, //
						adjustedSpan);

				if (value != null) {
					// Leave out the grid line pixels on the left: lines at 100 and 150 give x =
					// 101 and w = 49.
					x = xx1 + 1;
					w = xx2 - xx1 - 1;
					paintCellValue(g, node, value, row, adjustedSpan, x, y, w, h);
				}
			}
		}
	}

	/**
	 * Paints the given value for a given row at the given location in the given
	 * graphics context. The location is in chart coordinates. The value is
	 * mapped to a renderer using its class.
	 * 
	 * @param g
	 *            graphics context
	 * @param node
	 *            chart node to be rendered
	 * @param value
	 *            the spreadsheet value that is to be visualized
	 * @param row
	 *            model row
	 * @param span
	 *            time span
	 * @param x
	 *            x location
	 * @param y
	 *            y location
	 * @param w
	 *            w width
	 * @param h
	 *            height
	 */
	@SuppressWarnings("unchecked")
	private void paintCellValue(Graphics g, Object node, Object value, int row,
			ITimeSpan span, int x, int y, int w, int h) {
		Class cl = value.getClass();
		ISpreadsheetCellRenderer renderer = getCellRenderer(cl);

		if (renderer != null) {
			// The renderer returns a shared component that is reconfigured for each cell. The
			// renderer pane paints it at the given bounds without keeping it in the component
			// tree.
			Component comp = renderer.getSpreadsheetCellRendererComponent(
					this, //
					node, //
					value, //
					false, //
					row, //
					span, //
					false);

			layerContainer.getRendererPane().paintComponent(g,//
					comp, //
					layerContainer, //
					x, y, w, h,// bounds
					false);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		// ignore
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		// ignore
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent
	 * )
	 */
	public void mouseDragged(MouseEvent e) {
		// ignore
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent e) {
		// ignore
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dlsc.flexgantt.model.gantt.IGanttChartModelListener#ganttChartChanged(
	 * com.dlsc.flexgantt.model.gantt.GanttChartModelEvent)
	 */
	public void ganttChartChanged(GanttChartModelEvent evt) {
		if (evt.getId().equals(GanttChartModelEvent.ID.SPREADSHEET_VALUE_CHANGED)) {

			// spreadsheet values changed, that might have an effect on the display
			layerContainer.repaint();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		layerContainer.requestFocus();
		// Only the first mouse button focuses or edits a cell.
		if (e.getButton() == 1) {
			int row = getTreeTable().getRowAt(e.getY());

			// -1 means the click fell below the last row.
			if (row != -1) {
				IPolicyProvider pp = layerContainer.getPolicyProvider();
				IGridPolicy gp = pp.getPolicy(IGridPolicy.class);

				ITimeSpan unadjustedSpan = getDateline().getTimeSpanAt(e.getX(),
						false);

				IGranularity granularity = getDateline().getGranularity();
				ITimeSpan adjustedSpan = gp.getGridAdjustedTimeSpan(granularity,
						unadjustedSpan, getDateline().getModel(), false);

				// A double click also delivers a single click first, so the cell is already
				// focused when the second click starts the editor.
				if (e.getClickCount() == 1) {
					if (isEditing()) {
						// Commit the running edit before the focus moves to the clicked cell.
						if (!cellEditor.stopCellEditing()) {
							return;
						}
					}
					setEditingRow(row);
					setEditingTimeSpan(adjustedSpan);
				} else if (e.getClickCount() == 2) {
					editCellAt(row, adjustedSpan, e);
				}

				for (LayerContainer lc : ganttChart.getLayerContainers()) {
					SpreadsheetLayer spreadsheetLayer = lc
					.getSystemLayer(SpreadsheetLayer.class);
					if (spreadsheetLayer != null) {
						if (spreadsheetLayer.equals(this)) {
							spreadsheetLayer.setHasFocus(true);
						} else {
							spreadsheetLayer.setHasFocus(false);
						}
					}
				}

				return;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
		// ignore
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		// ignore
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		// ignore
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		// ignore
	}

	/** {@inheritDoc} */
	@Override
	public void removeEditor() {
		// The focus tracker is unregistered first, so the focus changes caused by removing the
		// editor component below do not reach CellEditorRemover.
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
		.removePropertyChangeListener("permanentFocusOwner", //
				editorRemover);
		editorRemover = null;

		ISpreadsheetCellEditor editor = getCellEditor();
		if (editor != null) {
			editor.removeCellEditorListener(this);

			if (editorComp != null) {
				layerContainer.remove(editorComp);
				editorComp.removeKeyListener(escapeListener);
			}

			// Taken before the editor is discarded. editingRow must be a valid row here because
			// getCellRect indexes the node list with it.
			Rectangle cellRect = getCellRect(editingRow, editingSpan);

			setCellEditor(null);
			editorComp = null;

			// repaint chart
			layerContainer.repaint(cellRect);
		}

		// Focus returns to the chart in every case, even when no editor was active.
		ganttChart.requestFocusInWindow();
	}

	public Component getEditorComponent() {
		return editorComp;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isEditing() {
		// Editing is active exactly while cellEditor is set; removeEditor clears it.
		if (cellEditor != null) {
			return true;
		}
		return false;
	}

	public ISpreadsheetCellEditor getCellEditor() {
		return cellEditor;
	}

	private void setCellEditor(ISpreadsheetCellEditor editor) {
		this.cellEditor = editor;
	}

	/**
	 * Prepares the editor component for the cell at the given row and time
	 * span.
	 * 
	 * @param editor
	 *            cell editor
	 * @param row
	 *            row
	 * @param span
	 *            adjusted time span
	 * @param evt
	 *            extra info at which the editing was started or null (if was
	 *            started using a key event)
	 * @return component or null
	 */
	@SuppressWarnings("unused")
	private Component prepareEditor(ISpreadsheetCellEditor editor, int row,
			ITimeSpan span, InputEvent evt) {

		Object node = getTreeTable().getTreeTableNodes().get(row)
		.getModelNode();
		Object value = getModel().getSpreadsheetValue(//
				ganttChart.getActiveSpreadsheet(), //
				node, //
				span);

		Component comp = editor.getSpreadsheetCellEditorComponent(//
				this, //
				value, //
				row, //
				span);

		if (comp instanceof JComponent) {
			JComponent jComp = (JComponent) comp;

			// make sure that when TAB is pressed the focus does not leave
			// the layer container
			if (jComp.getNextFocusableComponent() == null) {
				jComp.setNextFocusableComponent(layerContainer);
			}
			// Without this, TAB would move focus away as a traversal key and never reach
			// escapeListener, which uses TAB to commit and move to the next cell.
			jComp.setFocusTraversalKeysEnabled(false);
			// removeEditor removes it again from the same component.
			jComp.addKeyListener(escapeListener);
		}

		// set the background color to the color of the layer container.
		// this color will show if the editor does not fill the entire cell.
		comp.setBackground(getLayerContainer().getBackground());

		return comp;
	}

	/**
	 * Puts the renderer into edit mode at the currently selected cell.
	 * 
	 * @param evt
	 *            extra info at which the editing was started or null (if was
	 *            started using a key event)
	 * @return false if editing was canceled
	 */
	public boolean editCellFocused(InputEvent evt) {
		return editCellAt(editingRow, editingSpan, evt);
	}

	public boolean editCellAt(int row, ITimeSpan span) {
		return editCellAt(row, span, null);
	}

	/**
	 * Puts the renderer into edit mode for the cell at {@code row} and {@code
	 * span}
	 * 
	 * @param row
	 *            row to edit
	 * @param span
	 *            adjusted time span
	 * @param e
	 *            extra info at which the editing was started or null (if was
	 *            started using a key event)
	 * @return false if the editing was cancelled; true otherwise
	 */
	public boolean editCellAt(int row, ITimeSpan span, InputEvent e) {
		// A running edit must stop first. If its editor refuses, for example GenericEditor with
		// text it cannot parse, the old edit stays active and nothing new starts.
		if (cellEditor != null && !cellEditor.stopCellEditing()) {
			return false;
		}

		TreeTable table = getTreeTable();
		// Rows outside the tree table are refused.
		if (row < 0 || row >= table.getRowCount()) {
			return false;
		}

		// The focus tracker is registered once and stays until removeEditor unregisters it.
		if (editorRemover == null) {
			KeyboardFocusManager fm = KeyboardFocusManager
			.getCurrentKeyboardFocusManager();
			editorRemover = new CellEditorRemover(fm);
			fm.addPropertyChangeListener("permanentFocusOwner", //
					editorRemover);
		}

		// The editor is chosen by the model's value type for the cell, not by the current value,
		// so an empty cell can still be edited.
		ISpreadsheetCellEditor editor = getCellEditor(row, span);

		if (editor == null || !editor.isCellEditable(e)) {
			return false;
		}

		editorComp = prepareEditor(editor, row, span, e);
		// GenericEditor returns null when the value type has no String constructor. removeEditor
		// then unregisters the tracker registered above.
		if (editorComp == null) {
			removeEditor();
			return false;
		}

		layerContainer.add(editorComp);
		editorComp.setBounds(getCellRect(row, span));
		editorComp.invalidate();
		editorComp.validate();
		// This replaces the layer container background set in prepareEditor with the row's
		// background.
		editorComp.setBackground(getTreeTable().getBackground(row));

		// The editor is recorded only after the component is added and sized. Until then isEditing
		// is false and CellEditorRemover ignores focus changes.
		setCellEditor(editor);
		setEditingRow(row);
		setEditingTimeSpan(span);

		editor.addCellEditorListener(this);

		// Focus moves into the editor. CellEditorRemover finds the layer container among its
		// parents and keeps editing.
		editorComp.requestFocusInWindow();
		if (editorComp instanceof JComboBox) {
			JComboBox box = (JComboBox) editorComp;
			// Combo box editors open their list right away, so one click picks the value.
			box.showPopup();
		}
		return true;
	}

	public int getEditingRow() {
		return editingRow;
	}

	public void setEditingRow(int row) {
		this.editingRow = row;
	}

	public ITimeSpan getEditingTimeSpan() {
		return editingSpan;
	}

	public void setEditingTimeSpan(ITimeSpan span) {
		this.editingSpan = span;
		repaint();
	}

	/**
	 * Determines the editor to be used for the cell at the given row and time
	 * span, based on the value type of that cell.
	 * 
	 * @param row
	 *            row of the cell
	 * @param span
	 *            adjusted time span
	 * @return the {@link ISpreadsheetCellEditor} that wants to do the cell editing
	 */
	public ISpreadsheetCellEditor getCellEditor(int row, ITimeSpan span) {
		List<TreeTableNode> nodes = getTreeTable().getTreeTableNodes();

		Object node = nodes.get(row).getModelNode();

		Class cl = getModel().getSpreadsheetValueType(//
				ganttChart.getActiveSpreadsheet(), //
				node, //
				span);

		return getCellEditor(cl);
	}

	/**
	 * Computes a cell rect in real chart coordinates.
	 * 
	 * @param row
	 *            row to get the rect of
	 * @param span
	 *            adjusted time span to get the rect of
	 * @return cell rect in object pane coordinates
	 */
	public Rectangle getCellRect(int row, ITimeSpan span) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine(new StringBuilder("getting cell rect for row = ").append(
					row).append(" span = ").append(span).toString());
		}

		// retrieve the y location for the given row. since we have a variable
		// row height, we need to query the treetable for that information.
		List<TreeTableNode> nodes = getTreeTable().getTreeTableNodes();
		int y = nodes.get(row).getY();
		int x1 = getTimeLocation(span.getStartTime());
		int x2 = getTimeLocation(span.getEndTime());
		int width = x2 - x1;
		int height = nodes.get(row).getHeight();

		// Width and height are one less than the distance between grid lines and the row height,
		// so drawRect of this rect covers exactly the cell. Example: a start at x 100 and an end
		// at x 150 give width 49.
		Rectangle cellRect = new Rectangle(x1, y, width - 1, height - 1);

		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine(new StringBuilder("cell rect = ").append(cellRect)
					.toString());
		}

		return cellRect;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * 
	 * @see
	 * javax.swing.event.CellEditorListener#editingStopped(javax.swing.event.ChangeEvent
	 * )
	 */
	public void editingStopped(ChangeEvent e) {
		ISpreadsheetCellEditor editor = getCellEditor();
		if (editor != null) {
			// Normally reached through the editor's stopCellEditing, which notifies this listener.
			// editingRow and editingSpan must still name the edited cell, because the command is
			// built from them.
			Object value = editor.getCellEditorValue();

			// get the command...
			IPolicyProvider policyProvider = layerContainer.getPolicyProvider();
			ISpreadsheetEditPolicy policy = policyProvider
			.getPolicy(ISpreadsheetEditPolicy.class);

			List<TreeTableNode> nodes = getTreeTable().getTreeTableNodes();
			ICommand cmd = policy.getChangeSpreadsheetValueCommand(//
					getModel(), //
					nodes.get(editingRow).getModelNode(), //
					ganttChart.getActiveSpreadsheet(), //
					editingSpan, //
					value);

			ganttChart.commandExecute(cmd);

			// The command runs before the editor is removed.
			removeEditor();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * 
	 * @see
	 * javax.swing.event.CellEditorListener#editingCanceled(javax.swing.event.ChangeEvent
	 * )
	 */
	public void editingCanceled(ChangeEvent e) {
		// Nothing is written to the model.
		removeEditor();
	}

	/**
	 * This class tracks changes in the keyboard focus state. It is used when the
	 * spreadsheet layer is editing to determine when editing should be
	 * terminated and the result of the editing submitted to the model. If the
	 * focus lands in the {@link LayerContainer} then editing continues. If the
	 * focus lands somewhere else inside the window of the
	 * {@link LayerContainer} then {@code stopCellEditing} is called, and
	 * {@code cancelCellEditing} if stopping fails. Nothing is done when
	 * {@link SpreadsheetLayer#isEditing} returns false.
	 */
	class CellEditorRemover implements PropertyChangeListener {
		private KeyboardFocusManager focusManager;

		public CellEditorRemover(KeyboardFocusManager fm) {
			this.focusManager = fm;
		}

		public void propertyChange(PropertyChangeEvent ev) {
			// Focus changes while nothing is being edited are ignored.
			if (!isEditing()) {
				return;
			}

			// Walk up from the new permanent focus owner. Focus inside the layer container keeps
			// editing. Focus elsewhere in the same root window stops editing, or cancels it if the
			// value is not accepted. Focus in another window, such as the JColorChooser dialog
			// opened by ColorEditor, reaches a different root and leaves editing running.
			Component c = focusManager.getPermanentFocusOwner();
			while (c != null) {
				if (c == layerContainer) {
					// focus remains inside the table
					return;
				} else if ((c instanceof Window) || //
						(c instanceof Applet && c.getParent() == null)) {
					if (c == SwingUtilities.getRoot(layerContainer)) {
						if (!getCellEditor().stopCellEditing()) {
							getCellEditor().cancelCellEditing();
						}
					}
					break;
				}
				c = c.getParent();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void datelineModelWillChange(DatelineModelEvent evt)
	throws DatelineModelVetoException {
	}

	/** {@inheritDoc} */
	@Override
	public void datelineModelChanged(DatelineModelEvent e) {
		// The editor bounds come from the old dateline layout, so any dateline change commits a
		// running edit.
		if (cellEditor != null) {
			// todo: only call this if this change is relevant.
			cellEditor.stopCellEditing();
		}
	}

	/**
	 * Sets the spreadsheet cell renderer to use for all values of the given
	 * class.
	 * 
	 * @param cl
	 *            class to use the renderer for
	 * @param renderer
	 *            renderer to use
	 */
	public void setCellRenderer(Class cl, ISpreadsheetCellRenderer renderer) {
		rendererMap.put(cl, renderer);
		rendererCache.clear();
	}

	/**
	 * Sets the spreadsheet cell editor to use for all values of the given class.
	 * 
	 * @param cl
	 *            class to use the editor for
	 * @param editor
	 *            editor to use
	 */
	public void setCellEditor(Class cl, ISpreadsheetCellEditor editor) {
		editorMap.put(cl, editor);
	}

	/**
	 * Retrieves the spreadsheet cell renderer to use for values of the given class.
	 * If no renderer is registered for the class, the renderer of the closest
	 * superclass is used. Returns null if null is passed in.
	 * 
	 * @param cl
	 *            the value class to be used for determining the cell renderer
	 * @return spreadsheet cell renderer to use
	 */
	public ISpreadsheetCellRenderer getCellRenderer(Class cl) {
		if (cl == null) {
			return null;
		}

		ISpreadsheetCellRenderer renderer = rendererCache.get(cl);
		if (renderer != null) {
			return renderer;
		}

		renderer = rendererMap.get(cl);
		if (renderer != null) {
			rendererCache.put(cl, renderer);
			return renderer;
		}

		// This class has no entry, so walk up to the superclass. For a class the walk ends at
		// Object, whose default renderer is registered in the constructor. A value of any class
		// therefore gets a renderer unless Object's entry was replaced by null. Example: Integer
		// has no entry but Number does, so Integer values use NumberRenderer, while Double has its
		// own entry and uses DoubleRenderer. An interface has a null superclass, so the recursion
		// stops with null.
		renderer = getCellRenderer(cl.getSuperclass());
		// The result is also cached under the requested class, so the next Integer lookup is a
		// cache hit without walking to Number again. A null result is stored too, but it never
		// counts as a hit because a null get falls through.
		rendererCache.put(cl, renderer);

		return renderer;
	}

	/**
	 * Retrieves the spreadsheet cell editor to use for values of the given class.
	 * If no editor is registered for the class, the editor of the closest
	 * superclass is used. Returns null if null is passed in.
	 * 
	 * @param cl
	 *            the value class to be used for determining the cell editor
	 * @return spreadsheet cell editor to use
	 */
	public ISpreadsheetCellEditor getCellEditor(Class cl) {
		if (cl == null) {
			return null;
		}

		ISpreadsheetCellEditor editor = editorMap.get(cl);
		if (editor != null) {
			return editor;
		}

		// Same superclass walk as for renderers, but without a cache. The class comes from the
		// model's value type, so an interface type yields null and editCellAt refuses to edit.
		return getCellEditor(cl.getSuperclass());
	}

	/**
	 * A renderer for rendering boolean values, renders them using a checkbox.
	 * 
	 * @see Boolean
	 */
	private class BooleanRenderer extends JCheckBox implements
	ITreeTableCellRenderer, ISpreadsheetCellRenderer {

		private final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

		public BooleanRenderer() {
			setHorizontalAlignment(CENTER);
			setBorderPainted(true);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.treetable.ITreeTableCellRenderer#getTreeTableCellRendererComponent
		 * (com.dlsc.flexgantt.swing.treetable.TreeTable, java.lang.Object,
		 * java.lang.Object, int, boolean, boolean, boolean, int, int, boolean)
		 */
		public Component getTreeTableCellRendererComponent(TreeTable tree,
				Object node, //
				Object value, //
				int depth, //
				boolean selected, //
				boolean expanded, //
				boolean leaf, //
				int row, //
				int column, //
				boolean hasFocus) {

			if (selected) {
				setForeground(tree.getSelectionForeground());
				super.setBackground(tree.getSelectionBackground());
			} else {
				setForeground(tree.getForeground());
				setBackground(tree.getBackground());
			}

			// uncheck the checkbox if the value is null
			setSelected((value != null && ((Boolean) value).booleanValue()));

			if (hasFocus) {
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			} else {
				setBorder(noFocusBorder);
			}

			return this;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.layer.system.ISpreadsheetCellRenderer#getSpreadsheetCellRendererComponent
		 * (com.dlsc.flexgantt.swing.layer.system.SpreadsheetLayer, java.lang.Object,
		 * java.lang.Object, boolean, int,
		 * com.dlsc.flexgantt.model.ITimeSpan, boolean)
		 */
		public Component getSpreadsheetCellRendererComponent(SpreadsheetLayer spreadsheet, //
				Object node, //
				Object value, //
				boolean selected, //
				int row, //
				ITimeSpan span, //
				boolean hasFocus) {
			TreeTable treeTable = spreadsheet.getTreeTable();
			return getTreeTableCellRendererComponent(treeTable, //
					node, //
					value, //
					0, //
					selected, //
					false, //
					false, //
					row, //
					1, //
					hasFocus);
		}

	}

	/**
	 * A renderer for rendering dates.
	 * 
	 */
	private class DateRenderer extends DefaultTreeTableCellRenderer implements
	ISpreadsheetCellRenderer {

		private DateFormat formatter;

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.treetable.DefaultTreeTableCellRenderer#getText
		 * (java.lang.Object, java.lang.Object)
		 */
		@Override
		public String getText(Object node, Object value) {
			// lazily create the formatter instance
			if (formatter == null) {
				// Short date style of the default locale, fixed at first use.
				formatter = DateFormat.getDateInstance(DateFormat.SHORT);
			}

			if (value != null) {
				return formatter.format(value);
			}

			return "";
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.layer.system.ISpreadsheetCellRenderer#getSpreadsheetCellRendererComponent
		 * (com.dlsc.flexgantt.swing.layer.system.SpreadsheetLayer, java.lang.Object,
		 * java.lang.Object, boolean, int,
		 * com.dlsc.flexgantt.model.ITimeSpan, boolean)
		 */
		public Component getSpreadsheetCellRendererComponent(SpreadsheetLayer spreadsheet, //
				Object node, //
				Object value, //
				boolean selected, //
				int row, //
				ITimeSpan span, //
				boolean hasFocus) {
			TreeTable treeTable = spreadsheet.getTreeTable();
			return getTreeTableCellRendererComponent(treeTable, node, value, 0, selected,
					false, false, row, 1, hasFocus);
		}

	}

	/**
	 * Renders a {@code Number} value.
	 * 
	 * 
	 * 
	 * 
	 * @see #getText
	 */
	private class NumberRenderer extends DefaultTreeTableCellRenderer implements
	ISpreadsheetCellRenderer {

		public NumberRenderer() {
			setHorizontalAlignment(RIGHT);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.layer.system.ISpreadsheetCellRenderer#getSpreadsheetCellRendererComponent
		 * (com.dlsc.flexgantt.swing.layer.system.SpreadsheetLayer, java.lang.Object,
		 * java.lang.Object, boolean, int,
		 * com.dlsc.flexgantt.model.ITimeSpan, boolean)
		 */
		public Component getSpreadsheetCellRendererComponent(SpreadsheetLayer spreadsheet, //
				Object node, //
				Object value, //
				boolean selected, //
				int row, //
				ITimeSpan span, //
				boolean hasFocus) {
			TreeTable treeTable = spreadsheet.getTreeTable();
			return getTreeTableCellRendererComponent(treeTable, node, value, 0, selected,
					false, false, row, 1, hasFocus);
		}
	}

	/**
	 * Renders a {@code Double} value using a number format.
	 * 
	 * 
	 * 
	 * 
	 * @see #getText
	 */
	private class DoubleRenderer extends NumberRenderer implements
	ISpreadsheetCellRenderer {

		private NumberFormat formatter;

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.treetable.DefaultTreeTableCellRenderer#getText
		 * (java.lang.Object, java.lang.Object)
		 */
		@Override
		public String getText(Object node, Object value) {
			// lazily create the formatter instance
			if (formatter == null) {
				// Default locale number format. For example, 1234.5678 shows as "1,234.568" in an
				// English locale.
				formatter = NumberFormat.getInstance();
			}

			if (value != null) {
				return formatter.format(value);
			}

			return "";
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.layer.system.ISpreadsheetCellRenderer#getSpreadsheetCellRendererComponent
		 * (com.dlsc.flexgantt.swing.layer.system.SpreadsheetLayer, java.lang.Object,
		 * java.lang.Object, boolean, int,
		 * com.dlsc.flexgantt.model.ITimeSpan, boolean)
		 */
		@Override
		public Component getSpreadsheetCellRendererComponent(SpreadsheetLayer spreadsheet, //
				Object node, //
				Object value, //
				boolean selected, //
				int row, //
				ITimeSpan span, //
				boolean hasFocus) {
			TreeTable treeTable = spreadsheet.getTreeTable();
			return super.getTreeTableCellRendererComponent(treeTable, node, value, 0,
					selected, false, false, row, 1, hasFocus);
		}

	}

	/**
	 * The generic editor class uses the type of the object to figure out what to
	 * do. Basically all the class has to do is create a parser for the type using
	 * a String constructor. String is the only one which is handled differently.
	 * 
	 * 
	 * 
	 * 
	 */
	private class GenericEditor extends DefaultSpreadsheetCellEditor {

		/**
		 * The arguments for create the parser constructor for string objects
		 */
		private Class[] argTypes = { String.class };

		/**
		 * The constructor used to parse the string.
		 */
		private Constructor constructor;

		/**
		 * The value currently being edited.
		 */
		private Object value;

		/**
		 * Constructs a GenericEditor object.
		 */
		public GenericEditor() {
			super(new JTextField());
			getComponent().setName("Table.editor");
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * javax.swing.DefaultCellEditor#stopCellEditing()
		 */
		@Override
		public boolean stopCellEditing() {
			String s = (String) super.getCellEditorValue();

			// An empty field commits null for every type except String, which keeps the empty
			// string. value was reset to null when the editor was prepared.
			if ("".equals(s)) {
				if (constructor.getDeclaringClass() == String.class) {
					value = s;
				}
				return super.stopCellEditing();
			}

			try {
				// The text is parsed through the type's String constructor, e.g. "42" for Integer.
				// Invalid text such as "abc" makes newInstance throw. The red border marks the
				// field, and returning false keeps the editor open.
				value = constructor.newInstance(s);
			} catch (Exception e) {
				((JComponent) getComponent()).setBorder(new LineBorder(Color.red));
				return false;
			}

			return super.stopCellEditing();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.layer.system.DefaultSpreadsheetCellEditor#getSpreadsheetCellEditorComponent
		 * (com.dlsc.flexgantt.swing.layer.system.SpreadsheetLayer, java.lang.Object, int,
		 * com.dlsc.flexgantt.model.ITimeSpan)
		 */
		@Override
		public Component getSpreadsheetCellEditorComponent(//
				SpreadsheetLayer spreadsheetLayer, //
				Object value, //
				int row, //
				ITimeSpan span) {

			// Reset so that an empty entry never commits a value parsed during an earlier edit.
			this.value = null;
			try {
				// Use the object's class to determine its constructor, if
				// the value is null, ask the model for the value type of
				// the cell.
				Class type = null;
				if (value != null) {
					type = value.getClass();
				} else {
					ISpreadsheet spreadsheet = getGanttChart()
					.getActiveSpreadsheet();
					Object node = getTreeTable().getTreePath(row)
					.getLastPathComponent();
					type = getModel().getSpreadsheetValueType(spreadsheet,//
							node, //
							span);
				}
				// A null value type from the model also ends here as an exception, so editing is
				// refused.
				constructor = type.getConstructor(argTypes);
			} catch (Exception e) {
				// the value type has no String constructor
				return null;
			}

			Component comp = super.getSpreadsheetCellEditorComponent(//
					spreadsheetLayer, //
					value, //
					row, //
					span);

			JTextField textField = (JTextField) getComponent();
			// Resets the border to black, clearing any red border left by a failed parse.
			textField.setBorder(new LineBorder(Color.BLACK));
			// Both positions are clamped to the text length, which puts the caret after the
			// existing text with nothing selected.
			textField.setSelectionStart(Integer.MAX_VALUE);
			textField.setSelectionEnd(Integer.MAX_VALUE);

			return comp;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.layer.system.DefaultSpreadsheetCellEditor#getCellEditorValue()
		 */
		@Override
		public Object getCellEditorValue() {
			// editingStopped writes this parsed value to the model, not the raw text.
			return value;
		}

	}

	/**
	 * An editor that can be used to edit numbers. The number is parsed using
	 * the String constructor of the value type.
	 */
	private class NumberEditor extends GenericEditor {
		public NumberEditor() {
			super();
			((JTextField) getComponent()).setHorizontalAlignment(JTextField.RIGHT);
		}
	}

	/**
	 * Boolean values are edited using a checkbox displayed at the center of the
	 * cell.
	 */
	private class BooleanEditor extends DefaultSpreadsheetCellEditor implements
	ISpreadsheetCellEditor {

		public BooleanEditor() {
			super(new JCheckBox());

			JCheckBox checkBox = (JCheckBox) getComponent();
			checkBox.setHorizontalAlignment(JCheckBox.CENTER);
		}
	}

	/**
	 * Dates are edited using a spinner.
	 * 
	 * @see CalendarEditor
	 */
	private class DateEditor extends AbstractCellEditor implements
	ITreeTableCellEditor, ISpreadsheetCellEditor {

		private SpinnerDateModel dateModel;

		private JSpinner spinner;

		public DateEditor() {
			super();

			dateModel = new SpinnerDateModel();
			spinner = new JSpinner(dateModel);
		}

		public Component getEditorComponent(Object value) {
			if (value instanceof Date) {
				dateModel.setValue(value);
				return spinner;
			}

			// Only non-null non-Date values reach this point, because both callers replace null
			// first.
			throw new IllegalArgumentException(//
					"value is not of type Date but "//
					+ value.getClass().getName());
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.treetable.ITreeTableCellEditor#getTreeTableCellEditorComponent
		 * (com.dlsc.flexgantt.swing.treetable.TreeTable, java.lang.Object, boolean,
		 * int, int)
		 */
		public Component getTreeTableCellEditorComponent(TreeTable tree, //
				Object value, //
				boolean selected, //
				int row, //
				int column) {
			if (value == null) {
				value = Calendar.getInstance().getTime();
			} else {
				value = ((Date) value).clone();
			}
			return getEditorComponent(value);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.CellEditor#getCellEditorValue()
		 */
		public Object getCellEditorValue() {
			return dateModel.getValue();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.layer.system.ISpreadsheetCellEditor#getSpreadsheetCellEditorComponent
		 * (com.dlsc.flexgantt.swing.layer.system.SpreadsheetLayer, java.lang.Object, int,
		 * com.dlsc.flexgantt.model.ITimeSpan)
		 */
		public Component getSpreadsheetCellEditorComponent(SpreadsheetLayer spreadsheet, //
				Object value, //
				int row, //
				ITimeSpan span) {
			// A copy is edited so that spinning does not change the model's Date before the edit
			// is committed. An empty cell starts at the current time.
			if (value == null) {
				value = Calendar.getInstance().getTime();
			} else {
				value = ((Date) value).clone();
			}
			return getEditorComponent(value);
		}

	}

	/**
	 * Renders colors using a color field.
	 */
	private class ColorRenderer extends AbstractCellEditor implements
	ITreeTableCellRenderer, ISpreadsheetCellRenderer {

		private ColorField field;

		public ColorRenderer() {
			super();
			field = new ColorField();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.treetable.ITreeTableCellRenderer#getTreeTableCellRendererComponent
		 * (com.dlsc.flexgantt.swing.treetable.TreeTable, java.lang.Object,
		 * java.lang.Object, int, boolean, boolean, boolean, int, int, boolean)
		 */
		public Component getTreeTableCellRendererComponent(TreeTable tree, //
				Object node, //
				Object value, //
				int depth, //
				boolean selected, //
				boolean expanded, //
				boolean leaf, //
				int row, //
				int column, //
				boolean hasFocus) {
			field.setColor((Color) value);
			field.setBackground(tree.getBackground(row));
			return field;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.CellEditor#getCellEditorValue()
		 */
		public Object getCellEditorValue() {
			return field.getColor();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.layer.system.ISpreadsheetCellRenderer#getSpreadsheetCellRendererComponent
		 * (com.dlsc.flexgantt.swing.layer.system.SpreadsheetLayer, java.lang.Object,
		 * java.lang.Object, boolean, int,
		 * com.dlsc.flexgantt.model.ITimeSpan, boolean)
		 */
		public Component getSpreadsheetCellRendererComponent(SpreadsheetLayer spreadsheet, //
				Object node, //
				Object value, //
				boolean selected, //
				int row, //
				ITimeSpan span, //
				boolean hasFocus) {
			TreeTable treeTable = spreadsheet.getTreeTable();
			return getTreeTableCellRendererComponent(treeTable, node, value, 0, selected,
					false, false, row, 1, hasFocus);
		}
	}

	/**
	 * Colors are edited with a small color display component. Clicking it
	 * opens a color chooser.
	 * 
	 * @see Color
	 */
	private class ColorEditor extends AbstractCellEditor implements
	ITreeTableCellEditor, ISpreadsheetCellEditor {

		private final ColorField label;

		public ColorEditor() {
			label = new ColorField();

			label.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					Color c = JColorChooser.showDialog(label, "Choose a Color",
							label.getBackground());
					if (c == null) {
						cancelCellEditing();
						return;
					}
					label.setColor(c);
					stopCellEditing();
				}
			});
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.treetable.ITreeTableCellEditor#getTreeTableCellEditorComponent
		 * (com.dlsc.flexgantt.swing.treetable.TreeTable, java.lang.Object, boolean,
		 * int, int)
		 */
		public Component getTreeTableCellEditorComponent(//
				TreeTable tree, //
				Object value,//
				boolean selected, //
				int row, //
				int column) {
			label.setColor((Color) value);
			return label;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.CellEditor#getCellEditorValue()
		 */
		public Object getCellEditorValue() {
			return label.getColor();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.layer.system.ISpreadsheetCellEditor#getSpreadsheetCellEditorComponent
		 * (com.dlsc.flexgantt.swing.layer.system.SpreadsheetLayer, java.lang.Object, int,
		 * com.dlsc.flexgantt.model.ITimeSpan)
		 */
		public Component getSpreadsheetCellEditorComponent(SpreadsheetLayer spreadsheet, //
				Object value, //
				int row, //
				ITimeSpan span) {
			label.setColor((Color) value);
			return label;
		}
	}

	/**
	 * A {@code JSpinner} is used for editing {@code Calendar} values.
	 * 
	 * @see Calendar
	 * @see JSpinner
	 */
	private class CalendarEditor extends AbstractCellEditor implements
	ITreeTableCellEditor, ISpreadsheetCellEditor {

		private
		// the calendar value this editor is helping to set.
		Calendar calendar;

		private SpinnerDateModel dateModel;

		private JSpinner spinner;

		public CalendarEditor() {
			super();

			dateModel = new SpinnerDateModel();
			spinner = new JSpinner(dateModel);
		}

		public Component getEditorComponent(Object value) {
			// An empty cell starts from a calendar at the current time. Otherwise a clone is
			// edited, so the model's calendar stays unchanged until the command runs.
			calendar = Calendar.getInstance();

			if (value != null) {
				calendar = (Calendar) ((Calendar) value).clone();
			}

			dateModel.setValue(calendar.getTime());
			return spinner;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.treetable.ITreeTableCellEditor#getTreeTableCellEditorComponent
		 * (com.dlsc.flexgantt.swing.treetable.TreeTable, java.lang.Object, boolean,
		 * int, int)
		 */
		public Component getTreeTableCellEditorComponent(TreeTable tree, //
				Object value, //
				boolean selected, //
				int row, //
				int column) {
			return getEditorComponent(value);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.layer.system.ISpreadsheetCellEditor#getSpreadsheetCellEditorComponent
		 * (com.dlsc.flexgantt.swing.layer.system.SpreadsheetLayer, java.lang.Object, int,
		 * com.dlsc.flexgantt.model.ITimeSpan)
		 */
		public Component getSpreadsheetCellEditorComponent(SpreadsheetLayer spreadsheet, //
				Object value, //
				int row, //
				ITimeSpan span) {
			return getEditorComponent(value);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.CellEditor#getCellEditorValue()
		 */
		public Object getCellEditorValue() {
			Date date = (Date) dateModel.getValue();
			// Writes the spinner's date into the calendar prepared by getEditorComponent and
			// returns that same instance. This needs an editor component to have been requested
			// first.
			calendar.setTime(date);
			return calendar;
		}
	}

	/**
	 * Enumeration type values are rendered using their name if they are
	 * {@link INamedObject} instances, otherwise using their {@code toString}
	 * value.
	 * 
	 * @see Enum
	 */
	private class EnumRenderer extends DefaultTreeTableCellRenderer implements
	ISpreadsheetCellRenderer {

		/** {@inheritDoc} */
		@Override
		public String getText(Object node, Object value) {
			if (value instanceof INamedObject) {
				return ((INamedObject) value).getName();
			}

			// paintCellValue passes only non-null values to this renderer.
			return value.toString();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.layer.system.ISpreadsheetCellRenderer#getSpreadsheetCellRendererComponent
		 * (com.dlsc.flexgantt.swing.layer.system.SpreadsheetLayer, java.lang.Object,
		 * java.lang.Object, boolean, int,
		 * com.dlsc.flexgantt.model.ITimeSpan, boolean)
		 */
		public Component getSpreadsheetCellRendererComponent(//
				SpreadsheetLayer spreadsheet, //
				Object node, //
				Object value, //
				boolean selected, //
				int row, //
				ITimeSpan span, //
				boolean hasFocus) {
			TreeTable treeTable = spreadsheet.getTreeTable();
			return getTreeTableCellRendererComponent(//
					treeTable, //
					node, //
					value, //
					0, //
					selected, //
					false, //
					false, //
					row, //
					1, //
					hasFocus);
		}
	}

	/**
	 * This is a DefaultCellEditor with a JComboBox that contains the set of
	 * enumeration types.
	 * 
	 * @see JComboBox
	 */
	private class EnumEditor extends DefaultSpreadsheetCellEditor implements
	ISpreadsheetCellEditor {

		public EnumEditor() {
			super(new JComboBox(new DefaultComboBoxModel()));
		}

		/**
		 * The combo box is refilled for every edit, so one editor serves all enum types.
		 */
		private void updateComboBox(Object value) {
			Enum e = (Enum) value;

			Class cl = null;
			if (e != null) {
				// getDeclaringClass gives the enum type even for constants that have their own
				// class body.
				cl = e.getDeclaringClass();
			}

			if (cl == null) {
				// use the default value type of the active spreadsheet.
				ISpreadsheet spreadsheet = SpreadsheetLayer.this.ganttChart
				.getActiveSpreadsheet();
				// An empty cell has no constant to take the type from.
				cl = spreadsheet.getDefaultValueType();
			}

			Object[] constants = cl.getEnumConstants();
			JComboBox box = (JComboBox) getComponent();
			box.setRenderer(new NamedObjectListCellRenderer());

			DefaultComboBoxModel spreadsheetModel = (DefaultComboBoxModel) box
			.getModel();
			spreadsheetModel.removeAllElements();
			for (Object element : constants) {
				spreadsheetModel.addElement(element);
			}
		}

		/**
		 * Renderer for a line inside a JComboBox. Allows the display of
		 * {@link INamedObject} instances.
		 * 
		 * @see INamedObject
		 */
		class NamedObjectListCellRenderer extends DefaultListCellRenderer {

			@Override
			public Component getListCellRendererComponent(JList list, //
					Object value, //
					int index, //
					boolean isSelected, //
					boolean cellHasFocus) {

				JLabel label = (JLabel) super.getListCellRendererComponent(//
						list, //
						value, //
						index, //
						isSelected, //
						cellHasFocus);

				if (value instanceof INamedObject) {
					label.setText(((INamedObject) value).getName());
				}

				return label;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * javax.swing.DefaultCellEditor#getTreeCellEditorComponent(javax.swing.JTree,
		 * java.lang.Object, boolean, boolean, boolean, int)
		 */
		@Override
		public Component getTreeCellEditorComponent(JTree tree, //
				Object value, //
				boolean isSelected, //
				boolean expanded, //
				boolean leaf, //
				int row) {
			updateComboBox(value);
			return super.getTreeCellEditorComponent(tree, //
					value, //
					isSelected, //
					expanded, //
					leaf, //
					row);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.layer.system.DefaultSpreadsheetCellEditor#getSpreadsheetCellEditorComponent
		 * (com.dlsc.flexgantt.swing.layer.system.SpreadsheetLayer, java.lang.Object, int,
		 * com.dlsc.flexgantt.model.ITimeSpan)
		 */
		@Override
		public Component getSpreadsheetCellEditorComponent(//
				SpreadsheetLayer spreadsheet, //
				Object value, //
				int row, //
				ITimeSpan span) {
			updateComboBox(value);
			return super.getSpreadsheetCellEditorComponent(spreadsheet, //
					value, //
					row, //
					span);
		}
	}

	/**
	 * Renders an image icon.
	 * 
	 * @see ImageIcon
	 */
	private class IconRenderer extends DefaultTreeTableCellRenderer implements
	ISpreadsheetCellRenderer {
		
		public IconRenderer() {
			setHorizontalAlignment(CENTER);
		}

		/** {@inheritDoc} */
		@Override
		protected Icon getIcon(Object node, //
				Object value, //
				int column, //
				boolean leaf, //
				boolean expanded) {
			if (value instanceof Icon) {
				return (Icon) value;
			}

			return null;
		}

		/** {@inheritDoc} */
		@Override
		protected String getText(Object node, Object value) {
			// Icon only, no text.
			return "";
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.dlsc.flexgantt.swing.layer.system.ISpreadsheetCellRenderer#getSpreadsheetCellRendererComponent
		 * (com.dlsc.flexgantt.swing.layer.system.SpreadsheetLayer, java.lang.Object,
		 * java.lang.Object, boolean, int,
		 * com.dlsc.flexgantt.model.ITimeSpan, boolean)
		 */
		public Component getSpreadsheetCellRendererComponent(//
				SpreadsheetLayer spreadsheet, //
				Object node, //
				Object value, //
				boolean selected, //
				int row, //
				ITimeSpan span, //
				boolean hasFocus) {
			TreeTable treeTable = spreadsheet.getTreeTable();
			return getTreeTableCellRendererComponent(//
					treeTable, //
					node, //
					value, //
					0, //
					selected, //
					false, //
					false, //
					row, //
					1, //
					hasFocus);
		}
	}

	/**
	 * A renderer for rendering calendars.
	 * 
	 * @see Calendar
	 */
	private class CalendarRenderer extends DateRenderer {

		@Override
		public String getText(Object node, Object value) {
			if (value != null) {
				// Formats the calendar's time through the Date renderer.
				return super.getText(node, ((Calendar) value).getTime());
			}

			return "";
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent
	 * )
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource().equals(getGanttChart())
				&& evt.getPropertyName().equals("activeSpreadsheet")) {
			// the active spreadsheet has changed, so we might need to think
			// about whether we need to repaint the component, for example if
			// the granularity of spreadsheet is different.
			ISpreadsheet oldSpreadsheet = (ISpreadsheet) evt.getOldValue();
			ISpreadsheet newSpreadsheet = (ISpreadsheet) evt.getNewValue();

			// if this one differs from the current active spreadsheet
			// granularity, make sure to repaint the chart...
			IGranularity<?> oldGranularity = null;
			IGranularity<?> newGranularity = null;
			if (oldSpreadsheet != null) {
				oldGranularity = oldSpreadsheet.getGranularity();
			}

			if (newSpreadsheet != null) {
				newGranularity = newSpreadsheet.getGranularity();
			}

			if (newSpreadsheet != null && cellEditor != null
					&& !cellEditor.stopCellEditing()) {
				cellEditor.cancelCellEditing();
			}

			// isDifferentGranularity treats a null side as equal, so the focused span is kept when
			// switching from or to no spreadsheet.
			if (isDifferentGranularity(oldGranularity, newGranularity)) {
				// remove the current focus...
				editingSpan = null;
				repaint();
			}

			// A running edit is committed through editingStopped, not discarded. Without an editor
			// that call does nothing.
			if (newSpreadsheet != null) {
				// spreadsheet changed, stop cell editing
				editingStopped(null);

				try {
					IDatelineModel datelineModel = getGanttChart()
					.getDatelineModel();
					// The dateline takes the new spreadsheet's cell width and granularity at zoom
					// 1, so grid lines match the spreadsheet cells.
					datelineModel.setSpreadsheetCellWidth(newSpreadsheet
							.getCellWidth());
					datelineModel.setGranularity(newSpreadsheet.getGranularity());
					datelineModel.setZoom(1d);
				} catch (DatelineModelException e) {
					e.printStackTrace();
				}

				setVisible(true);
			} else {
				setVisible(false);
			}
		}
	}

	private boolean isDifferentGranularity(IGranularity<?> oldGranularity,
			IGranularity<?> newGranularity) {
		// return false if either one is null
		if (oldGranularity == null || newGranularity == null) {
			return false;
		} else {
			return !oldGranularity.equals(newGranularity);
		}
	}

	private void clearFocus() {
		editingRow = -1;
		editingSpan = null;
		repaint();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.event.TreeWillExpandListener#treeWillExpand(javax.swing.event
	 * .TreeExpansionEvent)
	 */
	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
		// Expanding or collapsing shifts the indices of the rows below, so the stored row would
		// point at a different node.
		removeEditor();
		clearFocus();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.event.TreeWillExpandListener#treeWillCollapse(javax.swing.event
	 * .TreeExpansionEvent)
	 */
	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		removeEditor();
		clearFocus();
	}

	private void showFocusedCell() {
		Rectangle rect = getCellRect(editingRow, editingSpan);
		// Scrolls the container so the focused cell is visible.
		layerContainer.scrollRectToVisible(rect);
		repaint();
	}

	/** {@inheritDoc} */
	@Override
	public void focusOnCellBelow() {
		// Clamped to the last row: with 10 rows, row 9 stays at 9.
		editingRow = Math.min(editingRow + 1, getTreeTable().getRowCount() - 1);
		showFocusedCell();
	}

	/** {@inheritDoc} */
	@Override
	public void focusOnCellAbove() {
		editingRow = Math.max(editingRow - 1, 0);
		showFocusedCell();
	}

	/** {@inheritDoc} */
	@Override
	public void focusOnCellPrevious() {
		IDatelineModel<?> model = getDateline()
		.getModel();
		Rectangle rect = getCellRect(editingRow, editingSpan);
		// Probe 5 pixels left of the cell to land inside the previous cell. The focus moves only
		// if that span intersects the model's time span.
		ITimeSpan newSpan = model.getTimeSpanAt(rect.x - 5, false);
		if (model.getTimeSpan().intersects(newSpan)) {
			editingSpan = newSpan;
		}

		showFocusedCell();
	}

	/** {@inheritDoc} */
	@Override
	public void focusOnCellNext() {
		IDatelineModel<?> model = getDateline()
		.getModel();
		Rectangle rect = getCellRect(editingRow, editingSpan);
		// Probe 5 pixels past the right edge to land inside the next cell, with the same time span
		// check.
		ITimeSpan newSpan = model.getTimeSpanAt(rect.x + rect.width + 5, false);
		if (model.getTimeSpan().intersects(newSpan)) {
			editingSpan = newSpan;
		}
		showFocusedCell();
	}

	/** {@inheritDoc} */
	@Override
	public void focusOnFirstCell() {
		editingRow = 0;
		// The first cell is the one at the left edge of the dateline.
		editingSpan = getDateline().getTimeSpanAt(0, false);
		showFocusedCell();
	}

	/** {@inheritDoc} */
	@Override
	public void focusOnLastCell() {
		TreeTable table = getTreeTable();

		editingRow = table.getRowCount() - 1;
		editingSpan = getDateline().getTimeSpanAt(
				getDateline().getWidth() - 5, false);
		showFocusedCell();
	}

	/** {@inheritDoc} */
	@Override
	public void focusOnPageUp() {
		TreeTable table = getTreeTable();

		// Moves by one visible page, clamped at 0: row 3 with 10 visible rows goes to row 0.
		editingRow = Math.max(editingRow - table.getVisibleRowCount(), 0);
		showFocusedCell();
	}

	/** {@inheritDoc} */
	@Override
	public void focusOnPageDown() {
		TreeTable table = getTreeTable();

		editingRow = Math.min(editingRow + table.getVisibleRowCount(),
				getTreeTable().getRowCount() - 1);
		showFocusedCell();
	}
}
