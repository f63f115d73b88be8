package com.dlsc.flexgantt.swing.layer;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.ISpreadsheet;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.swing.action.gantt.RedoActionLabeled;
import com.dlsc.flexgantt.swing.action.gantt.UndoActionLabeled;
import com.dlsc.flexgantt.swing.action.layer.AddHighlightedTimelineObjectsAction;
import com.dlsc.flexgantt.swing.action.layer.AddPinnedPopupAction;
import com.dlsc.flexgantt.swing.action.layer.ClearHighlightedTimelineObjectsAction;
import com.dlsc.flexgantt.swing.action.layer.ClearPinnedPopupsAction;
import com.dlsc.flexgantt.swing.action.layer.CreateBookmarkAction;
import com.dlsc.flexgantt.swing.action.layer.DeleteRelationshipAction;
import com.dlsc.flexgantt.swing.action.layer.DeleteTimelineObjectAction;
import com.dlsc.flexgantt.swing.action.layer.LassoModeAction;
import com.dlsc.flexgantt.swing.action.layer.RemoveHighlightedTimelineObjectsAction;
import com.dlsc.flexgantt.swing.action.layer.RemovePinnedPopupAction;
import com.dlsc.flexgantt.swing.layer.system.LassoLayer;
import com.dlsc.flexgantt.swing.layer.system.LassoLayer.LassoMode;
import com.dlsc.flexgantt.swing.util.MenuCleaner;
import com.dlsc.flexgantt.util.Messages;

import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.tree.TreePath;

/**
 * Provides a default popup menu for the layer container. Programmers may want to
 * subclass this class and extend the menu to contain additional actions. The
 * method to override in order to do so is {@link #createMenuExtensions(boolean)} which
 * is being called at a time when programmers can add any necessary variation
 * to the menu without having to override this entire class.
 */
public class DefaultLayerContainerMenuProvider extends JPopupMenu implements ILayerContainerMenuProvider {
    public DefaultLayerContainerMenuProvider() {
        super(Messages.getString("DefaultLayerContainerMenuProvider.MENU_TITLE"));
    }

    /**
     * This variant always returns null, so no default menu is offered for time span or spreadsheet
     * hits.
     */
    @Override
    public JPopupMenu getPopupMenu(LayerContainer lc, MouseEvent e, ITimeSpan timeSpan, TreePath treePathCoincidence, ISpreadsheet spreadsheet) {
        return null;
    }

    @Override
    public JPopupMenu getPopupMenu(LayerContainer lc, MouseEvent e, long timePoint, TreePath treePathCoincidence, TimelineObjectPath[] pathsCoincidence, IRelationship[] relationshipCoincidence) {
        // The same popup instance is rebuilt on every call. Dropping the previous items keeps
        // entries from accumulating across invocations.
        removeAll();

        add(new AddPinnedPopupAction(lc));
        add(new RemovePinnedPopupAction(lc));
        add(new ClearPinnedPopupsAction(lc));
        add(new JSeparator());

        add(new AddHighlightedTimelineObjectsAction(lc));
        add(new RemoveHighlightedTimelineObjectsAction(lc));
        add(new ClearHighlightedTimelineObjectsAction(lc));
        add(new JSeparator());

        add(new CreateBookmarkAction(lc));

        JMenu selectionMode = new JMenu(Messages.getString("DefaultLayerContainerMenuProvider.MENU_LASSO_MODE"));
        selectionMode.setIcon(IconRegistry.getIcon(IconId.LASSO));
        // All three check boxes are created even if their mode is unsupported, so the switch below
        // and the button group can treat them uniformly.
        JCheckBoxMenuItem selectObjects = new JCheckBoxMenuItem(new LassoModeAction(lc, LassoMode.SELECT_TIMELINE_OBJECTS));
        JCheckBoxMenuItem selectSpans = new JCheckBoxMenuItem(new LassoModeAction(lc, LassoMode.SELECT_TIME_SPANS));
        JCheckBoxMenuItem createTimelineObjects = new JCheckBoxMenuItem(new LassoModeAction(lc, LassoMode.CREATE_TIMELINE_OBJECTS));

        LassoLayer lassoLayer = lc.getSystemLayer(LassoLayer.class);
        LassoMode lassoMode = lassoLayer.getLassoMode();

        if (lassoLayer.isSupportedLassoMode(LassoMode.SELECT_TIMELINE_OBJECTS)) {
            selectionMode.add(selectObjects);
        }

        if (lassoLayer.isSupportedLassoMode(LassoMode.SELECT_TIME_SPANS)) {
            selectionMode.add(selectSpans);
        }

        if (lassoLayer.isSupportedLassoMode(LassoMode.CREATE_TIMELINE_OBJECTS)) {
            selectionMode.add(createTimelineObjects);
        }

        switch (lassoMode) {
            case SELECT_TIMELINE_OBJECTS:
                selectObjects.setSelected(true);
                break;
            case CREATE_TIMELINE_OBJECTS:
                createTimelineObjects.setSelected(true);
                break;
            case SELECT_TIME_SPANS:
                selectSpans.setSelected(true);
                break;
            default:
                break;
        }


        // The group makes the modes mutually exclusive, so choosing one mode deselects the other
        // two. At most one box was preselected above.
        ButtonGroup selectGroup = new ButtonGroup();
        selectGroup.add(selectObjects);
        selectGroup.add(selectSpans);
        selectGroup.add(createTimelineObjects);

        add(selectionMode);

        // Null means no extensions and no extra separator. An empty array still adds a separator.
        JMenuItem[] customItems = createMenuExtensions(false);
        if (customItems != null) {
            add(new JSeparator());
            for (JMenuItem item : customItems) {
                add(item);
            }
        }

        add(new JSeparator());
        add(new UndoActionLabeled(lc.getGanttChart()));
        add(new RedoActionLabeled(lc.getGanttChart()));

        add(new JSeparator());
        // && binds tighter than ||. The delete-object entry is omitted only when the pointer hits
        // relationships but no timeline objects. For example, no paths and two relationships shows
        // only the delete-relationship entry.
        if (pathsCoincidence != null && pathsCoincidence.length > 0
                || relationshipCoincidence == null || relationshipCoincidence.length == 0) {
            add(new DeleteTimelineObjectAction(lc));
        }

        if (relationshipCoincidence != null && relationshipCoincidence.length > 0) {
            add(new DeleteRelationshipAction(lc));
        }

        // Cleaning runs on the finished menu, after every item and separator has been added.
        MenuCleaner.clean(this);

        // The returned popup is this shared instance, so its contents change with the next call.
        return this;
    }

    /**
     * Provides a hook method for subclasses to add additional menu items
     * to the default menu. This method is called each time the popup menu
     * is built and the returned menu items are added to the popup menu.
     *
     * @param spreadsheetCoincidence whether the menu is built for a spreadsheet
     * @return the additional menu items or null if there are none
     */
    protected JMenuItem[] createMenuExtensions(boolean spreadsheetCoincidence) {
        return null;
    }
}
