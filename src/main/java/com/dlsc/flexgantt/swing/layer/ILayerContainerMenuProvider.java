package com.dlsc.flexgantt.swing.layer;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.ISpreadsheet;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * Supplies the popup menu a {@code LayerContainer} shows on a popup trigger. A null menu means no
 * popup.
 */
public interface ILayerContainerMenuProvider {

    /**
     * Called while a spreadsheet is shown.
     *
     * @param lc the layer container
     * @param e the popup trigger
     * @param timeSpan the time span of the spreadsheet cell under the mouse
     * @param treePathCoincidence the path of the row under the mouse or null
     * @param spreadsheet the active spreadsheet
     * @return the menu or null
     */
    JPopupMenu getPopupMenu(LayerContainer lc, MouseEvent e, ITimeSpan timeSpan, TreePath treePathCoincidence, ISpreadsheet spreadsheet);

    /**
     * Called while no spreadsheet is shown.
     *
     * @param lc the layer container
     * @param e the popup trigger
     * @param timePoint the time under the mouse
     * @param treePathCoincidence the path of the row under the mouse or null
     * @param pathsCoincidence the timeline objects under the mouse
     * @param relationshipCoincidence the relationships under the mouse
     * @return the menu or null
     */
    JPopupMenu getPopupMenu(LayerContainer lc, MouseEvent e, long timePoint, TreePath treePathCoincidence, TimelineObjectPath[] pathsCoincidence, IRelationship[] relationshipCoincidence);
}
