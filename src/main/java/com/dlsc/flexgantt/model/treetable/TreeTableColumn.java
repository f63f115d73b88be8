package com.dlsc.flexgantt.model.treetable;

import com.dlsc.flexgantt.swing.treetable.ITreeTableCellRenderer;
import com.dlsc.flexgantt.util.NamedObject;

import java.beans.PropertyChangeSupport;

/**
 * Stores a TreeTable column. For further reference, please look at the description
 * of the <code>TreeTable</code>
 */
public class TreeTableColumn<T> extends NamedObject {

    /** Bound property for the column width. */
    public static final String PROPERTY_WIDTH = "columnWidth";

    /** Bound property for the column header value. */
    public static final String PROPERTY_HEADER_VALUE = "columnHeaderValue";

    /** Bound property for the column minimum width. */
    public static final String PROPERTY_MIN_WIDTH = "columnMinWidth";

    /** Bound property for the column maximum width. */
    public static final String PROPERTY_MAX_WIDTH = "columnMaxWidth";

    /** Bound property for the column class. */
    public static final String PROPERTY_COLUMN_CLASS = "columnClass";

    /** Bound property for the column model index. */
    public static final String PROPERTY_MODEL_INDEX = "columnIndex";

    /** Default column width. */
    private static final int DEFAULT_WIDTH = 80;

    /** Default minimum column width. */
    private static final int DEFAULT_MINIMUM_WIDTH = 10;

    private T headerValue;

    private int width = DEFAULT_WIDTH;

    private int minWidth = DEFAULT_MINIMUM_WIDTH;

    /**
     * No upper limit by default.
     */
    private int maxWidth = Integer.MAX_VALUE;

    private int modelIndex;

    private Class columnClass = Object.class;

    private PropertyChangeSupport changeSupport;

    private SortDirection[] supportedSortDirections = SortDirection.values();

    private ITreeTableCellRenderer cellRenderer;

    /**
     * Creates a new column. For further reference, look at the description of
     * the <code>TreeTable</code>
     * 
     * @param name of the column
     * @param cl of the column
     * @param modelIndex this columns model index.
     */
    public TreeTableColumn(String name, Class cl, int modelIndex) {
        super(name);
        // Checked after super(name) because the super call must come first, so NamedObject sees a
        // null name before this throws.
        if (name == null) {
            throw new IllegalArgumentException("column name can not be NULL");
        }
        if (cl == null) {
            throw new IllegalArgumentException("column class can not be NULL");
        }
        // During super construction of a KeyColumn, instanceof already sees the subclass, so only
        // KeyColumn may pass -1.
        if (modelIndex < 0 && !(this instanceof KeyColumn)) {
            throw new IllegalArgumentException("model index can not be "
                    + "negative: " + modelIndex);
        }
        changeSupport = getChangeSupport();
        this.columnClass = cl;
        this.modelIndex = modelIndex;
    }

    /**
     * Creates a new column with its model index at position 0. For further reference, look at the
     * description of the <code>TreeTable</code>
     * 
     * @param name of the column
     * @param cl of the column
     */
    public TreeTableColumn(String name, Class cl) {
        this(name, cl, 0);
    }

    /**
     * Returns the header value of this column.
     * 
     * @return the header value
     */
    public T getHeaderValue() {
        return headerValue;
    }

    /**
     * Sets the header value of this column.
     * 
     * @param value the header value to be set
     */
    public void setHeaderValue(T value) {
        if (value == null) {
            throw new IllegalArgumentException("column header value can not be NULL");
        }
        T oldValue = this.headerValue;
        this.headerValue = value;
        changeSupport.firePropertyChange(PROPERTY_HEADER_VALUE, oldValue, value);
    }

