/*
 * Iterates over a list of timeline objects for a given time span. A binary search finds the
 * starting index; from there, hasNext keeps returning entries until one starts after the span's
 * end. This yields the overlapping entries only when the list is ordered by start time.
 */
package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.model.ITimeSpan;

import java.util.Iterator;
import java.util.List;

public class BinarySearchTimelineObjectIterator<T extends ITimelineObject> implements
    Iterator<T> {
  private List<T> objectList;
  /**
   * Position of the next candidate entry, set once by findFirstObject and advanced by next.
   */
  private int index = -1;
  private ITimeSpan span;

  public BinarySearchTimelineObjectIterator(final List<T> objectList,
      final ITimeSpan span) {
    if (span == null)
      throw new IllegalArgumentException("time span can not be NULL");
    this.objectList = objectList;
    this.span = span;

    index = findFirstObject();
  }

  public void remove() {
    // not supported
    throw new UnsupportedOperationException();
  }

  public boolean hasNext() {
    // An empty list, or an index past the end, ends iteration at once.
    if (objectList.size() > index) {
      T obj = objectList.get(index);

      // Stops at the first entry whose start lies beyond the span's end. Entries after it are
      // never reached.
      if (obj.getTimeSpan().getStartTime() <= span.getEndTime())
        return true;
      else
        return false;
    }
    return false;
  }

  public T next() {
    if (this.hasNext()) {
      return objectList.get(index++);
    } else {
      throw new UnsupportedOperationException(
          "iterator has no more elements to return");
    }
  }

  private int findFirstObject() {
    int m = 0;
    int result = 0;
    if (objectList != null && objectList.size() > 0) {
      long startTime = span.getStartTime();
      long endTime = span.getEndTime();

      int low = 0;
      int high = objectList.size() - 1;

      do {
        // Written as low + (high - low) / 2 rather than (low + high) / 2 so the sum cannot
        // overflow int.
        m = low + (high - low) / 2;
        T obj = objectList.get(m);

        ITimeSpan entrySpan = obj.getTimeSpan();

        long su = entrySpan.getStartTime();
        long eu = entrySpan.getEndTime();

        // entry overlaps the span => keep searching to the left
        if (eu >= startTime && su <= endTime)
          high = m - 1;
        // entry ends before the span => search to the right
        else if (eu < startTime)
          low = m + 1;
        // entry starts after the span => search to the left
        else if (su > endTime)
          high = m - 1;
      } while (high >= low);

      // When the loop ends, low is the leftmost position not ruled out by the search, which is
      // where iteration begins.
      result = low;

      if (low > 0) {
        low = Math.min(low, objectList.size() - 1);

        int i = low;
        while (low >= 0) {
          T obj = objectList.get(i);
          ITimeSpan s = obj.getTimeSpan();
          if (s.intersects(span))
            result = i;
          else
            break;
          low--;
        }
      }
    }

    return result;
  }
}
