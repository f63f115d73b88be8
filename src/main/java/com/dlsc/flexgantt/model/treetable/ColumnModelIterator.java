package com.dlsc.flexgantt.model.treetable;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Class ColumnModelIterator is a {@link Iterator} implementation specially to iterate over {@link IColumnModel} instances
 */
public class ColumnModelIterator implements Iterator<TreeTableColumn> {

	private IColumnModel model;
	private int keyColumnPosition;
	private int index;
	private boolean keyReturned;
	
	/**
	 * Creates a new instance
	 * 
	 * @param model										the model to iterate over
	 * @param keyColumnPosition							the position of the key column relative to the value columns
	 */
	public ColumnModelIterator(IColumnModel model, int keyColumnPosition) {
		if (model == null) {
			throw new IllegalArgumentException("model can not be NULL");
		}
		if (keyColumnPosition < 0) {
			throw new IllegalArgumentException("key column position can not be negative: " + keyColumnPosition);
		}
		this.model = model;
		this.keyColumnPosition = keyColumnPosition;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasNext() {		
		if (this.model.getKeyColumn() != null) {
			// A present key column adds one element beyond the value columns.
			if (this.index < this.model.getColumnCount() + 1) {
				return true;
			} else {
				return false;			
			}
		} else {
			if (this.index < this.model.getColumnCount()) {
				return true;
			} else {
				return false;
			}				
		}		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TreeTableColumn next() throws NoSuchElementException {
		int count = this.model.getColumnCount();
		TreeTableColumn result = null;
		
		// The key column is returned when the index reaches its position, or after all value
		// columns when the position is at or past the count. Example: two value columns and
		// position 1 give col0, key, col1.
		if (!this.keyReturned && (this.index == this.keyColumnPosition || this.index >= count) && this.model.getKeyColumn() != null) {
			result = this.model.getKeyColumn();
			this.keyReturned = true;
		} else if (this.keyReturned) {
			// After the key column is returned, each index is one ahead of its value column.
			if (this.index - 1 < count) {
				result = this.model.getColumn(this.index - 1);
			}
		} else {
			if (this.index < count) {
				result = this.model.getColumn(this.index);
			}
		}
		
		// The index advances even when nothing is found, so once exhausted every call throws.
		this.index++;	
				
		if (result == null) {
			throw new NoSuchElementException("iterator has no more elements");
		}
		
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void remove() {
		throw new UnsupportedOperationException("columns can not be removed this way");
	}

}
