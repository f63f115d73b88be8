/*
 * Shows a popup value as plain, read-only text on top of AbstractPopupRenderer. createContentArea
 * builds a transparent, non-editable text area. Each of the three getPopupRendererComponent
 * overloads, for a timeline object path, a tree path or a relationship, first lets the superclass
 * handle its arguments. It then writes the getPopupText result into that area and returns this
 * renderer. A null popup value yields empty text.
 */
package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.tree.TreePath;

/**
 * This is a generic implementation of the popup renderer. This renderer will
 * render the popup value as simple text in a text area without any decoration.
 *
 */
public class DefaultPopupRenderer extends AbstractPopupRenderer {

    private static final Logger LOGGER = Logger.getLogger( DefaultPopupRenderer.class.getName() );

    /**
     * Assigned only in createContentArea; every overload writes to it, so that method must have
     * run before any popup is rendered.
     */
    private JTextArea area;

    public DefaultPopupRenderer() {
        super();
    }

    @Override
    protected JComponent createContentArea() {
        area = new JTextArea();
        area.setEditable( false );
        // Non-opaque, so the background behind the area shows through instead of the text area's
        // own fill.
        area.setOpaque( false );

        return area;
    }

    @Override
    public JComponent getPopupRendererComponent( PopupLayer pl,
                                                 Object titleValue,
                                                 Object popupValue,
                                                 TimelineObjectPath path,
                                                 IGanttChartModel model,
                                                 boolean pinned ) {
        // The superclass handles the title, path, model and pinned flag; this class adds only the
        // text.
        super.getPopupRendererComponent( pl, titleValue, popupValue, path, model, pinned );

        String text = getPopupText( popupValue );
        // Guarded so the message string is built only when FINE logging is enabled.
        if( LOGGER.isLoggable( Level.FINE ) ) {
            LOGGER.fine( "text: " + text );
        }
        area.setText( text );

        return this;
    }

    @Override
    public Component getPopupRendererComponent( PopupLayer pl,
                                                Object titleValue,
                                                Object popupValue,
                                                TreePath path,
                                                IGanttChartModel model,
                                                boolean pinned ) {
        super.getPopupRendererComponent( pl, titleValue, popupValue, path, model, pinned );

        String text = getPopupText( popupValue );
        if( LOGGER.isLoggable( Level.FINE ) ) {
            LOGGER.fine( "text: " + text );
        }
        area.setText( text );

        return this;
    }

    @Override
    public Component getPopupRendererComponent( PopupLayer pl,
                                                Object titleValue,
                                                Object popupValue,
                                                IRelationship relationship,
                                                IGanttChartModel model ) {
        // Relationships take no pinned flag; the text is filled in the same way as in the other
        // overloads.
        super.getPopupRendererComponent( pl, titleValue, popupValue, relationship, model );

        String text = getPopupText( popupValue );
        if( LOGGER.isLoggable( Level.FINE ) ) {
            LOGGER.fine( "text: " + text );
        }
        area.setText( text );

        return this;
    }

    /**
     * Returns the text to be shown for the given popup value.
     * 
     * @param popupValue the popup value
     * @return the text to be shown for the given popup value
     */
    @Override
    protected String getPopupText( Object popupValue ) {
        // e.g. an Integer 42 becomes "42"; null yields an empty string, which clears any text left
        // from an earlier popup.
        if( popupValue != null ) {
            return popupValue.toString();
        } else {
            return "";
        }
    }

    /**
     * Exposes the area so callers can restyle it; null until createContentArea has run.
     */
    public JTextArea getTextArea() {
        return area;
    }
}
