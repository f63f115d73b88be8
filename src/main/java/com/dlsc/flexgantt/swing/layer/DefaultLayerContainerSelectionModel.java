/*
 * Keeps time span selections per owner object and tells registered listeners after each change.
 * Adding appends a span to the owner's list and re-sorts it. Removing cuts a span out of every
 * stored span it intersects, keeps the pieces left over, and drops the owner's key once its list
 * is empty. Queries either iterate one owner's spans against a query span or test whether one
 * stored span contains a given span. Both fire methods walk the listener list backwards and build
 * a single event lazily per call.
 */
package com.dlsc.flexgantt.swing.layer;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.TimeSpanIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

/**
 * This implementation of {@code ILayerContainerSelectionModel} keeps track
 * of selected time spans using a map. For all mapped (key;value) pairs the
 * key contains the owner of the respective time span selection. The value
 * contains a list of {@code ITimeSpan} instances whose content details
 * the actual time span selection.
 * <p>
 *
 * If selected spans are added to one owner using the {@code addSelectedTimeSpan}
 * method then the collected items are kept sorted. This makes it very easy
 * to query for all selected time spans which may cover a specific item or
 * just a point in time.
 * <p>
 *
 * This implementation is not thread safe.
 */
public class DefaultLayerContainerSelectionModel implements ILayerContainerSelectionModel {
    private static final Logger LOGGER = Logger.getLogger(DefaultLayerContainerSelectionModel.class.getName());

    /**
     * Shared and stateless, so one instance serves every owner without selections; callers always
     * get a non-null iterator.
     */
    private static final Iterator<ITimeSpan> EMPTY_ITERATOR = new Iterator<ITimeSpan>() {
        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public ITimeSpan next() {
            throw new IllegalStateException("the empty iterator can not return any elements");
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("nothing can be removed from the empty iterator");
        }
    };

    private EventListenerList listenerList;

    /**
     * With the shown methods a key is present only while its list is non-empty: add creates the
     * list with one element, and removal and clearing drop the key.
     */
    private Map<Object, List<ITimeSpan>> spanMap;

    public DefaultLayerContainerSelectionModel() {
        listenerList = new EventListenerList();
        spanMap = new HashMap<Object, List<ITimeSpan>>();
    }

    @Override
    public boolean isEmpty() {
        return spanMap.isEmpty();
    }

    @Override
    public boolean isEmpty(Object node) {
        // Emptiness depends only on whether the key is present. removeSelectedTimeSpan drops
        // the key once its list is emptied, so that node is then reported as empty.
        return !spanMap.containsKey(node);
    }

    @Override
    public void clearSelectedTimeSpans() {
        LOGGER.fine("clearing all time span selections for all nodes");

        // The keys are copied because clearSelectedTimeSpans(node) removes entries from spanMap;
        // iterating the live key set while removing would throw ConcurrentModificationException.
        // One removal event is fired per owner.
        for (Object node : new HashSet<Object>(spanMap.keySet())) {
            clearSelectedTimeSpans(node);
        }
    }

    @Override
    public void clearSelectedTimeSpans(Object node) {
        LOGGER.fine(new StringBuilder("clearing time span selections for node = ").append(node).toString());

        // A node with no entry still causes an event, and the list passed to listeners is then
        // null.
        List<ITimeSpan> oldSelection = spanMap.get(node);
        spanMap.remove(node);

        fireTimeSpansRemoved(node, oldSelection);
    }