    /**
     * Indicates whether this column is marked as sortable or not. This method
     * is actually a convenience method to determine if at least one of the
     * sort directions is supported <br>
     * This method just call the <code>isSupported()</code> method with
     * <code>SortDirection.ASCENDING</code> and
     * <code>SortDirection.DESCENDING</code>, and return <code>true</code> if
     * any of the sort directions is supported.
     * 
     * @return <code>true</code> if the column is marked as sortable,
     *         <code>false</code> otherwise.
     */
    public boolean isSortable() {
        // An empty supported-directions array makes the column unsortable.
        if (isSupported(SortDirection.ASCENDING) || isSupported(SortDirection.DESCENDING)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the number of the model index of this column.
     * 
     * @return the number of the model index
     */
    public int getModelIndex() {
        return modelIndex;
    }

    /**
     * Sets the model index for this entry.
     * 
     * @param newIndex model index
     */
    public void setModelIndex(int newIndex) {
        // Every negative value is rejected here, including -1, which is reserved for the key
        // column.
        if (newIndex < 0) {
            throw new IllegalArgumentException("model index can not be"
                    + " a negative number but was " + newIndex);
        } else if (newIndex == KeyColumn.MODEL_INDEX) {
            throw new IllegalArgumentException("the model index "
                    + KeyColumn.MODEL_INDEX + " is reserved for the key column");
        }
        int oldIndex = modelIndex;
        this.modelIndex = newIndex;
        changeSupport.firePropertyChange(PROPERTY_MODEL_INDEX, oldIndex, newIndex);
    }

    /**
     * Sets the width of this column.
     * 
     * @param width the width to be set
     */
    public void setWidth(int width) {
        // Range rule: 0 <= minWidth <= width <= maxWidth. A value outside it throws and leaves the
        // width and listeners untouched.
        if (width < 0) {
            throw new IllegalArgumentException("width can not be a negative"
                    + " number (min = " + width + ")");
        } else if (width < minWidth) {
            throw new IllegalArgumentException("width can not be smaller than"
                    + " the minimum width (min = " + minWidth + ", width = " + width + ")");
        } else if (width > maxWidth) {
            throw new IllegalArgumentException("width can not be larger than"
                    + " the maximum width (max = " + maxWidth + ", width = " + width + ")");
        }
        int oldWidth = this.width;
        this.width = width;
        // PropertyChangeSupport fires nothing when old and new int values are equal.
        changeSupport.firePropertyChange(PROPERTY_WIDTH, oldWidth, width);
    }

    /**
     * Returns the width of this column.
     * 
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the name of this column.
     * 
     * @return the column name
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * Returns the minimum width of this column.
     * 
     * @return the minimum width
     */
    public int getMinimumWidth() {
        return minWidth;
    }

    /**
     * Sets the minimum width of this column.
     * 
     * @param minWidth the minimum width to be set
     */
    public void setMinimumWidth(int minWidth) {
        if (minWidth < 0) {
            throw new IllegalArgumentException("mimimum width can not be a"
                    + " negative number (min = " + minWidth + ")");
        } else if (minWidth > maxWidth) {
            throw new IllegalArgumentException("mimimum width can not be larger"
                    + " than maximum width (min = " + minWidth + ", max = " + maxWidth + ")");
        }
        int oldMinWidth = this.minWidth;
        // minWidth must be updated before setWidth, since setWidth checks against it. Example:
        // width 80 and new minimum 100 raises the width to 100, and the width event fires before
        // the minimum event.
        this.minWidth = minWidth;
        setWidth(Math.max(width, minWidth));
        changeSupport.firePropertyChange(PROPERTY_MIN_WIDTH, oldMinWidth, minWidth);
    }

    /**
     * Returns the maximum width of this column.
     * 
     * @return the maximum width
     */
    public int getMaximumWidth() {
        return maxWidth;
    }

    /**
     * Sets the maximum width of this column.
     * 
     * @param maxWidth the maximum width
     */
    public void setMaximumWidth(int maxWidth) {
        if (maxWidth < 0) {
            throw new IllegalArgumentException("maximum width can not be a"
                    + " negative number (max = " + maxWidth + ")");
        } else if (maxWidth < minWidth) {
            throw new IllegalArgumentException("maximum width can not be"
                    + " smaller than minimum width (min = " + minWidth + ", max = " + maxWidth + ")");
        }
        int oldMaxWidth = this.maxWidth;
        this.maxWidth = maxWidth;
        // Example: width 80 and new maximum 50 lowers the width to 50. The maximum is stored first
        // so setWidth accepts the result.
        setWidth(Math.min(width, maxWidth));
        changeSupport.firePropertyChange(PROPERTY_MAX_WIDTH, oldMaxWidth, maxWidth);
    }

    /**
     * Returns the class of this column.
     * 
     * @return class
     */
    public Class getColumnClass() {
        return columnClass;
    }

    /**
     * Sets the class of this column.
     * 
     * @param cl class to be set
     */
    public void setColumnClass(Class cl) {
        if (cl == null) {
            throw new IllegalArgumentException("column class can not be NULL");
        }
        Class oldClass = columnClass;
        columnClass = cl;
        changeSupport.firePropertyChange(PROPERTY_COLUMN_CLASS, oldClass, cl);
    }

    /**
     * Returns the sort directions that this column supports.
     * 
     * @see SortDirection
     * @return sort directions
     */
    public SortDirection[] getSupportedSortDirections() {
        // Returns the stored array itself; changes made by the caller affect this column.
        return supportedSortDirections;
    }

    /**
     * Sets the sort directions that this column should support.
     * 
     * @see SortDirection
     * @param directions sort directions to support
     */
    public void setSupportedSortDirections(SortDirection[] directions) {
        if (directions == null) {
            throw new IllegalArgumentException("directions can not be NULL");
        }
        // The array is stored as given, not copied.
        supportedSortDirections = directions;
    }

    /**
     * Indicates whether a sort direction is supported or not.
     * 
     * @param direction sort direction to check
     * @return <b>true</b> if this column supports the given direction,
     *         <b>false</b> if not
     */
    public boolean isSupported(SortDirection direction) {
        if (direction == null) {
            throw new IllegalArgumentException("direction can not be NULL");
        }
        for (SortDirection sd : supportedSortDirections) {
            if (sd.equals(direction)) {
                return true;
            }
        } // for
        return false;
    }

    /**
     * @return the cellRenderer
     */
    public ITreeTableCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    /**
     * @param renderer the cellRenderer to set
     */
    public void setCellRenderer(ITreeTableCellRenderer renderer) {
        this.cellRenderer = renderer;
    }

}
