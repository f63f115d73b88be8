package com.dlsc.flexgantt.swing.layer.timeline;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The content of the {@code DefaultTimelineObjectEditor}: a single text field.
 */
class TextFieldEditor extends JPanel {

    /** Width of the text field in columns. */
    private static final int COLUMNS = 20;

    private JTextField textField;

    protected TextFieldEditor() {
        setOpaque(false);
        setLayout(new BorderLayout());
        textField = new JTextField(COLUMNS);
        add(BorderLayout.CENTER, textField);
    }

    protected JTextField getTextField() {
        return textField;
    }
}
