package com.dlsc.flexgantt.model.treetable;

/**
 * The key column for an outline an only be one in an outline.
 */
public class KeyColumn<T> extends TreeTableColumn<T> {

    /** Reserved model index for the key column. */
    public static final int MODEL_INDEX = -1;

    /**
     * Creates the column that will be used as key column by the model.
     * 
     * @param name name
     * @param cl column class
     */
    public KeyColumn(String name, Class cl) {
        // The key column always uses -1, the index the nodes map to their key.
        super(name, cl, MODEL_INDEX);
    }

    /**
     * Throws an exception because the model index of the key column can not be
     * changed.
     * 
     * @param modelIndex model index
     */
    @Override
    final public void setModelIndex(int modelIndex) {
        // Always throws; the key column's model index is fixed.
        throw new UnsupportedOperationException("the model index of the key"
                + " column can not be changed to " + modelIndex + ", it is" + " always equal to "
                + "KeyColumn.MODEL_INDEX = " + KeyColumn.MODEL_INDEX);
    }

    @Override
    final public int getModelIndex() {
        return MODEL_INDEX;
    }

}
