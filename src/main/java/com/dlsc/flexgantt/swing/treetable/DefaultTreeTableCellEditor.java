package com.dlsc.flexgantt.swing.treetable;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Constructor;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import com.dlsc.flexgantt.model.treetable.TreeTableColumn;

/**
 * The default cell editor of a {@link TreeTable}: a text field. It edits a non-string value as
 * text and turns the text back into a value of the same class through that class's String
 * constructor (for example {@code Integer("42")}). Text that the constructor rejects marks the
 * field with a red border and keeps the editor open.
 */
public class DefaultTreeTableCellEditor extends DefaultCellEditor implements ITreeTableCellEditor {

	private static final Class[] STRING_ARGUMENT = { String.class };

	/**
	 * The String constructor of the edited value's class, null when the text itself is the value.
	 */
	private Constructor constructor;

	/**
	 * The value parsed by stopCellEditing.
	 */
	private Object value;

	public DefaultTreeTableCellEditor(JTextField textField) {
		super(textField);
	}

	/**
	 * Returns null, so that no editing starts, for a non-string value whose class has no String
	 * constructor. An empty cell takes a value of its column's class, or text if that class has no
	 * String constructor.
	 */
	public Component getTreeTableCellEditorComponent(TreeTable table, Object value,
			boolean selected, int row, int column) {
		constructor = null;
		this.value = null;
		Class cl = value != null ? value.getClass() : getColumnClass(table, column);
		if (cl != String.class) {
			try {
				constructor = cl.getConstructor(STRING_ARGUMENT);
			} catch (NoSuchMethodException e) {
				if (value != null) {
					return null;
				}
			}
		}
		// clears the red border of an earlier failed parse
		((JComponent) editorComponent).setBorder(new LineBorder(Color.BLACK));
		delegate.setValue(value);
		return editorComponent;
	}

	/**
	 * Returns the class of the table's column with the given model index, Object if none has it.
	 */
	private static Class getColumnClass(TreeTable table, int modelIndex) {
		for (int i = -1; i < table.getColumnCount(); i++) {
			TreeTableColumn column = table.getColumn(i);
			if (column != null && column.getModelIndex() == modelIndex) {
				return column.getColumnClass();
			}
		}
		return Object.class;
	}

	@Override
	public boolean stopCellEditing() {
		if (constructor != null) {
			String text = (String) super.getCellEditorValue();
			try {
				value = constructor.newInstance(text);
			} catch (Exception e) {
				((JComponent) editorComponent).setBorder(new LineBorder(Color.RED));
				return false;
			}
		}
		return super.stopCellEditing();
	}

	@Override
	public Object getCellEditorValue() {
		if (constructor != null) {
			return value;
		}
		return super.getCellEditorValue();
	}
}
