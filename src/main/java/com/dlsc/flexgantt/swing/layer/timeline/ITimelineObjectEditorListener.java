package com.dlsc.flexgantt.swing.layer.timeline;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

/**
 * Told when an {@code ITimelineObjectEditor} stops or cancels editing. The event source is the
 * editor.
 */
public interface ITimelineObjectEditorListener extends EventListener {

    void editingStopped(ChangeEvent e);

    void editingCanceled(ChangeEvent e);
}
