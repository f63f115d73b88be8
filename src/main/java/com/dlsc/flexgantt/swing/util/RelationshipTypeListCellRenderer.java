/*
 * Shows RelationshipType values in a list or combo box under readable labels in place of their
 * plain string form.
 */
package com.dlsc.flexgantt.swing.util;

import com.dlsc.flexgantt.model.gantt.RelationshipType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * For displaying the relationship types
 *
 */
public class RelationshipTypeListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        // The superclass sets colours, font, border and a default text from the value; the switch
        // below only replaces that text.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value != null && value instanceof RelationshipType) {
            RelationshipType rt = (RelationshipType) value;
            switch (rt) {
                case END_TO_START:
                    setText("End to Start Relationship");
                    break;
                case START_TO_END:
                    setText("Start to End Relationship");
                    break;
                case START_TO_START:
                    setText("Start to Start Relationship");
                    break;
                case END_TO_END:
                    setText("End to End Relationship");
                    break;
                // Any other value, including non-RelationshipType ones, keeps the default text set
                // by the superclass.
                default:
                    break;
            }
        }
        return this;
    }
}
