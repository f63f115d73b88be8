package com.dlsc.flexgantt.swing.layer.timeline;

import com.dlsc.flexgantt.model.gantt.DefaultTimelineObject;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.layer.system.EditingLayer;
import com.dlsc.flexgantt.util.LabelType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Default implementation of <code>ITimelineObjectEditor</code>. It uses a <code>JTextField</code> for editing and allows
 * the user to edit a timeline object's label.
 */
public class DefaultTimelineObjectEditor extends AbstractTimelineObjectEditor {

    /* The text field used for editing. */
    private JTextField textField;

    /**
     * Creates an instance of <code>DefaultTimelineObjectEditor</code> and installs some listeners on the text field
     * returned by <code>TextFieldEditor#getTextField()</code>.
     */
    public DefaultTimelineObjectEditor() {
        // The TextFieldEditor passed here is the instance that getContent() returns, which makes
        // the cast below hold.
        super(new TextFieldEditor());

        TextFieldEditor editor = (TextFieldEditor) this.getContent();
        textField = editor.getTextField();
        // Enter commits the text.
        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DefaultTimelineObjectEditor.this.stopEditing();
            }
        });
        textField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    DefaultTimelineObjectEditor.this.cancelEditing();
                }
            }
        });
        // Losing focus cancels, so typed text is discarded unless Enter or OK was used first.
        textField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                DefaultTimelineObjectEditor.this.cancelEditing();
            }
        });
    }

    /**
     * The default impl. puts the value of the timeline object's <code>LabelType#NAME</code> property into 'textField'
     * and returns itself.
     */
    public Component getTimelineObjectEditorComponent(EditingLayer layer, TimelineObjectPath path) {
        // Must run first so getTimelineObject returns the object for the new path.
        super.getTimelineObjectEditorComponent(layer, path);
        // The path's timeline object must be a DefaultTimelineObject, or the cast throws.
        DefaultTimelineObject obj = (DefaultTimelineObject) this.getTimelineObject();
        textField.setText(obj.getLabel(LabelType.NAME));
        return this;
    }

    /**
     * Calls <code>AbstractTimelineObjectEditor#fireEditingCanceled()</code>.
     * 
     * @see ITimelineObjectEditor#cancelEditing()
     */
    public void cancelEditing() {
        fireEditingCanceled();
    }

    /**
     * Updates the timeline object (the label) and calls <code>AbstractTimelineObjectEditor#fireEditingStopped()</code>.
     * 
     * @see ITimelineObjectEditor#stopEditing()
     */
    public boolean stopEditing() {
        // The label is written before listeners are notified. Any text is accepted, and the method
        // always returns true.
        String text = textField.getText();
        ((DefaultTimelineObject) this.getTimelineObject()).setLabel(text, LabelType.NAME);
        fireEditingStopped();
        return true;
    }
}
