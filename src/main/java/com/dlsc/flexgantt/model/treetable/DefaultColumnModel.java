/*
 * Keeps an ordered list of value columns and a separate key column that never enters that list,
 * and notifies registered listeners after changes. Add, insert, move, remove and key-column
 * changes check their arguments, change the list or field, then call fireColumnChanged with an
 * event naming the affected column. The array and collection constructors and setters go through
 * removeColumn and addColumn, so they report one event per column rather than a single bulk event.
 * getColumnIndex maps the key column, list members and unknown columns to separate ranges of
 * numbers.
 */
package com.dlsc.flexgantt.model.treetable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * Class DefaultColumnModel is standard implementation of {@link IColumnModel}
 *
 */
public class DefaultColumnModel implements IColumnModel {

	/**
	 * The value columns
	 */
	private List<TreeTableColumn> columns;
	
	/**
	 * The key column
	 */
	protected KeyColumn keyColumn;
	
	/**
	 * The list of listeners
	 */
	private EventListenerList listenerList;
	
	/**
	 * Creates an empty instance without any value columns.
	 */
	public DefaultColumnModel() {
		this.columns = new ArrayList<TreeTableColumn>();
		// The default key column is named "Name" with type String; setKeyColumn can replace it or
		// set it to null.
		this.keyColumn = new KeyColumn("Name", String.class);
		this.listenerList = new EventListenerList();
	}
	
	/**
	 * Creates an instance with an array of {@link TreeTableColumn} instances that are set as value colums
	 * 
	 * @param cols				the columns
	 */
	public DefaultColumnModel(TreeTableColumn[] cols) {
		// this() must run first so the list, key column and listener list exist before setColumns
		// fires events.
		this();
		setColumns(cols);
	}
	
	/**
	 * Creates an instance where each column is of type {@link Object}. The column names are set based on
	 * the given array of Strings.
	 * 
	 * @param cols				the array with the names of the columns
	 */
	public DefaultColumnModel(String[] cols) {
		this();
		
		if (cols == null) {
			throw new IllegalArgumentException("array of column names can not be NULL");
		}
		
		for (int i = 0; i < cols.length; i++) {
			if (cols[i] == null) {
				throw new IllegalArgumentException("column name can not be NULL");
			}
			// Each name's array position is passed as the third argument; for {"A","B"}, "A" gets
			// 0 and "B" gets 1.
			TreeTableColumn col = new TreeTableColumn(cols[i], Object.class, i);
			addColumn(col);
		}
	}
	
