/*
 * Runs in-place editing of timeline objects inside a layer container. A left double click on an
 * object that the edit policy allows looks up an editor for the object's class, adds its component
 * to the container at the click point and registers this layer as the editor's listener. Editing
 * ends when the editor reports stop or cancel, when the container is resized, or when permanent
 * focus leaves the container for another component in its window while the
 * terminateEditOnFocusLost client property is set. The stop and cancel callbacks end in
 * removeEditor, which detaches the component and clears the editor.
 */
package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.layer.IEditTimelineObjectPolicy;
import com.dlsc.flexgantt.swing.ObjectBounds;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.timeline.ITimelineObjectEditor;
import com.dlsc.flexgantt.swing.layer.timeline.ITimelineObjectEditorListener;
import com.dlsc.flexgantt.swing.treetable.TreeTable;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

public class EditingLayer extends AbstractSystemLayer
        implements MouseListener, ITimelineObjectEditorListener {

    private ITimelineObjectEditor editor;
    private EditorRemover editorRemover;
    private Component editorComp;

    private TimelineObjectPath editedTimelineObject;

    public EditingLayer(LayerContainer lc) {
        super("EditingLayer", lc);
        // Any resize of the container while an editor is active cancels that edit rather than
        // stopping it.
        lc.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (isEditing()) {
                    ITimelineObjectEditor editor = getTimelineObjectEditor();
                    if (editor != null) {
                        editor.cancelEditing();
                    }
                }
            }
        });
        lc.addMouseListener(this);
    }

    /*
     *  MouseListener implementation
     */
    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {

        // Only an unconsumed left-button double click starts editing, so clicks already consumed
        // by other listeners are ignored.
        if (!e.isConsumed() && e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {

            TreeTable table = getTreeTable();
            // A click below the last row gives -1 and starts nothing.
            int row = table.getRowAt(e.getY());
            if (row != -1) {

                ObjectBounds bounds = layerContainer.getObjectBoundsAt(e.getX(), e.getY());
                if (bounds != null) {
                    IPolicyProvider pp = getLayerPolicyProvider();
                    IEditTimelineObjectPolicy ep = pp.getPolicy(IEditTimelineObjectPolicy.class);
                    // The edit policy decides per object path and model whether in-place editing
                    // is allowed.
                    if (ep.isInPlaceEditable(bounds.getPath(), getModel())) {
                        editObjectAt(bounds.getPath(), e.getX(), e.getY());
                        // The cursor is reset to the default arrow whether or not an editor was
                        // actually installed.
                        layerContainer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            }
        }
    }

    class EditorRemover implements PropertyChangeListener {

        private KeyboardFocusManager focusManager;

        public EditorRemover(KeyboardFocusManager fm) {
            focusManager = fm;
        }

        /**
         * This method gets called when a bound property is changed.
         * @param ev A PropertyChangeEvent object describing the event source and the property that has changed.
         */
        public void propertyChange(PropertyChangeEvent ev) {
            // Focus loss ends editing only when the client property holds Boolean.TRUE, which is
            // compared by identity.
            if (isEditing() && layerContainer.getClientProperty("terminateEditOnFocusLost") == Boolean.TRUE) {
                Component c = focusManager.getPermanentFocusOwner();

                // Walks up from the new focus owner: reaching the container means focus stayed
                // inside it, and reaching a window or parentless applet stops the walk.
                while (c != null) {
                    if (c == layerContainer) {
                        // focus remains inside the layer container
                        return;
                    } else if ((c instanceof Window)
                            || (c instanceof Applet && c.getParent() == null)) {

                        if (c == SwingUtilities.getRoot(layerContainer)) {
                            // Focus loss ends editing only when that top-level component is the
                            // container's own root; a stop is tried first and a cancel follows if
                            // the editor refuses to stop.
                            if (!getTimelineObjectEditor().stopEditing()) {
                                getTimelineObjectEditor().cancelEditing();
                            }
                        }
                        break;
                    }
                    c = c.getParent();
                }
            }
        }
    }

    /**
     * Removes the editor, if any.
     */
    public void removeEditor() {
        // Unregistered first so a later focus change cannot act on an edit that is gone; the next
        // edit registers a new remover.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().
                removePropertyChangeListener("permanentFocusOwner", editorRemover);
        editorRemover = null;

        ITimelineObjectEditor editor = getTimelineObjectEditor();
        if (editor != null) {
            editor.removeTimelineObjectEditorListener(this);
            if (editorComp != null) {
                layerContainer.remove(editorComp);
            }

            setTimelineObjectEditor(null);
            editorComp = null;

            repaint();
        }
    }

    /**
     * Returns the editor component that is currently used for editing the
     * associated timeline object.
     *
     * @return the editor component or <code>null</code> if no editing is in progress
     */
    public Component getEditorComponent() {
        return editorComp;
    }

    public boolean isEditing() {
        if (editor != null) {
            return true;
        }
        return false;
    }

    public ITimelineObjectEditor getTimelineObjectEditor() {
        return editor;
    }

    private void setTimelineObjectEditor(ITimelineObjectEditor editor) {
        this.editor = editor;
    }

    public TimelineObjectPath getEditedTimelineObject() {
        return editedTimelineObject;
    }

    private Component prepareEditor(ITimelineObjectEditor editor, TimelineObjectPath path) {
        Component comp = editor.getTimelineObjectEditorComponent(this, path);
        if (comp instanceof JComponent) {
            JComponent jComp = (JComponent) comp;
            // The container becomes the next focus target only when the component has none of its
            // own.
            if (jComp.getNextFocusableComponent() == null) {
                jComp.setNextFocusableComponent(layerContainer);
            }
        }
        return comp;
    }

    private boolean editObjectAt(TimelineObjectPath path, int x, int y) {
        // An edit in progress must stop successfully before a new one begins; if it refuses, no
        // new edit starts.
        if (this.editor != null && !this.editor.stopEditing()) {
            return false;
        }        
        if (path == null) {
            return false;
        }
        editedTimelineObject = path;

        // The focus listener is registered once and reused across consecutive edits until
        // removeEditor unregisters it.
        if (editorRemover == null) {
            KeyboardFocusManager fm =
                    KeyboardFocusManager.getCurrentKeyboardFocusManager();
            editorRemover = new EditorRemover(fm);
            fm.addPropertyChangeListener("permanentFocusOwner", editorRemover);
        }

        Class timelineObjectClass = editedTimelineObject.getTimelineObject().getClass();
        // Editors are looked up by the runtime class of the timeline object; with none found,
        // removeEditor runs and false is returned.
        ITimelineObjectEditor editor = layerContainer.getTimelineObjectEditor(timelineObjectClass);

        if (editor != null) {
            editorComp = prepareEditor(editor, path);
            if (editorComp == null) {
                removeEditor();
                return false;
            }
            layerContainer.add(editorComp);

            // place the editor at the click location, kept inside the layer container
            Dimension dim = editorComp.getPreferredSize();
            // Each coordinate is capped so the editor fits: a click at x 500 in a 600-wide
            // container with a 150-wide editor gives min(500, 450) = 450.
            editorComp.setBounds(
                    Math.min(x, layerContainer.getWidth() - dim.width),
                    Math.min(y, layerContainer.getHeight() - dim.height),
                    dim.width, dim.height);
            editorComp.invalidate();
            editorComp.validate();

            // Storing the editor makes isEditing true, which both the resize handler and the focus
            // remover check.
            setTimelineObjectEditor(editor);
            editor.addTimelineObjectEditorListener(this);

            // Focus moves into the editor and the container scrolls so the editor's bounds are
            // visible.
            editorComp.requestFocusInWindow();
            layerContainer.scrollRectToVisible(editorComp.getBounds());
            return true;
        }

        removeEditor();
        return false;
    }

    /*
     *  TimelineObjectEditorListener implementation
     */
    public void editingStopped(ChangeEvent e) {
        ITimelineObjectEditor editor = getTimelineObjectEditor();
        // The null check skips a stop event that arrives after the editor was already removed.
        if (editor != null) {
            removeEditor();
        }
    }

    public void editingCanceled(ChangeEvent e) {
        removeEditor();
    }
}
