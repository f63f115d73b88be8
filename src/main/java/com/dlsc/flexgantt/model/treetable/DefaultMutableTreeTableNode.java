package com.dlsc.flexgantt.model.treetable;

import com.dlsc.flexgantt.icons.IconRegistry;

import java.awt.dnd.DnDConstants;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Default implementation of the <code>IMutableTreeTableNode</code> interface
 * extending <code>DefaultMutableTreeNode</code>.
 */

public class DefaultMutableTreeTableNode<T> extends DefaultMutableTreeNode implements
        IMutableTreeTableNode, Comparator {

    /** The default row height for each node. */
    private static int defaultRowHeight = 20;

    /**
     * Column values by model index; index -1 is reserved for the key and is never stored here.
     */
    private Object key;
    private Object[] values = new Object[0];
    private boolean selectable = true;
    private int dragActions = DnDConstants.ACTION_COPY_OR_MOVE;
    private boolean resizable = true;
    private boolean rowLineVisibleExpanded = true;
    private boolean rowLineVisibleCollapsed = true;
    private boolean deletable = true;
    private boolean[] editable = new boolean[0];
    /**
     * Read from the static default once, at construction, so setDefaultRowHeight only affects
     * nodes created afterwards. Example: default 20 with an 18 pixel icon gives max(20, 20) = 20;
     * a 24 pixel icon gives 26.
     */
    private int rowHeight = Math.max(defaultRowHeight, IconRegistry.getIconDimension().height + 2);
    private int rowHeightMinimum = 5;
    private int rowHeightMaximum = -1;
    private boolean keyEditable;
    private String ttt;
    private Object rowHeaderValue;
    /**
     * Per-column comparators, indexed by model index and grown on demand; the key uses
     * keyComparator instead.
     */
    private Comparator[] comparators;
    /**
     * Set by sort() and kept so that later add/insert calls re-sort the children the same way.
     */
    private int[] sortModelIndices;
    private boolean[] sortDirections;
    private Comparator keyComparator;
    private Object popupObject;
    private Object extendedPopupObject;
    private Object popupTitleObject;

    /**
     * The tree node.
     * 
     * @param userObject object
     * @param allowsChildren allows children
     */
    public DefaultMutableTreeTableNode(T userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    /**
     * The tree node.
     * 
     * @param userObject object
     */
    public DefaultMutableTreeTableNode(T userObject) {
        super(userObject);
    }

    /**
     * The tree node.
     * 
     * @param allowsChildren allows children
     */
    public DefaultMutableTreeTableNode(boolean allowsChildren) {
        super(null, allowsChildren);
    }

    /**
     * The tree node.
     */
    public DefaultMutableTreeTableNode() {
    }

    /**
     * @return row height
     */
    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * @param rowHeight new row height
     */
    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    /**
     * @return row height maximum
     */
    public int getRowHeightMaximum() {
        return rowHeightMaximum;
    }

    /**
     * @param max row height maximum
     */
    public void setRowHeightMaximum(int max) {
        this.rowHeightMaximum = max;
    }

    /**
     * @return row height minimum
     */
    public int getRowHeightMinimum() {
        return rowHeightMinimum;
    }

    /**
     * @param min row height minimum
     */
    public void setRowHeightMinimum(int min) {
        this.rowHeightMinimum = min;
    }

    /**
     * Gets the value of a particular column. <code>modelIndex = -1</code> will
     * access the KEY.
     * 
     * @param modelIndex model index
     * @return value
     */
    public Object getColumnValue(int modelIndex) {
        // -1 maps to the key. An index at or past the end yields null rather than failing, so
        // columns never set read as empty. Indices below -1 throw ArrayIndexOutOfBoundsException.
        if (modelIndex == -1) {
            return getKey();
        } else if (modelIndex < values.length) {
            return values[modelIndex];
        }
        return null;
    }

    /**
     * Sets the value of a particular column. <code>modelIndex = -1</code> will
     * access the KEY, so please use proper the method.
     * 
     * @param value value
     * @param modelIndex model index
     */
    public void setColumnValue(Object value, int modelIndex) {
        // -1 is not redirected to the key here: any negative index throws
        // ArrayIndexOutOfBoundsException. Use setKey for the key.
        if (modelIndex >= values.length) {
            // Grows to exactly modelIndex + 1. Example: length 2 and index 5 gives length 6, with
            // slots 2 to 4 left null.
            Object[] newValues = new Object[modelIndex + 1];
            System.arraycopy(values, 0, newValues, 0, values.length);
            values = newValues;
        }
        values[modelIndex] = value;
    }

    /**
     * @return selectable flag
     */
    public boolean isSelectable() {
        return selectable;
    }

    /**
     * @param b selectable flag
     */
    public void setSelectable(boolean b) {
        this.selectable = b;
    }

    /**
     * @return resizable flag
     */
    public boolean isResizable() {
        return resizable;
    }

    /**
     * @param resizable resizable flag
     */
    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    /**
     * @param expanded determines, whether you want the expanded or collapsed
     *            state.
     * @return rowline visible flag
     */
    public boolean isRowLineVisible(boolean expanded) {
        if (expanded) {
            return rowLineVisibleExpanded;
        } else {
            return rowLineVisibleCollapsed;
        }
    }

    /**
     * @param visibleExpanded rowline visible flag expanded
     * @param visibleCollapsed rowline visible flag collapsed
     */
    public void setRowLineVisible(boolean visibleExpanded, boolean visibleCollapsed) {
        this.rowLineVisibleCollapsed = visibleCollapsed;
        this.rowLineVisibleExpanded = visibleExpanded;
    }

    /**
     * @param modelIndex model index
     * @return value editable flag
     */
    public boolean isValueEditable(int modelIndex) {
        // Columns never configured are not editable.
        if (modelIndex < editable.length) {
            return editable[modelIndex];
        }
        return false;
    }

    /**
     * @param modelIndex model index
     * @param b value editable flag
     */
    public void setValueEditable(int modelIndex, boolean b) {
        // Grown the same way as the values array; new slots default to false.
        if (modelIndex >= editable.length) {
            boolean[] newEditable = new boolean[modelIndex + 1];
            System.arraycopy(editable, 0, newEditable, 0, editable.length);
            editable = newEditable;
        }
        editable[modelIndex] = b;
    }

    /**
     * @return key editable flag
     */
    public boolean isKeyEditable() {
        return keyEditable;
    }

    /**
     * @param b key editable flag
     */
    public void setKeyEditable(boolean b) {
        this.keyEditable = b;
    }

    /**
     * @param ttt tooltip text
     */
    public void setToolTipText(String ttt) {
        this.ttt = ttt;
    }

    /**
     * @param column column to retrieve the tool tip for
     * @return tooltip text
     */
    public String getToolTipText(TreeTableColumn column) {
        return ttt;
    }

    /**
     * @param key key
     */
    public void setKey(Object key) {
        this.key = key;
    }

    /**
     * @return key
     */
    public Object getKey() {
        return key;
    }

    /**
     * @return deletable flag
     */
    public boolean isDeletable() {
        return deletable;
    }

    /**
     * @param b deletable flag
     */
    public void setDeletable(boolean b) {
        this.deletable = b;
    }

    /**
     * The value which is to be shown in the row header column.
     * 
     * @return row header value
     */
    public Object getRowHeaderValue() {
        if (rowHeaderValue != null) {
            return rowHeaderValue;
        }
        // With no explicit header value the node itself is returned, never null.
        return this;
    }

    /**
     * The value which is to be shown in the row header column.
     * 
     * @param value object value
     */
    public void setRowHeaderValue(Object value) {
        this.rowHeaderValue = value;
    }

    /** Deprecated, please use {@link #setTypedUserObject(Object)} instead. */
    @Override
    @Deprecated
    final public void setUserObject(Object userObject) {
        // Final so subclasses cannot route around the typed accessors, which call super directly.
        super.setUserObject(userObject);
    }

    /** Deprecated, please use {@link #getTypedUserObject()} instead. */
    @Override
    @Deprecated
    final public Object getUserObject() {
        return super.getUserObject();
    }

    public void setTypedUserObject(T userObject) {
        super.setUserObject(userObject);
    }

    @SuppressWarnings("unchecked")
    public T getTypedUserObject() {
        // Unchecked because of erasure: a non-T stored through the raw setter fails only where the
        // caller uses the result, not here.
        return (T) super.getUserObject();
    }

    /**
     * Sorts the treetable using this node and all descendants.
     * 
     * @param modelIndices model indices
     * @param sortDirections sort direction
     */
    public void sort(int[] modelIndices, boolean[] sortDirections) {
        // Stored on this node before sorting, because compare() reads them while Collections.sort
        // runs.
        this.sortModelIndices = modelIndices;
        this.sortDirections = sortDirections;
        // children is null until the first child is added.
        if (children != null) {
            // This node is the comparator for its own children, so its key and column comparators
            // decide their order. Collections.sort is stable, so equal children keep their
            // relative order.
            Collections.sort(children, this);
            for (Object obj : children) {
                // Every child must implement ITreeTableNode, otherwise this cast throws
                // ClassCastException.
                ITreeTableNode c = (ITreeTableNode) obj;
                c.sort(modelIndices, sortDirections);
            }// for
        }// if ()
    }// sort()

    public boolean isSorting() {
        // An empty index array counts as not sorting, which stops add/insert from re-sorting.
        return sortModelIndices != null && sortModelIndices.length > 0;
    }

    @Override
    public void add(MutableTreeNode newChild) {
        // When sorting is active the whole subtree is re-sorted after each addition, so the child
        // ends up at its sorted position.
        super.add(newChild);
        if (isSorting()) {
            sort(sortModelIndices, sortDirections);
        }
    }

    @Override
    public void insert(MutableTreeNode newChild, int childIndex) {
        // With sorting active, childIndex only holds until the re-sort that follows.
        super.insert(newChild, childIndex);
        if (isSorting()) {
            sort(sortModelIndices, sortDirections);
        }
    }

    /**
     * Sets the Comparator used for comparing the keys values of this node with
     * its child nodes. Use this for customized sorting by key.
     * 
     * @param comparator
     */
    public void setKeyComparator(Comparator comparator) {
        this.keyComparator = comparator;
    }

    /**
     * @return Comparator used for comparing on key values.
     */
    public Comparator getKeyComparator() {
        return keyComparator;
    }

    /**
     * Set a comparator for a particular column.
     * 
     * @param modelIndex
     * @param comp comparator
     */
    public void setComparator(int modelIndex, Comparator comp) {
        // Rejects -1 too; the key comparator is set through setKeyComparator.
        if (modelIndex < 0) {
            throw new IllegalArgumentException("invalid model index" + ", modelIndex = "
                    + modelIndex);
        }
        // lazily create the array for comparators
        if (comparators == null) {
            // Example: with no comparators yet, index 3 creates an array of length 4, leaving
            // slots 0 to 2 null.
            comparators = new Comparator[modelIndex + 1];
        } else if ((comparators.length - 1) < modelIndex) {
            Comparator[] newComps = new Comparator[modelIndex + 1];
            System.arraycopy(comparators, 0, newComps, 0, comparators.length);
            comparators = newComps;
        }
        comparators[modelIndex] = comp;
    }

    /**
     * Returns the Comparator for the table column with the specified modelIndex
     * used when comparing its values or null if none has been specified.
     * 
     * @param modelIndex
     * @return the Comparator
     */
    public Comparator getComparator(int modelIndex) {
        // Null means fall back to Comparable in compare(int, ...).
        return (comparators != null && modelIndex < comparators.length) ? comparators[modelIndex]
                : null;
    }

    /**
     * Compare this node with the given node. Compares the key as well as the
     * values of all OutlineColumns up to the model index.<br>
     * This can not handle column class differences, it might throw a runtime exception.
     * 
     * @param o1
     * @param o2
     * @return @see java.lang.Comparable
     */
    public int compare(Object o1, Object o2) {
        ITreeTableNode node1 = (ITreeTableNode) o1;
        ITreeTableNode node2 = (ITreeTableNode) o2;
        // Indices are in priority order; the first one that tells the nodes apart decides. Only
        // valid after sort() has set sortModelIndices, and sortDirections must be at least as
        // long.
        for (int i = 0; i < sortModelIndices.length; i++) {
            int modelIndex = sortModelIndices[i];
            boolean ascending = sortDirections[i];
            Object value1 = null;
            Object value2 = null;
            // get key or value
            if (modelIndex == -1) {
                // KEY
                value1 = node1.getKey();
                value2 = node2.getKey();
            } else {
                // VALUE
                value1 = node1.getColumnValue(modelIndex);
                value2 = node2.getColumnValue(modelIndex);
            }
            // return result if unequal
            int result = compare(modelIndex, value1, value2, ascending);
            if (result != 0) {
                return result;
            }
        }
        // INFO a result != 0 should be returned already if a diff has been detected
        // finally return result as equal
        return 0;
    }// compare

    /**
     * Compares the two given values. The implementation only works for Comparables. Please override
     * it.
     * 
     * @param modelIndex -1 for direct key access (should always be the first
     *            index)
     * @param value1
     * @param value2 the two values to be compared
     * @param ascending flag of orientation of the result
     * @return result of compare usign <code>java.lang.Comparable</code>
     */
    @SuppressWarnings("unchecked")
    protected int compare(int modelIndex, Object value1, Object value2, boolean ascending) {
        // Null checks come before the direction is applied, so a null value sorts first in both
        // ascending and descending order.
        if (value1 == null) {
            return value2 == null ? 0 : -1;
        }
        if (value2 == null) {
            return 1;
        }
        Comparator comparator = null;
        // get comparator for key or value
        if (modelIndex == -1) {
            // KEY
            comparator = getKeyComparator();
        } else {
            // VALUE
            comparator = getComparator(modelIndex);
        }
        int result = 0;
        // An explicit comparator takes precedence over the value's own Comparable.
        if (comparator != null) {
            // Comparator exist
            result = comparator.compare(value1, value2);
        } else if (value1 instanceof Comparable) {
            // does the value object implement Comparable?
            result = ((Comparable) value1).compareTo(value2);
        } else {
            // if no comparator can be found and the column class does not
            // implement Comparable throw exception
            throw new IllegalArgumentException("unable to sort model index " + modelIndex
                    + " - no comparator has been specified and the "
                    + "column value does not implement the Comparable "
                    + "interface, value type was = " + value1.getClass().getName());
        }
        // inverse result if descending
        if (!ascending && result != 0) {
            result = -result;
        }
        return result;
    }// compare()

    /**
     * The drag source actions for this node. Defaults to
     * DnDConstants.ACTION_COPY_OR_MOVE
     * 
     * @return drag actions
     */
    public int getDragActions() {
        // A node without a parent can only be copied, whatever setDragActions set.
        if (getParent() == null) {
            return DnDConstants.ACTION_COPY;
        }
        return dragActions;
    }

    /**
     * Set the drag source actions for this node.<br>
     * Example: To enable copy only, use the following:
     * 
     * <pre>
     * setDragActions( DnDConstants.ACTION_COPY )
     *</pre>
     * 
     * @param actions drag actions
     */
    public void setDragActions(int actions) {
        dragActions = actions;
    }

    /**
     * @param dropCandidate
     * @return Returns the actions allowed by this drop target. The defualt
     *         implementation reuses the algorithm already existing in
     *         <code>DefaultMutableTreeNode.isNode(descendant)Ancestor()</code>
     *         to prevent dropping a node onto one of its ancestors.
     */
    public int getDropActions(ITreeTableNode dropCandidate) {
        // isNodeAncestor also counts this node itself, so a node is refused as a drop onto itself
        // or onto any node in its own subtree.
        if (!this.isNodeAncestor(dropCandidate)) {
            return DnDConstants.ACTION_COPY_OR_MOVE;
        } else {
            return DnDConstants.ACTION_NONE;
        }
    }

    /**
     * @param parent parent
     * @return Returns true if this node may be reassigned to this new parent.
     */
    public boolean isReassignable(Object parent) {

        // Null or a non-MutableTreeNode parent is refused; otherwise the parent's allowsChildren
        // decides.
        if (parent == null || (!(parent instanceof MutableTreeNode))) {
            return false;
        }
        MutableTreeNode node = (MutableTreeNode) parent;
        return node.getAllowsChildren();

    }// isReassignable

    /**
     * The optional extended pop up object for complex behavior.
     * 
     * @param extended extended popup
     * @return popup object
     */
    public Object getPopupObject(boolean extended) {
        return extended ? extendedPopupObject : popupObject;
    }

    /**
     * Sets the popup object, or the extended popup object if
     * <code>extended</code> is true.
     * 
     * @param object object
     * @param extended extended popup
     */
    public void setPopupObject(Object object, boolean extended) {
        if (extended) {
            extendedPopupObject = object;
        } else {
            popupObject = object;
        }
    }

    /**
     * The optional popup object for the kind of any title dialog.
     * 
     * @return object popup title object
     */
    public Object getPopupTitleObject() {
        return popupTitleObject;
    }

    /**
     * Sets the popup title object.
     * 
     * @param object object
     */
    public void setPopupTitleObject(Object object) {
        popupTitleObject = object;
    }

    /**
     * @param height new default row height
     */
    public static void setDefaultRowHeight(int height) {
        // Only nodes created after this call pick up the new default, because rowHeight is read at
        // construction.
        if (height < 1) {
            throw new IllegalArgumentException("default row height must be larger than 0");
        }
        defaultRowHeight = height;
    }

}// DefaultMutableTreeTableNode
