/*
 * Maps a span of plain numeric time values onto pixel x-coordinates for a dateline, and labels it
 * with formatted numbers rather than calendar dates. The constructor first measures a label width
 * for every granularity from the dateline's font. calculateDatelineWidth then stores the total
 * width, fires a width-changed event and recomputes mpp, the milliseconds per pixel that
 * getTimeLocation and getTimeAt use to convert in both directions. getGrid rebuilds the minor or
 * major grid lines between two x-coordinates into two shared lists. requestVisibleTimeSpan picks a
 * granularity and zoom so that a requested span fills the visible width, and restores both if a
 * listener vetoes.
 */
package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.AbstractDatelineModel;
import com.dlsc.flexgantt.model.dateline.DatelineModelEvent;
import com.dlsc.flexgantt.model.dateline.DatelineModelException;
import com.dlsc.flexgantt.model.dateline.DatelineModelVetoException;
import com.dlsc.flexgantt.model.dateline.GridLine;
import com.dlsc.flexgantt.model.dateline.SimpleGranularity;
import com.dlsc.flexgantt.policy.dateline.IZoomPolicy;

import java.awt.Font;
import java.awt.FontMetrics;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SimpleGranularityDatelineModel extends AbstractDatelineModel<SimpleGranularity> {

  private static final Logger LOGGER =
      Logger.getLogger(SimpleGranularityDatelineModel.class.getName());

  /**
   * The two grid lists are cleared and refilled on every getGrid call, and the same instances are
   * returned, so a list a caller holds is overwritten by its next call.
   */
  private final List<GridLine> minorGrid = new ArrayList<GridLine>();
  private final List<GridLine> majorGrid = new ArrayList<GridLine>();

  private final NumberFormat numberFormat = NumberFormat.getNumberInstance();

  /**
   * Label width in pixels of each granularity at zoom 1, filled once by initWidths; every lookup
   * unboxes the entry, so each SimpleGranularity value needs one.
   */
  private HashMap<SimpleGranularity, Integer> widths;

  private final Dateline dateline;

  /**
   * Padding in pixels on each side of a measured label.
   */
  private int gap = 5;

  // milliseconds per pixel
  private double mpp;

  public SimpleGranularityDatelineModel(Dateline dateline, ITimeSpan timeSpan,
      SimpleGranularity sg, TimeZone timeZone) throws DatelineModelException {
    super(timeSpan, timeZone);
    if (dateline == null) {
      throw new IllegalArgumentException("dateline can not be NULL");
    }
    if (sg == null) {
      throw new IllegalArgumentException("granularity can not be NULL");
    }
    this.dateline = dateline;
    // initWidths needs the dateline assigned first because it reads its font, and it must fill
    // widths before setGranularity because the width and mpp calculations look up that map.
    initWidths();
    setGranularity(sg);
  }

  public SimpleGranularityDatelineModel(Dateline dateline, ITimeSpan timeSpan, SimpleGranularity sg)
      throws DatelineModelException {
    this(dateline, timeSpan, sg, TimeZone.getDefault());
  }

  public SimpleGranularityDatelineModel(Dateline dateline, SimpleGranularity sg)
      throws DatelineModelException {
    this(dateline, new TimeSpan(0, 1000), sg, TimeZone.getDefault());
  }

  public SimpleGranularityDatelineModel(Dateline dateline) throws DatelineModelException {
    this(dateline, new TimeSpan(0, 1000), SimpleGranularity.ONE, TimeZone.getDefault());
  }

  public SimpleGranularity getMajorSimpleGranularity() {
    // Callers treat a null result as meaning there is no larger granularity.
    return getGranularity().next();
  }

  @Override
  protected void calculateDatelineWidth() throws DatelineModelException {
    SimpleGranularity simpleGranularity = getGranularity();

    double delta = simpleGranularity.getDelta(timeSpan);
    int width = widths.get(simpleGranularity);

    // Example: label width 40, delta 25 from getDelta for the span, zoom 1.5 gives 40 * 25 * 1.5 =
    // 1500 pixels.
    long newWidth = (long) (((long) width) * delta * zoom);

    // On overflow the width is still applied at Integer.MAX_VALUE, so listeners are notified and
    // mpp is recomputed, before the exception is thrown.
    if (newWidth > Integer.MAX_VALUE) {
      applyNewWidth(Integer.MAX_VALUE);
      throw new DatelineModelException(
          "the maximum width of the dateline has been exceeded, width is limited by Integer.MAX_VALUE!",
          DatelineModelException.ID.MAXIMUM_WIDTH_EXCEEDED);
    }

    applyNewWidth((int) newWidth);
  }

  private void applyNewWidth(int width) {
    datelineWidth = width;

    LOGGER.fine(new StringBuilder("datelineWidth = ").append(datelineWidth).toString());

    // The event fires before mpp is recomputed, so a listener that converts coordinates while
    // handling it still uses the previous mpp.
    fireDatelineModelChangeEvent(new DatelineModelEvent(this,
        DatelineModelEvent.ID.DATELINE_WIDTH_CHANGED));

    calculateMPPAndPPM();
  }

  public List<GridLine> getGrid(int x1, int x2, boolean major) {
    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.finest(new StringBuilder("getting grid ").append("x1 = ").append(x1).append(" x2 = ")
          .append(x2).toString());
    }
    if (major) {
      return getMajorGrid(x1, x2);
    }
    return getMinorGrid(x1, x2);
  }

  private List<GridLine> getMinorGrid(int x1, int x2) {
    calculateMinorGrid(x1, x2);

    return minorGrid;
  }

  private List<GridLine> getMajorGrid(int x1, int x2) {
    calculateMajorGrid(x1, x2);

    return majorGrid;
  }

  /**
   * Snaps the time at x1 to a major unit with adjust, then steps one unit at a time, placing each
   * line one pixel left of the unit's location.
   */
  private void calculateMajorGrid(int x1, int x2) {
    if (x1 > x2) {
      throw new IllegalArgumentException(
          "the start x-coordinate can not be larger than the end x-coordinate");
    }
    majorGrid.clear();

    SimpleGranularity major = getMajorSimpleGranularity();
    if (LOGGER.isLoggable(Level.FINEST)) {
      LOGGER.finer(new StringBuilder("major = ").append(major).toString());
    }
    // With no larger granularity the major grid falls back to the current one.
    if (major == null) {
      major = getGranularity();
    }
    long time = getTimeAt(x1);
    if (LOGGER.isLoggable(Level.FINEST)) {
      LOGGER.finer(new StringBuilder("time (raw) at x1 = ").append(time).toString());
    }

    time = major.adjust(time);
    int currentX = getTimeLocation(time);

    if (LOGGER.isLoggable(Level.FINEST)) {
      LOGGER.finer(new StringBuilder("time (adjusted) at x1 = ").append(time).toString());
      LOGGER.finer(new StringBuilder("currentX = ").append(currentX).toString());
    }

    while (currentX < x2) {
      majorGrid.add(new GridLine(currentX - 1, time));

      time = major.increment(time);
      currentX = getTimeLocation(time);

      if (LOGGER.isLoggable(Level.FINEST)) {
        LOGGER.finer(new StringBuilder("time (incremented) = ").append(time).toString());
        LOGGER.finer(new StringBuilder("currentX = ").append(currentX).toString());
      }
    }
    // One more line at or beyond x2 closes the last interval.
    majorGrid.add(new GridLine(currentX - 1, time));

  }

  /**
   * Unlike the major grid, this does not reject x1 greater than x2; it then returns just the lines
   * the loop and the closing line add.
   */
  private void calculateMinorGrid(int x1, int x2) {
    minorGrid.clear();

    SimpleGranularity minor = getGranularity();
    SimpleGranularity major = getMajorSimpleGranularity();

    if (LOGGER.isLoggable(Level.FINEST)) {
      LOGGER.finer(new StringBuilder("minor = ").append(minor).toString());
      LOGGER.finer(new StringBuilder("major = ").append(major).toString());

    }

    long time = getTimeAt(x1);
    if (LOGGER.isLoggable(Level.FINEST)) {
      LOGGER.finer(new StringBuilder("time (raw) at x1 = ").append(time).toString());
    }

    time = minor.adjust(time);
    // Width of one minor unit at the current zoom, for example 40 * 1.5 = 60 pixels.
    int lw = (int) (((long) widths.get(minor)) * zoom);
    int currentX = getTimeLocation(time);

    if (LOGGER.isLoggable(Level.FINEST)) {
      LOGGER.finer(new StringBuilder("time (adjusted) at x1 = ").append(time).toString());
      LOGGER.finer(new StringBuilder("level width = ").append(lw).toString());
      LOGGER.finer(new StringBuilder("currentX = ").append(currentX).toString());
    }

    // Lines continue one unit width past x2, for example until x reaches 560 when x2 is 500 and lw
    // is 60.
    while (currentX < x2 + lw) {
      minorGrid.add(new GridLine(currentX - 1, time));

      time = minor.increment(time);
      currentX = getTimeLocation(time);

      if (LOGGER.isLoggable(Level.FINEST)) {
        LOGGER.finer(new StringBuilder("time (incremented) = ").append(time).toString());
        LOGGER.finer(new StringBuilder("currentX = ").append(currentX).toString());
      }

    }
    minorGrid.add(new GridLine(currentX - 1, time));
  }

  /**
   * Example: start time 0 and mpp 0.5 put time 100 at x = 200; results beyond the int range are
   * clamped to its ends.
   */
  public int getTimeLocation(long time) {
    long startTime = timeSpan.getStartTime();
    double x = (time - startTime) / mpp;

    if (LOGGER.isLoggable(Level.FINEST)) {
      LOGGER.finest(new StringBuilder("time span start time = ").append(startTime).toString());
      LOGGER.finest(new StringBuilder("x = ").append(x).toString());
    }

    if (x > Integer.MAX_VALUE) {
      return Integer.MAX_VALUE;
    }

    if (x < Integer.MIN_VALUE) {
      return Integer.MIN_VALUE;
    }

    return (int) x;
  }

  public long getTimeAt(int x) {
    ITimeSpan span = getTimeSpan();

    // The product is truncated toward zero, so with mpp 0.5 both x 200 and x 201 map to 100 ms
    // after the start.
    long millis = (long) (x * mpp);

    long result = span.getStartTime() + millis;

    return result;
  }

  /**
   * Returns the whole unit containing x, from its adjusted start to the adjusted start of the next
   * unit; without a major granularity the minor one is used even when major is requested.
   */
  public ITimeSpan getTimeSpanAt(int x, boolean major) {
    SimpleGranularity tg = getGranularity();
    if (major && getMajorSimpleGranularity() != null) {
      tg = getMajorSimpleGranularity();
    }

    long time1 = getTimeAt(x);
    long time2 = time1;

    time1 = tg.adjust(time1);

    time2 = tg.increment(time2);
    time2 = tg.adjust(time2);

    return new TimeSpan(time1, time2);
  }

  private void calculateMPPAndPPM() {
    ITimeSpan span = getTimeSpan();

    SimpleGranularity simpleGranularity = getGranularity();
    // Example: a 10 ms unit drawn 40 pixels wide at zoom 1 gives mpp = 10 / 40 = 0.25.
    int width = (int) (((long) widths.get(simpleGranularity)) * zoom);

    long millis = simpleGranularity.getMillis();
    mpp = ((double) millis) / ((double) width);

    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine(new StringBuilder("granularity width = ").append(width).toString());
      LOGGER.fine(new StringBuilder("span duration = ").append(span.getDuration()).toString());
      LOGGER.fine(new StringBuilder("mpp = ").append(mpp).toString());
    }
  }

  public void requestVisibleTimeSpan(ITimeSpan span) throws DatelineModelException {
    LOGGER.fine(new StringBuilder("requested time span = ").append(span).toString());

    // Kept so that a veto can put the previous state back.
    SimpleGranularity oldGranularity = granularity;
    double oldZoom = zoom;

    IZoomPolicy dp = dateline.getPolicyProvider().getPolicy(IZoomPolicy.class);

    int visibleWidth = dateline.getVisibleRect().width;

    SimpleGranularity sg = getSimpleGranularity(span, visibleWidth);

    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine(new StringBuilder("current time span = ").append(timeSpan).toString());
      LOGGER.fine(new StringBuilder("requested visible time span = ").append(span).toString());
      LOGGER.fine(new StringBuilder("total dateline width = ").append(dateline.getWidth())
          .toString());
      LOGGER.fine(new StringBuilder("currently visible width = ").append(visibleWidth).toString());
      LOGGER.fine(new StringBuilder("new granularity = ").append(sg).toString());
    }

    // Only a granularity the zoom policy lists is accepted; otherwise the exception is thrown
    // before any state changes.
    if (dp.getGranularityIndex(sg) != -1) {
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("new time granularity is supported");
      }
      double delta = sg.getDelta(span);

      // Example: delta 20 and label width 40 use 800 pixels unzoomed, so a 600 pixel visible width
      // gives zoom 0.75.
      int usedWidth = (int) (delta * widths.get(sg));

      zoom = (double) visibleWidth / (double) usedWidth;

      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine(new StringBuilder("delta = ").append(delta).toString());
        LOGGER.fine(new StringBuilder("used width without zooming = ").append(usedWidth)
            .toString());
        LOGGER.fine(new StringBuilder("zoom = ").append(zoom).toString());
      }

      // The new state and width are applied before listeners are asked, so will-change listeners
      // already see the new width.
      granularity = sg;
      calculateDatelineWidth();

      DatelineModelEvent event =
          new DatelineModelEvent(this, DatelineModelEvent.ID.REQUESTED_VISIBLE_TIME_SPAN_CHANGED,
              span);
      try {
        fireDatelineModelWillChangeEvent(event);
        fireDatelineModelChangeEvent(event);
      } catch (DatelineModelVetoException ex) {
        // After a veto, the previous granularity and zoom are put back and the width recomputed.
        granularity = oldGranularity;
        zoom = oldZoom;
        calculateDatelineWidth();
        throw new DatelineModelException("the change was rejected by a listener",
            DatelineModelException.ID.VETO_EXCEPTION);
      }

    } else {
      throw new DatelineModelException(new StringBuilder("granularity not supported: ").append(sg)
          .toString(), DatelineModelException.ID.REQUESTED_TIME_SPAN_UNSATISFIED);
    }

  }

  /**
   * Returns the first granularity in declaration order whose label count times label width fits
   * under width, with integer division. Example: a 1000 ms span at width 600 with label width 40
   * rejects a 10 ms unit (100 * 40 = 4000) and takes a 100 ms unit (10 * 40 = 400).
   */
  private SimpleGranularity getSimpleGranularity(ITimeSpan span, int width) {
    LOGGER.fine("calculating simple granularity");

    long st = span.getStartTime();
    long et = span.getEndTime();

    long millis = et - st;

    for (SimpleGranularity sg : SimpleGranularity.values()) {
      int w = widths.get(sg);
      if ((millis / sg.getMillis()) * w < width) {
        return sg;
      }
    }

    return SimpleGranularity.TRILLION;
  }

  private void initWidths() {
    widths = new HashMap<SimpleGranularity, Integer>();

    Font font = dateline.getFont();

    FontMetrics fm = dateline.getFontMetrics(font);

    int width;
    String str;
    for (SimpleGranularity sg : SimpleGranularity.values()) {
      // Each width is the formatted unit size plus the gap on both sides, for example 30 + 2 * 5 =
      // 40 pixels.
      str = numberFormat.format(sg.getMillis());
      width = fm.stringWidth(str) + 2 * gap;

      widths.put(sg, width);

      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine(new StringBuilder("granularity = ").append(sg).append(" width = ")
            .append(width).append(" millis = ").append(sg.getMillis()).toString());
      }
    }
  }

  /**
   * Formats the full time value, whatever granularity is passed.
   */
  public String getMajorDateString(SimpleGranularity granularity, long time) {
    return numberFormat.format(time);
  }

  /**
   * Shows the time's offset within the next larger unit, for example 1230 with a next unit of 100
   * gives 30; the largest granularity uses its own size.
   */
  public String getMinorDateString(SimpleGranularity granularity, long time) {
    int ordinal = granularity.ordinal();
    SimpleGranularity majorGranularity = granularity;
    if (ordinal < SimpleGranularity.values().length - 1) {
      majorGranularity = SimpleGranularity.values()[ordinal + 1];
    }

    return numberFormat.format(time % majorGranularity.getMillis());
  }

  public int getGap() {
    return gap;
  }

  /**
   * Widths are measured once in the constructor, so a gap set afterwards is not reflected in them.
   */
  public void setGap(int gap) {
    this.gap = gap;
  }

  public String getTimeString(long time) {
    return numberFormat.format(time);
  }
}