	/**
	 * Creates an instance with the given list of {@link TreeTableColumn} instances
	 * 
	 * @param cols				the columns ordered by index
	 */
	public DefaultColumnModel(Collection<TreeTableColumn> cols) {
		this();
		setColumns(cols);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setKeyColumn(KeyColumn column) {
		// Setting null fires COLUMN_REMOVED carrying the old column; any other value fires
		// COLUMN_ADDED carrying the new one, even if it equals the old one.
		TreeTableColumn oldColumn = this.keyColumn;
		this.keyColumn = column;
		if (column == null) {
			fireColumnChanged(new ColumnModelEvent(this, oldColumn, ColumnModelEvent.ID.COLUMN_REMOVED));
		} else {
			fireColumnChanged(new ColumnModelEvent(this, this.keyColumn, ColumnModelEvent.ID.COLUMN_ADDED));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public KeyColumn getKeyColumn() {
		return this.keyColumn;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addColumn(TreeTableColumn col) {
		if (col == null) {
			throw new IllegalArgumentException("column can not be NULL");
		}
		// The key column lives only in the keyColumn field, which keeps getColumnIndex's -1
		// distinct from list indices.
		if (col instanceof KeyColumn) {
			throw new IllegalArgumentException("a key column can not be added as a standard column");
		}
		// contains uses equals, so an equal but distinct column object is also rejected.
		if (this.columns.contains(col)) {
			throw new IllegalArgumentException("column can not be added twice");
		}
		this.columns.add(col);
		fireColumnChanged(new ColumnModelEvent(this, col, ColumnModelEvent.ID.COLUMN_ADDED));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void insertColumn(TreeTableColumn col, int index) {
		if (col == null) {
			throw new IllegalArgumentException("column can not be NULL");
		}
		if (col instanceof KeyColumn) {
			throw new IllegalArgumentException("key columns can not be inserted into the list of standard columns");
		}
		if (this.columns.contains(col)) {
			throw new IllegalArgumentException("column can not be added twice");
		}
		if (index < 0) {
			throw new IllegalArgumentException("column index can not be smaller than 0");
		}
		
		// An index past the end appends instead; with 3 columns, index 10 becomes 3.
		index = Math.min(this.columns.size(), index);
		this.columns.add(index, col);
		
		fireColumnChanged(new ColumnModelEvent(this, col, ColumnModelEvent.ID.COLUMN_INSERTED));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void moveColumn(int indexFrom, int indexTo) {
		if (indexFrom < 0) {
			throw new IllegalArgumentException("indexFrom can not be < 0 but was " + indexFrom);
		}
		if (indexFrom > getColumnCount() - 1) {
			throw new IllegalArgumentException("indexFrom can not be larger than column count - 1 but was " + indexFrom);
		}
		if (indexTo < 0) {
			throw new IllegalArgumentException("indexTo can not be < 0 but was " + indexTo);
		}
		// Both indices must lie in 0 to count - 1, so an empty model rejects every move.
		if (indexTo > getColumnCount() - 1) {
			throw new IllegalArgumentException("indexTo can not be larger than column count - 1 but was " + indexTo);
		}
		
		if (indexFrom == indexTo) {
			return;
		}
		
		TreeTableColumn column = this.columns.get(indexFrom);
		// Removal by object finds the first equal entry, which is the one at indexFrom because add
		// and insert reject duplicates. Moving 0 to 2 in [A,B,C] gives [B,C] and then [B,C,A].
		this.columns.remove(column);
		this.columns.add(indexTo, column);

		fireColumnChanged(new ColumnModelEvent(this, column, ColumnModelEvent.ID.COLUMN_MOVED));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeColumn(TreeTableColumn col) {
		if (col == null) {
			throw new IllegalArgumentException("column can not be NULL");
		}
		if (col instanceof KeyColumn) {
			throw new IllegalArgumentException("a key column can not be removed from the list of value columns");
		}
		// The event is fired even when the column was not in the list.
		this.columns.remove(col);
		fireColumnChanged(new ColumnModelEvent(this, col, ColumnModelEvent.ID.COLUMN_REMOVED));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setColumns(Collection<TreeTableColumn> cols) {
		if (cols == null) {
			throw new IllegalArgumentException("colums can not be NULL");
		}
		
		// Removing from the end keeps the remaining indices valid. If a later addColumn throws,
		// the model keeps only the columns added before it.
		for (int i = this.columns.size() - 1; i >= 0; i--) {
			removeColumn(this.columns.get(i));
		}
		
		for (Iterator<TreeTableColumn> iter = cols.iterator(); iter.hasNext(); ) {
			TreeTableColumn col = iter.next();
			addColumn(col);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setColumns(TreeTableColumn[] cols) {
		if (cols == null) {
			throw new IllegalArgumentException("colums can not be NULL");
		}
		
		List<TreeTableColumn> list = new ArrayList<TreeTableColumn>();
		// Null entries are copied as they are and then rejected by addColumn.
		for (TreeTableColumn col : cols) {
			list.add(col);
		}
		
		setColumns(list);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getColumnCount() {
		return this.columns.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TreeTableColumn getColumn(int index) {
		// An index at or past the end returns null; a negative index reaches List.get and throws.
		if (index < this.columns.size()) {
			return this.columns.get(index);
		} else {
			return null;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getColumnIndex(TreeTableColumn column) {
		if (column == null) {
			throw new IllegalArgumentException("column can not be NULL");
		}
		// The key column gives -1, list members 0 to count - 1, and columns not in the model
		// Integer.MAX_VALUE.
		if (column.equals(this.keyColumn)) {
			return -1;
		}
		
		int index = this.columns.indexOf(column);
		if (index == -1) {
			return Integer.MAX_VALUE;
		}
		
		return index;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addColumnModelListener(IColumnModelListener l) {
		if (l == null) {
			throw new IllegalArgumentException("listener can not be NULL");
		}
		this.listenerList.add(IColumnModelListener.class, l);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeColumnModelListener(IColumnModelListener l) {
		if (l == null) {
			throw new IllegalArgumentException("listener can not be NULL");
		}
		this.listenerList.remove(IColumnModelListener.class, l);
	}
	
	/**
	 * Notifies all listeners of the event.
	 * 
	 * @param evt						the event to fire
	 */
	protected void fireColumnChanged(ColumnModelEvent evt) {
		if (evt == null) {
			throw new IllegalArgumentException("event can not be NULL");
		}
		Object[] listeners = this.listenerList.getListenerList();
		
		// getListenerList holds class/listener pairs, so stepping by two from the end reads each
		// listener at i + 1, notifying the most recently added first.
		for (int i = listeners.length-2; i >= 0; i-=2) {
			((IColumnModelListener)listeners[i + 1]).columnModelChanged(evt);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTotalColumnWidth() {
		int width = 0;
		
		// The key column's width counts only when it is set; a key of 100 and columns of 50 and 70
		// total 220.
		if (this.keyColumn != null) {
			width = this.keyColumn.getWidth();
		}
		
		for (int i = 0, count = getColumnCount(); i < count; i++) {
			TreeTableColumn column = getColumn(i);
			width += column.getWidth();
		}
		
		return width;
	}
	
}
