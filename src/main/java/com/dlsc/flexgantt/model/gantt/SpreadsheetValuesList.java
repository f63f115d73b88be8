/*
 * Keeps spreadsheet values as Entry objects, each a TimeSpan that also holds a value, in a linked
 * list that is sorted after every insertion. Both reads and writes search the list linearly and
 * pick the entry that equals the given span under TimeSpan's equals.
 */
package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SpreadsheetValuesList implements ISpreadsheetValuesList {

    private List<Entry> list = new LinkedList<Entry>();
    
    public int getSize() {
        return list.size();
    }
    
    @Override
    public Object getValue(ITimeSpan span) {
        Iterator<Entry> iter = list.iterator();
        Entry entry;
        while (iter.hasNext()) {
            entry = iter.next();
            // Returns null when no entry matches, which looks the same as an entry that holds a
            // null value.
            if (entry.equals(span)) {
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public void setValue(Object value, ITimeSpan span) {
        Iterator<Entry> iter = list.iterator();
        Entry entry;
        while (iter.hasNext()) {
            entry = iter.next();
            // An existing equal span has its value replaced in place, so the list keeps at most
            // one entry per equal span and its size stays the same.
            if (entry.equals(span)) {
                entry.setValue(value);
                return;
            }
        }
        list.add(new Entry(span, value));
        // A new entry is appended and the whole list is re-sorted by TimeSpan's natural order,
        // which costs a full sort on each new span.
        Collections.sort(list);
    }

    public void clearValues() {
        list.clear();
    }
    
    /**
     * Carries the span fields inherited from TimeSpan together with one stored value. equals
     * therefore compares spans only, never values.
     */
    private class Entry extends TimeSpan {

        private Object entryValue;

        public Entry(ITimeSpan span, Object value) {
            super(span);
            setValue(value);
        }

        public void setValue(Object value) {
            this.entryValue = value;
        }

        public Object getValue() {
            return entryValue;
        }
    }
}
