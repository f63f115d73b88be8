/*
 * Captures the dateline's current view: its time span, its granularity and the time at the left
 * edge of the visible area. It then asks the user for a name in a modal input dialog and, if a
 * name is given, stores a bookmark of that view in the container's bookmark model. The view is
 * read before the dialog opens, so the bookmark records what was shown when the action fired.
 */
package com.dlsc.flexgantt.swing.action.layer;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.bookmarks.Bookmark;
import com.dlsc.flexgantt.model.bookmarks.IBookmarkModel;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Adds a bookmark to the bookmark model with name entered 
 * through a prompt dialog.
 */
public class CreateBookmarkAction extends AbstractLayerContainerAction {

    public CreateBookmarkAction(LayerContainer lc) {
        super(lc, Messages.getString("CreateBookmarkAction.NAME"), IconRegistry.getIcon(IconId.BOOKMARK_CREATE));
        setToolTipText(Messages.getString("CreateBookmarkAction.TOOLTIP"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        IBookmarkModel model = layerContainer.getBookmarkModel();
        Dateline dateline = layerContainer.getDateline();
        ITimeSpan span = dateline.getTimeSpan();
        IGranularity granularity = dateline.getGranularity();
        
        // The left edge of the visible rectangle is mapped to a time. For example, a dateline
        // scrolled so that its visible rectangle starts at x = 400 gives the time at pixel 400,
        // not at pixel 0.
        int x = dateline.getVisibleRect().x;
        long time = dateline.getTimeAt(x);
        
        String name = JOptionPane.showInputDialog(layerContainer.getGanttChart(), 
                Messages.getString("CreateBookmarkAction.DIALOG_PROMPT"), 
                Messages.getString("CreateBookmarkAction.DIALOG_TITLE"), 
                JOptionPane.QUESTION_MESSAGE);
        
        // showInputDialog returns null when the dialog is cancelled or closed, so nothing is added
        // in that case; an empty string is still accepted as a name.
        if (name != null) {
            Bookmark bookmark = new Bookmark(time, span, granularity, name);
            model.addBookmark(bookmark);
        }
    }

}
