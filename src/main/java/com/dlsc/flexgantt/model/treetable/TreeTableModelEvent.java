package com.dlsc.flexgantt.model.treetable;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

/**
 * Tree model event that also carries the old and new value and the model
 * index of a changed key or column value.
 */
public class TreeTableModelEvent extends TreeModelEvent {

    private Object oldValue;

    private Object newValue;

    /**
     * -1 when the event reports a key change, otherwise the column's model index.
     */
    private int modelIndex;

    /**
     * @param source source model
     * @param path path
     * @param oldValue old value
     * @param newValue new value
     * @param modelIndex model index
     */
    public TreeTableModelEvent(ITreeTableModel source, Object[] path, Object oldValue,
            Object newValue, int modelIndex) {
        // The constructors only accept an ITreeTableModel as source, which is why getModel can
        // cast it.
        super(source, path);
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.modelIndex = modelIndex;
    }

    /**
     * @param source source model
     * @param path path
     * @param oldValue old value
     * @param newValue new value
     * @param modelIndex model index
     */
    public TreeTableModelEvent(ITreeTableModel source, TreePath path, Object oldValue,
            Object newValue, int modelIndex) {
        super(source, path);
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.modelIndex = modelIndex;
    }

    /**
     * @return The treetable model as source
     */
    public ITreeTableModel getModel() {
        return (ITreeTableModel) getSource();
    }

    /**
     * @return New value
     */
    public Object getNewValue() {
        return newValue;
    }

    /**
     * @return Old value
     */
    public Object getOldValue() {
        return oldValue;
    }

    /**
     * @return Model index
     */
    public int getModelIndex() {
        return modelIndex;
    }

    /**
     * @return String representation of the event.
     */
    @Override
    public String toString() {
        String s = super.toString();
        return s + " modelIndex = " + modelIndex + " oldValue = " + oldValue + " valueNew = "
                + newValue;
    }

}
