package com.dlsc.flexgantt.swing.layer.timeline;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.layer.system.EditingLayer;
import com.dlsc.flexgantt.swing.util.DropShadowBorder;
import com.dlsc.flexgantt.util.Messages;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;

/**
 * Base class to build own editors from. It handles dragging and resizing for the user.
 */
public abstract class AbstractTimelineObjectEditor extends JPanel implements ITimelineObjectEditor, MouseListener,
        MouseMotionListener {

    /**
     * The component that is used for editing.
     */
    private JComponent content;

    /**
     * The button bar at the bottom used for the 'ok' and 'cancel' button.
     */
    private JPanel buttonBar;

    /* Remember the start of a drag mode. */
    private Point dragStart;

    /**
     * Used from the editor when dragging or resizing is in progress.
     */
    private enum DragMode {
        RESIZING, MOVE, NONE
    }

    /* The current drag mode. */
    private DragMode dragMode = DragMode.NONE;

    /*
     * The timeline object path is remembered after #getTimelineObjectEditorComponent(EditingLayer,
     * TimelineObjectPath) has been called.
     */
    private TimelineObjectPath timelineObjectPath;

    /**
     * The string displayed in the title panel (if any).
     */
    private String title;

    /* The label used to display 'title'. */
    private JLabel titleLabel = new JLabel();

    /* The label used to display the close button. */
    private JLabel closeLabel = new JLabel();

    /* The label used to display the pack button. */
    private JLabel packLabel = new JLabel();

    /**
     * Creates an instance of <code>AbstractTimelineObjectEditor</code> that uses the specified <code>content</code>
     * for the body. 'title' is used for the title panel.
     * 
     * @param title
     *            the title used for the editor, maybe <code>null</code>.
     * @param content
     *            the component used for editing (must not be <code>null</code>).
     */
    protected AbstractTimelineObjectEditor(String title, JComponent content) {
        // Checked first because the next line reads the content's current border.
        if (content == null) {
            throw new IllegalArgumentException("content can not be NULL");
        }
        this.content = content;
        // Adds 7 pixels of padding on every side and keeps any border the content already had
        // inside that padding.
        this.content.setBorder(new CompoundBorder(new EmptyBorder(7, 7, 7, 7), content.getBorder()));
        setTitle(title);
        // The shadow and the one-pixel line make up this panel's insets. paintComponent and
        // isResizeLocation both subtract getInsets() to find the inner area.
        setBorder(new CompoundBorder(new DropShadowBorder(Color.BLACK, 10), new LineBorder(Color.BLACK, 1)));
        setLayout(new BorderLayout(0, 0));
        // Not opaque, so Swing leaves the shadow area alone. paintComponent fills only the area
        // inside the insets.
        setOpaque(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // createHeader and createButtonBar are called from this constructor. Overrides therefore
        // run before any subclass fields are initialized.
        JComponent header = createHeader();
        add(BorderLayout.NORTH, header);
        add(BorderLayout.CENTER, content);

        // In Swing, a component with a mouse listener receives the mouse events itself, so clicks
        // on the editor are not delivered to the components beneath it.
        addMouseListener(new MouseAdapter() {
            // do nothing, swallow clicks...
            public void mouseClicked(MouseEvent e) {
            }
        });
        // createButtonBar adds its own wrapper to SOUTH. The constructor only stores the returned
        // bar, so an override must add its bar itself.
        buttonBar = createButtonBar();
        // Registered on the panel so presses in the bottom-right corner can start a resize. The
        // title label registers this too, for moving.
        addMouseListener(this);
        addMouseMotionListener(this);

    }

    /**
     * Creates an instance of <code>AbstractTimelineObjectEditor</code> that uses the specified <code>content</code>
     * for the body. A default title panel is created that displays the default title.
     * 
     * @param content
     *            the component used for editing <code>TimelineObject</code>s (must not be <code>null</code>).
     */
    protected AbstractTimelineObjectEditor(JComponent content) {
        this(Messages.getString("AbstractTimelineObjectEditor.TITLE"), content); //$NON-NLS-1$
    }

    /**
     * Refer to {@link JComponent} documentation.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Insets insets = getInsets();
        // Works on a copy so the translucent composite does not leak into border and child
        // painting.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setColor(getBackground());
        // 85% opacity lets what lies under the editor show through faintly.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.85f));
        g2d.fillRect(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top
                - insets.bottom);
        g2d.dispose();
    }

    /**
     * Override this method to change the button bar at the bottom of the editor.
     * 
     * @return the button bar.
     */
    protected JPanel createButtonBar() {
        JPanel bar = new JPanel() {
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.setColor(getForeground());
                // Separator across the top of the bar, kept 2 pixels in from each side.
                g.drawLine(2, 0, getWidth() - 3, 0);
            }
        };
        bar.setOpaque(false);
        bar.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        JButton ok = new JButton(Messages.getString("AbstractTimelineObjectEditor.OK_BUTTON")); //$NON-NLS-1$
        ok.setOpaque(false);
        bar.add(ok);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AbstractTimelineObjectEditor.this.stopEditing();
            }
        });
        JButton cancel = new JButton(Messages.getString("AbstractTimelineObjectEditor.CANCEL_BUTTON")); //$NON-NLS-1$
        cancel.setOpaque(false);
        bar.add(cancel);
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AbstractTimelineObjectEditor.this.cancelEditing();
            }
        });
        JPanel wrapper = new JPanel();
        // Keeps the bar 5 pixels in from the left and right edges.
        wrapper.setBorder(new EmptyBorder(0, 5, 0, 5));
        wrapper.setLayout(new BorderLayout());
        wrapper.add(BorderLayout.SOUTH, bar);
        wrapper.setOpaque(false);
        add(BorderLayout.SOUTH, wrapper);
        return bar;
    }

    /**
     * Override this method to change the title panel of the editor.
     * 
     * @return the componenent displayed at the top of the editor.
     */
    protected JComponent createHeader() {
        titleLabel.setBorder(new EmptyBorder(2, 2, 2, 2));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setBackground(Color.BLACK);
        titleLabel.setForeground(Color.WHITE);
        titleLabel.setOpaque(true);
        // Presses on the title reach mousePressed with titleLabel as their source, which selects
        // MOVE.
        titleLabel.addMouseListener(this);
        titleLabel.addMouseMotionListener(this);
        titleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

        closeLabel.setIcon(IconRegistry.getIcon(IconId.TIMELINE_OBJECT_EDITOR_CLOSE));
        closeLabel.setOpaque(true);
        closeLabel.setBackground(Color.BLACK);
        closeLabel.setForeground(Color.WHITE);
        closeLabel.setVerticalAlignment(SwingConstants.CENTER);
        closeLabel.setBorder(new EmptyBorder(2, 2, 2, 5));
        closeLabel.setToolTipText(Messages.getString("AbstractTimelineObjectEditor.TTT_CLOSE_EDITOR")); //$NON-NLS-1$
        closeLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                cancelEditing();
            }
        });

        packLabel.setIcon(IconRegistry.getIcon(IconId.TIMELINE_OBJECT_EDITOR_PACK));
        packLabel.setOpaque(true);
        packLabel.setBackground(Color.BLACK);
        packLabel.setForeground(Color.WHITE);
        packLabel.setVerticalAlignment(SwingConstants.CENTER);
        packLabel.setBorder(new EmptyBorder(2, 5, 2, 2));
        packLabel.setToolTipText(Messages.getString("AbstractTimelineObjectEditor.TTT_APPLY_MINIMUM_SIZE")); //$NON-NLS-1$
        packLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Keeps the current location and shrinks to the minimum size. The preferred size
                // is set as well so a later layout does not restore the old size.
                Rectangle bounds = getBounds();
                Dimension ps = getMinimumSize();
                setBounds(bounds.x, bounds.y, ps.width, ps.height);
                setPreferredSize(ps);
                revalidate();
            }
        });

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(BorderLayout.WEST, packLabel);
        panel.add(BorderLayout.CENTER, titleLabel);
        panel.add(BorderLayout.EAST, closeLabel);

        return panel;
    }

    /**
     * @see ITimelineObjectEditor#getTimelineObjectEditorComponent(EditingLayer, TimelineObjectPath)
     */
    public Component getTimelineObjectEditorComponent(EditingLayer layer, TimelineObjectPath path) {
        // Remembered so getTimelineObject can resolve the object. The layer is not kept.
        timelineObjectPath = path;
        return this;
    }

    /**
     * @see ITimelineObjectEditor#addTimelineObjectEditorListener(ITimelineObjectEditorListener)
     */
    public void addTimelineObjectEditorListener(ITimelineObjectEditorListener l) {
        listenerList.add(ITimelineObjectEditorListener.class, l);
    }

    /**
     * @see ITimelineObjectEditor#removeTimelineObjectEditorListener(ITimelineObjectEditorListener)
     */
    public void removeTimelineObjectEditorListener(ITimelineObjectEditorListener l) {
        listenerList.remove(ITimelineObjectEditorListener.class, l);
    }

    /**
     * Calls <code>editingStopped()</code> of all listeners.
     */
    protected void fireEditingStopped() {
        // The array holds (class, listener) pairs and is walked from last to first. The event is
        // created only when a matching listener exists, and that one instance is shared by all
        // listeners.
        Object[] listeners = listenerList.getListenerList();
        ChangeEvent evt = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ITimelineObjectEditorListener.class) {
                if (evt == null) {
                    evt = new ChangeEvent(this);
                }
                ((ITimelineObjectEditorListener) listeners[i + 1]).editingStopped(evt);
            }
        }
    }

    /**
     * Calls <code>editingCanceled()</code> of all listeners.
     */
    protected void fireEditingCanceled() {
        // Same pair walk and lazily created, shared event as fireEditingStopped.
        Object[] listeners = listenerList.getListenerList();
        ChangeEvent evt = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ITimelineObjectEditorListener.class) {
                if (evt == null) {
                    evt = new ChangeEvent(this);
                }
                ((ITimelineObjectEditorListener) listeners[i + 1]).editingCanceled(evt);
            }
        }
    }

    /**
     * @see ITimelineObjectEditor#cancelEditing()
     */
    public abstract void cancelEditing();

    /**
     * @see ITimelineObjectEditor#stopEditing()
     */
    public abstract boolean stopEditing();

    /**
     * @see ITimelineObjectEditor#getTimelineObject()
     */
    public Object getTimelineObject() {
        if (timelineObjectPath != null) {
            return timelineObjectPath.getTimelineObject();
        }
        return null;
    }

    /**
     * @see ITimelineObjectEditor#getTimelineObjectPath()
     */
    public Object getTimelineObjectPath() {
        return timelineObjectPath;
    }

    /**
     * Returns the component used for the body.
     * 
     * @return the component that has been added during construction of the editor.
     */
    public JComponent getContent() {
        return content;
    }

    /**
     * Returns the button bar used for the 'ok' and 'cancel' button.
     * 
     * @return the button bar.
     */
    public JPanel getButtonBar() {
        return buttonBar;
    }

    /**
     * @see MouseListener#mouseClicked(MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * @see MouseListener#mouseEntered(MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * @see MouseListener#mouseExited(MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * @see MouseListener#mousePressed(MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        // The resize corner takes priority over the title. A press anywhere else leaves dragMode
        // as it is, which is NONE after any release, so nothing moves.
        if (isResizeLocation(e)) {
            dragMode = DragMode.RESIZING;
        } else if (e.getSource().equals(titleLabel)) {
            dragMode = DragMode.MOVE;
        }
        // Recorded on every press, so mouseDragged always has a start point once a press has
        // happened.
        dragStart = e.getPoint();
    }

    /**
     * @see MouseListener#mouseReleased(MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
        dragMode = DragMode.NONE;
    }

    /**
     * @see MouseMotionListener#mouseDragged(MouseEvent)
     */
    public void mouseDragged(MouseEvent e) {
        // For RESIZING the point is relative to the panel, whose origin stays put, so dragStart is
        // advanced each step to get an incremental delta. For MOVE the point is relative to the
        // title label, which travels with the editor, so the press point stays the anchor and
        // dragStart is not updated.
        Point p = e.getPoint();
        int dx = p.x - dragStart.x;
        int dy = p.y - dragStart.y;
        switch (dragMode) {
        case RESIZING:
            Dimension min = getMinimumSize();
            // Never shrinks below the minimum size. For example, width 200, dx -50 and minimum
            // width 180 give 180, not 150.
            setBounds(getX(), getY(), Math.max(min.width, getWidth() + dx), Math.max(min.height, getHeight() + dy));
            // Keeps the new size when the parent lays out again.
            setPreferredSize(new Dimension(getWidth(), getHeight()));
            revalidate();
            dragStart = p;
            break;
        case MOVE:
            Point loc = getLocation();
            loc.translate(dx, dy);
            setLocation(loc);
            break;
        default:
            break; // do nothing
        }
    }

    /**
     * @see MouseMotionListener#mouseMoved(MouseEvent)
     */
    public void mouseMoved(MouseEvent e) {
        // Shows the resize cursor only over the corner where a press would start RESIZING.
        if (isResizeLocation(e)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * True when the event lies within 5 pixels of the bottom-right corner of the inner size. For
     * example, width 200 with left and right insets of 10 gives w = 180, so x must exceed 175.
     */
    private boolean isResizeLocation(MouseEvent e) {
        Insets insets = getInsets();
        int w = getWidth() - insets.left - insets.right;
        int h = getHeight() - insets.top - insets.bottom;
        if (e.getX() > w - 5 && e.getY() > h - 5) {
            return true;
        }
        return false;
    }

    /**
     * Returns the title displayed in the title panel.
     * 
     * @return the title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the new title displayed in the title panel.
     * 
     * @param title
     *            the new title.
     */
    public void setTitle(String title) {
        this.title = title;
        titleLabel.setText(title);
    }

    /**
     * Returns the label used to display the title.
     * 
     * @return the labe used to display the title.
     */
    public JLabel getTitleLabel() {
        return titleLabel;
    }

    /**
     * Returns the label used to display the close button
     * 
     * @return the labe used to display the close button.
     */
    public JLabel getCloseLabel() {
        return closeLabel;
    }

    /**
     * Returns the label used to display the pack button
     * 
     * @return the labe used to display the pack button.
     */
    public JLabel getPackLabel() {
        return packLabel;
    }
}
