package com.dlsc.flexgantt.model.treetable;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Default implementation of the <code>ITreeTableModel</code> interface. It extends
 * <code>DefaultTreeModel</code>.
 */
public class DefaultTreeTableModel<T extends ITreeTableNode> extends DefaultTreeModel implements
        ITreeTableModel<T> {

    /**
     * @param root
     */
    public DefaultTreeTableModel(T root) {
        super(root);
    }

    /**
     * @param root
     * @param asksAllowsChildren
     */
    public DefaultTreeTableModel(T root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
    }

    /**
     * @param node node
     * @return key
     */
    public Object getKey(T node) {
        return node.getKey();
    }

    /**
     * @param node node
     * @param newKey new key
     */
    public void setKey(T node, Object newKey) {
        // The old key has to be read before it is overwritten, so the event can carry both values.
        Object oldKey = node.getKey();
        node.setKey(newKey);
        TreeNode[] path = getPathToRoot(node);
        // Listeners get the path from the root to the changed node.
        fireTreeNodeKeyChanged(path, oldKey, newKey);
    }

    /**
     * @param node
     * @param index
     * @return column value
     */
    public Object getColumnValue(T node, int index) {
        return node.getColumnValue(index);
    }

    /**
     * @param node node
     * @param newValue new value
     * @param columnModelIndex model index of column to be changed
     */
    public void setColumnValue(T node, Object newValue, int columnModelIndex) {
        // Read before the set, so the event carries the previous value.
        Object oldValue = node.getColumnValue(columnModelIndex);
        node.setColumnValue(newValue, columnModelIndex);
        TreeNode[] path = getPathToRoot(node);
        fireTreeNodeValuesChanged(path, oldValue, newValue, columnModelIndex);
    }

    /**
     * @param node node
     * @return row header value
     */
    public Object getRowHeaderValue(T node) {
        return node.getRowHeaderValue();
    }

    /**
     * @param node node
     * @param value new row header value
     */
    public void setRowHeaderValue(T node, Object value) {
        // No event is fired for a row header change.
        node.setRowHeaderValue(value);
    }

    /**
     * Adds the listener.
     * 
     * @param listener listener
     */
    public void addTreeTableModelListener(ITreeTableModelListener listener) {
        // Registered twice: once as a plain TreeModelListener for the base class events, once
        // under ITreeTableModelListener so the fire methods below find it.
        super.addTreeModelListener(listener);
        listenerList.add(ITreeTableModelListener.class, listener);
    }

    /**
     * Removes the listener.
     * 
     * @param listener listener
     */
    public void removeTreeTableModelListener(ITreeTableModelListener listener) {
        // Both registrations have to be removed, otherwise the listener keeps receiving one of the
        // two event kinds.
        super.removeTreeModelListener(listener);
        listenerList.remove(ITreeTableModelListener.class, listener);
    }

    /**
     * Constructs a new key changed event when the key of a tree table node has
     * been changed.
     * 
     * @param path path
     * @param oldKey old key
     * @param newKey new key
     */
    protected void fireTreeNodeKeyChanged(Object[] path, Object oldKey, Object newKey) {
        // Skipped only when both keys are non-null and equal; any change involving null always
        // notifies.
        if (oldKey != null && newKey != null && oldKey.equals(newKey)) {
            // nothing happens if oldKey == newKey
            return;
        }
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        TreeTableModelEvent e = null;
        // listenerList stores (class, listener) pairs, so the loop steps by 2 and checks the class
        // slot. Iteration runs from the last registered listener to the first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ITreeTableModelListener.class) {
                // Lazily create the event:
                if (e == null) {
                    // Built once and shared by all listeners. -1 as the model index marks a key
                    // change.
                    e = new TreeTableModelEvent(this, path, oldKey, newKey, -1);
                }
                ((ITreeTableModelListener) listeners[i + 1]).treeNodeKeyChanged(e);
            }
        }
    }

    /**
     * Constructs a new value changed event when a column value of a tree table node has been
     * changed.
     * 
     * @param path path
     * @param oldValue old value
     * @param newValue new value
     * @param columnModelIndex column model index
     */
    protected void fireTreeNodeValuesChanged(Object[] path, Object oldValue, Object newValue,
            int columnModelIndex) {
        if (oldValue != null && newValue != null && oldValue.equals(newValue)) {
            // nothing happens if oldValue == newValue
            return;
        }
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        TreeTableModelEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ITreeTableModelListener.class) {
                if (e == null) {
                    e = new TreeTableModelEvent(this, path, oldValue, newValue, columnModelIndex);
                }
                ((ITreeTableModelListener) listeners[i + 1]).treeNodeValueChanged(e);
            }
        }
    }

    /**
     * Sorts all nodes of the tree beginning with the root node.
     */
    public void sort() {
        // A null root ends in the IllegalArgumentException from sort(T).
        sort(getRoot());
    }

    /**
     * Sorts all nodes of the sub tree beginning with the given node. The
     * ascending sort order is set for key column, c.f. <code>KeyColumn</code>
     * 
     * @param node node
     */
    public void sort(T node) {
        if (node == null) {
            throw new IllegalArgumentException("node can not be NULL");
        }
        // -1 is KeyColumn.MODEL_INDEX, so this sorts by key only, ascending.
        sort(node, new int[] { -1 });
    }

    /**
     * Sorts all nodes of the sub tree beginning with the given node and sorts
     * by the management maps all columns with the given modelIndices in
     * ascending order.
     * 
     * @param node node to start sort at
     * @param modelIndices model indices the tree table is sorted by
     */
    public void sort(T node, int[] modelIndices) {
        if (node == null) {
            throw new IllegalArgumentException("node can not be NULL");
        }
        if (modelIndices == null) {
            throw new IllegalArgumentException("model indices can not be NULL");
        }
        // all columns get an ascending sort direction
        boolean[] sortDirection = new boolean[modelIndices.length];
        for (int i = 0; i < sortDirection.length; i++) {
            sortDirection[i] = true;
        }
        sort(node, modelIndices, sortDirection);
    }

    /**
     * Sorts all nodes of the sub tree beginning with the given node and sorts
     * by the management maps all columns with the given modelIndices and looks
     * into the given direction array for a flag which sort direction to use.
     * 
     * @param rootNode node to start sort at
     * @param modelIndices model indices the tree table is sorted by
     * @param sortDirection sort direction
     */
    public void sort(T rootNode, int[] modelIndices, boolean[] sortDirection) {
        if (modelIndices == null) {
            throw new IllegalArgumentException("model indices can not be NULL");
        }
        if (sortDirection == null) {
            throw new IllegalArgumentException("sort directions can not be NULL");
        }
        // The node's compare reads sortDirection[i] for each sort index, so both arrays must match
        // in length.
        if (modelIndices.length != sortDirection.length) {
            throw new IllegalArgumentException("the length of the "
                    + "model indices array is different than the length of the "
                    + "sort direction array");
        }
        // Sorts the node and its whole subtree before the event is built, so the event lists the
        // children in their new order.
        rootNode.sort(modelIndices, sortDirection);
        // fire that the tree structure has changed for model to update
        // the tree nodes
        int count = rootNode.getChildCount();
        int[] childIndices = new int[count];
        Object[] children = new Object[count];
        for (int i = 0; i < count; i++) {
            childIndices[i] = i;
            children[i] = rootNode.getChildAt(i);
        }
        fireTreeStructureChanged(rootNode, getPathToRoot(rootNode), childIndices, children);
    }

    @Override
    @Deprecated
    public void setRoot(TreeNode node) {
        super.setRoot(node);
    }

    @SuppressWarnings("unchecked")
    public void setRoot(T root) {
        super.setRoot(root);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getRoot() {
        return (T) super.getRoot();
    }

}