    @Override
    public void addSelectedTimeSpan(Object node, ITimeSpan span) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(new StringBuilder("adding a selected time span for node = ").append(node).toString());
            LOGGER.fine(new StringBuilder("time span = ").append(span).toString());
        }

        List<ITimeSpan> spanList = spanMap.get(node);
        if (spanList == null) {
            spanList = new ArrayList<ITimeSpan>();
            spanMap.put(node, spanList);
        }

        // Duplicates are not filtered. Collections.sort relies on the natural ordering of the
        // ITimeSpan elements. The event below carries only the new span, not the owner's whole
        // list.
        spanList.add(span);
        Collections.sort(spanList);

        List<ITimeSpan> list = new ArrayList<ITimeSpan>();
        list.add(span);

        fireTimeSpansAdded(node, list);
    }

    @Override
    public void removeSelectedTimeSpan(Object node, ITimeSpan removedSpan) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine(new StringBuilder("removing a selected time span from node = ").append(node).toString());
            LOGGER.fine(new StringBuilder("time span = ").append(removedSpan).toString());
        }

        // Example with a stored span [10,50]: removing [20,30] leaves [30,50] and [10,20];
        // removing [0,30] leaves [30,50]; removing [40,60] leaves [10,40]; removing [0,60] leaves
        // nothing, so only the original is dropped.
        List<ITimeSpan> spanList = spanMap.get(node);
        List<ITimeSpan> addList = new ArrayList<ITimeSpan>();
        List<ITimeSpan> removeList = new ArrayList<ITimeSpan>();

        if (spanList != null) {
            for (int i = 0; i < spanList.size(); i++) {
                ITimeSpan s = spanList.get(i);

                if (s.intersects(removedSpan)) {
                    // only the remaining pieces of the current span get added
                    addList.clear();
                    if (removedSpan.getStartTime() > s.getStartTime() && removedSpan.getEndTime() < s.getEndTime()) {
                        TimeSpan newSpan = new TimeSpan(removedSpan.getEndTime(), s.getEndTime());
                        addList.add(newSpan);
                        addList.add(new TimeSpan(s.getStartTime(), removedSpan.getStartTime()));
                    } else if (removedSpan.getStartTime() > s.getStartTime()) {
                        addList.add(new TimeSpan(s.getStartTime(), removedSpan.getStartTime()));
                    } else if (removedSpan.getEndTime() < s.getEndTime()) {
                        addList.add(new TimeSpan(removedSpan.getEndTime(), s.getEndTime()));
                    }

                    for (ITimeSpan span : addList) {
                        spanList.add(span);
                    }

                    removeList.add(s);
                }
            }

            // Originals are removed after the loop so the index-based walk above is not shifted.
            // remove(Object) deletes the first element equal to each span.
            for (ITimeSpan span : removeList) {
                spanList.remove(span);
            }

            Collections.sort(spanList);

            // Dropping the key keeps isEmpty(node) and isEmpty() accurate, since both test keys
            // only.
            if (spanList.isEmpty()) {
                spanMap.remove(node);
            }

            // Listeners receive the span that was asked to be removed, not the pieces actually
            // taken out. No event is fired when the node had no list.
            List<ITimeSpan> list = new ArrayList<ITimeSpan>();
            list.add(removedSpan);

            fireTimeSpansRemoved(node, list);
        }
    }

    @Override
    public Iterator<ITimeSpan> getSelectedTimeSpans(Object owner, ITimeSpan span) {
        // Filtering against the query span is left to TimeSpanIterator, which gets the owner's
        // sorted list.
        List<ITimeSpan> list = spanMap.get(owner);
        if (list != null && list.size() > 0) {
            TimeSpanIterator<ITimeSpan> iterator = new TimeSpanIterator<ITimeSpan>(list, span);
            return iterator;
        }
        return EMPTY_ITERATOR;
    }

    @Override
    public boolean isSelected(Object node, ITimeSpan span) {
        // Linear scan: true only if a single stored span contains the whole query span. Coverage
        // pieced together from several adjacent stored spans is not combined here.
        List<ITimeSpan> list = spanMap.get(node);
        if (list != null) {
            for (ITimeSpan ts : list) {
                if (ts.contains(span)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void addLayerContainerSelectionModelListener(ILayerContainerSelectionModelListener l) {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }

        listenerList.add(ILayerContainerSelectionModelListener.class, l);
    }

    @Override
    public void removeLayerContainerSelectionModelListener(ILayerContainerSelectionModelListener l) {
        if (listenerList != null) {
            listenerList.remove(ILayerContainerSelectionModelListener.class, l);
        }
    }

    protected void fireTimeSpansAdded(Object node, List<ITimeSpan> spans) {
        // getListenerList returns alternating class and listener entries, so the loop steps by two
        // from the last pair, notifying the most recently added listener first. The event is built
        // only if a matching listener exists and is shared by all of them.
        Object[] listeners = listenerList.getListenerList();
        TimeSpanSelectionEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ILayerContainerSelectionModelListener.class) {
                if (e == null) {
                    e = new TimeSpanSelectionEvent(this, node, spans);
                }

                ((ILayerContainerSelectionModelListener) listeners[i + 1]).timeSpansAdded(e);
            }
        }
    }

    /**
     * Same traversal as fireTimeSpansAdded, but calls timeSpansRemoved; the list passed in may be
     * null when called from clearSelectedTimeSpans(node).
     */
    protected void fireTimeSpansRemoved(Object node, List<ITimeSpan> spans) {
        Object[] listeners = listenerList.getListenerList();
        TimeSpanSelectionEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ILayerContainerSelectionModelListener.class) {
                if (e == null) {
                    e = new TimeSpanSelectionEvent(this, node, spans);
                }

                ((ILayerContainerSelectionModelListener) listeners[i + 1]).timeSpansRemoved(e);
            }
        }
    }
}
