package com.dlsc.flexgantt.model;

import com.dlsc.flexgantt.util.LabelType;

/**
 * An object of the Gantt chart model whose labels, popup objects and
 * selection / deletion flags can be set. Timeline objects and relationships
 * share these properties; their interfaces declare the matching getters.
 */
public interface IPropertiesOwner {

    /**
     * Sets the label shown for the given label type.
     *
     * @param label the label, may be NULL
     * @param type the label type
     */
    void setLabel(String label, LabelType type);

    /**
     * Sets the object shown in a popup.
     *
     * @param object the popup object, may be NULL
     * @param extended true to set the extended popup object instead of the
     *            plain one
     */
    void setPopupObject(Object object, boolean extended);

    /**
     * Sets the object shown as the popup's title.
     *
     * @param object the title object, may be NULL
     */
    void setPopupTitleObject(Object object);

    /**
     * @param selectable whether the object can be selected
     */
    void setSelectable(boolean selectable);

    /**
     * @param deletable whether the object can be deleted from the model
     */
    void setDeletable(boolean deletable);
}
