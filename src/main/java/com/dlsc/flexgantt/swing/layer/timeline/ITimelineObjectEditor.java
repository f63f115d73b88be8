package com.dlsc.flexgantt.swing.layer.timeline;

import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.layer.system.EditingLayer;

import java.awt.Component;

/**
 * An in-place editor for timeline objects, placed by the {@code EditingLayer} into the layer
 * container. Editors are registered per timeline object type on the {@code LayerContainer}.
 */
public interface ITimelineObjectEditor {

    /**
     * Prepares the editor for the given object and returns the component to show.
     *
     * @param layer the editing layer that opens the editor
     * @param path the path to the edited timeline object
     * @return the editor component, or null if the object can not be edited
     */
    Component getTimelineObjectEditorComponent(EditingLayer layer, TimelineObjectPath path);

    /**
     * Commits the edit.
     *
     * @return false if the value was refused and editing goes on
     */
    boolean stopEditing();

    /**
     * Ends the edit and discards it.
     */
    void cancelEditing();

    void addTimelineObjectEditorListener(ITimelineObjectEditorListener l);

    void removeTimelineObjectEditorListener(ITimelineObjectEditorListener l);
}
