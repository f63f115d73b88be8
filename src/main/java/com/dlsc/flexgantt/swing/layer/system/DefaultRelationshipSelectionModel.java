/*
 * Keeps the list of selected relationships and tells registered listeners about each change. Add,
 * remove and clear first edit the internal list and then fire one event carrying the affected
 * relationships, so a listener that queries the model sees the new state. Reads hand out copies,
 * so the selection only changes through these methods.
 */
package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.model.gantt.IRelationship;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.EventListenerList;

public class DefaultRelationshipSelectionModel
        implements IRelationshipSelectionModel {

    /*
     * Support for listeners
     */
    private EventListenerList listenerList = new EventListenerList();
    /**
     * Backed by a list, so adding a relationship that is already selected stores it twice, and
     * isSelected still answers true for it.
     */
    private List<IRelationship> selection;

    public DefaultRelationshipSelectionModel() {
        selection = new ArrayList<IRelationship>();
    }

    public Collection<IRelationship> getSelection() {
        return new ArrayList<IRelationship>(selection);
    }

    public void addSelection(Collection<IRelationship> relationships) {
        if (relationships == null) {
            throw new IllegalArgumentException("relationships can not be NULL");
        }
        // The event fires even for an empty collection and carries the collection as given, not
        // only the relationships that were newly added.
        selection.addAll(relationships);
        fireValueChanged(new RelationshipSelectionEvent(this, RelationshipSelectionEvent.ID.RELATIONSHIPS_ADDED, relationships));
    }

    public void removeSelection(Collection<IRelationship> relationships) {
        if (relationships == null) {
            throw new IllegalArgumentException("relationships can not be NULL");
        }
        // removeAll drops every stored occurrence, yet the event lists all given relationships,
        // including ones that were never selected.
        selection.removeAll(relationships);
        fireValueChanged(new RelationshipSelectionEvent(this, RelationshipSelectionEvent.ID.RELATIONSHIPS_REMOVED, relationships));
    }

    public void clearSelection() {
        // Copied before clearing so the event can report what was removed.
        List<IRelationship> list = new ArrayList<IRelationship>(selection);
        selection.clear();
        fireValueChanged(new RelationshipSelectionEvent(this, RelationshipSelectionEvent.ID.RELATIONSHIPS_REMOVED, list));
    }

    public boolean isEmpty() {
        return selection.isEmpty();
    }

    public boolean isSelected(IRelationship relationship) {
        return selection.contains(relationship);
    }

    public void addRelationshipSelectionModelListener(IRelationshipSelectionModelListener l) {
        listenerList.add(IRelationshipSelectionModelListener.class, l);
    }

    public void removeRelationshipSelectionModelListener(IRelationshipSelectionModelListener l) {
        listenerList.remove(IRelationshipSelectionModelListener.class, l);
    }

    protected void fireValueChanged(RelationshipSelectionEvent evt) {
        Object[] listeners = listenerList.getListenerList();
        // The listener array holds class and listener in pairs, so the loop steps by two from the
        // end and notifies the most recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == IRelationshipSelectionModelListener.class) {
                ((IRelationshipSelectionModelListener) listeners[i + 1]).valueChanged(evt);
            }
        }
    }

}
