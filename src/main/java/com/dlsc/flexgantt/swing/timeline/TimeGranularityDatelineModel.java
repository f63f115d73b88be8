package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.AbstractDatelineModel;
import com.dlsc.flexgantt.model.dateline.DatelineModelEvent;
import com.dlsc.flexgantt.model.dateline.DatelineModelException;
import com.dlsc.flexgantt.model.dateline.DatelineModelVetoException;
import com.dlsc.flexgantt.model.dateline.GridLine;
import com.dlsc.flexgantt.model.dateline.TimeGranularity;
import com.dlsc.flexgantt.policy.dateline.IZoomPolicy;
import com.dlsc.flexgantt.util.Messages;

import java.awt.Font;
import java.awt.FontMetrics;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A dateline model implementation that uses the TimeGranularity
 * and Calendar classes to arrive at suitable granularities for any
 * time span.<br>
 * 
 */
public class TimeGranularityDatelineModel extends AbstractDatelineModel<TimeGranularity> {

	// logger
	private static final Logger LOGGER = Logger.getLogger(TimeGranularityDatelineModel.class.getName());

	// cached dateline grids
	private List<GridLine> minorGrid = new ArrayList<GridLine>();
	private List<GridLine> majorGrid = new ArrayList<GridLine>();

	// dateline reference
	private Dateline dateline;

	// gap between entries on dateline
	private int gap = 5;

	// ms per pixel (inverse zoom factor)
	private double mpp;

	// to support quarters & half-years in a language agnostic way
	private MessageFormat quarterYearFormat = new MessageFormat(Messages.getString("TimeGranularityDatelineModel.MINOR_QUARTER_YEAR")); //$NON-NLS-1$

	private MessageFormat halfYearFormat = new MessageFormat(Messages.getString("TimeGranularityDatelineModel.MINOR_HALF_YEAR")); //$NON-NLS-1$

	// time granularity widths in pixels
	private Map<TimeGranularity, Integer> widths;

	// date formats for minor and major levels
	private Map<TimeGranularity, DateFormat> minorFormats;

	private Map<TimeGranularity, DateFormat> majorFormats;

	/**
	 * Creates a new dateline model based on the specified dateline, time span
	 * and time granularity.
	 * 
	 * @param dateline
	 *            the UI-specific dateline
	 * @param timeSpan
	 *            the time span this dateline should cover
	 * @param timeGranularity
	 *            the initial time granularity
	 * @param timeZone
	 *            the time zone that should be used for calculations
	 * @throws DatelineModelException
	 *             if the width of the specified time span and the time
	 *             granularity would exceed Integer.MAX_VALUE or if an internal
	 *             error has occurred
	 */
	public TimeGranularityDatelineModel(Dateline dateline, ITimeSpan timeSpan,
			TimeGranularity timeGranularity, TimeZone timeZone)
			throws DatelineModelException {
		// The order matters. The super constructor sets timeZone, which initWidths reads.
		// initFormatters must run before initWidths, which formats with those formats. The widths
		// must exist before anything reaches calculateDatelineWidth or getTimeGranularity.
		super(timeSpan, timeZone);
		this.dateline = dateline;
		initFormatters();
		initWidths();
		setGranularity(timeGranularity);
	}

	/**
	 * Creates a new dateline model based on the specified dateline, time span
	 * and time granularity. The default time zone is used by default.
	 * 
	 * @param dateline
	 *            the UI-specific dateline
	 * @param timeSpan
	 *            the time span this dateline should cover
	 * @param timeGranularity
	 *            the initial time granularity
	 * @throws DatelineModelException
	 *             if the width of the specified time span and the time
	 *             granularity would exceed Integer.MAX_VALUE or if an internal
	 *             error has occurred
	 */
	public TimeGranularityDatelineModel(Dateline dateline, ITimeSpan timeSpan,
			TimeGranularity timeGranularity) throws DatelineModelException {
		this(dateline, timeSpan, timeGranularity, TimeZone.getDefault());
	}

	/**
	 * Creates a new dateline model based on the specified dateline, time span,
	 * time zone and default time granularity (DAY_SHORT).
	 * 
	 * @param dateline
	 *            the UI-specific dateline
	 * @param timeSpan
	 *            the time span this dateline should cover
	 * @param timeZone
	 *            the time zone that should be used for calculations
	 * @throws DatelineModelException
	 *             if the width of the specified time span and the time
	 *             granularity would exceed Integer.MAX_VALUE or if an internal
	 *             error has occurred
	 */
	public TimeGranularityDatelineModel(Dateline dateline, ITimeSpan timeSpan,
			TimeZone timeZone) throws DatelineModelException {
		this(dateline, timeSpan, TimeGranularity.DAY_SHORT, timeZone);
	}

	/**
	 * Creates a new dateline model based on the specified dateline and time
	 * span. The default time zone and default time granularity (DAY_SHORT) are
	 * used by default.
	 * 
	 * @param dateline
	 *            the UI-specific dateline
	 * @param timeSpan
	 *            the time span this dateline should cover
	 * @throws DatelineModelException
	 *             if the width of the specified time span and the time
	 *             granularity would exceed Integer.MAX_VALUE or if an internal
	 *             error has occurred
	 */
	public TimeGranularityDatelineModel(Dateline dateline, ITimeSpan timeSpan)
			throws DatelineModelException {
		this(dateline, timeSpan, TimeGranularity.DAY_SHORT, TimeZone.getDefault());
	}

	/**
	 * Creates a new dateline model based on the specified dateline. This
	 * constructor uses the default time span, the default time zone and the
	 * time granularity DAY_TINY.
	 * 
	 * @param dateline
	 *            the UI-specific dateline
	 * @throws DatelineModelException
	 *             if the width of the specified time span and the time
	 *             granularity would exceed Integer.MAX_VALUE or if an internal
	 *             error has occurred
	 */
	public TimeGranularityDatelineModel(Dateline dateline)
			throws DatelineModelException {
		this(dateline, TimeSpan.DEFAULT_TIME_SPAN, TimeGranularity.DAY_TINY,
				TimeZone.getDefault());
	}

	/**
	 * Returns the gap that is used on the dateline when writing a cell's
	 * content. The gap is added to the width of the date string.
	 * 
	 * @return the gap
	 */
	public int getGap() {
		return gap;
	}

	/**
	 * Public setter for gap.
	 * 
	 * @param gap
	 *            the new gap
	 * @see getGap()
	 */
	public void setGap(int gap) {
		// Only the widths table is rebuilt here. Unlike the format setters, this does not call
		// calculateDatelineWidth.
		this.gap = gap;
		initWidths();
	}

	/**
	 * Returns a grid between two pixel column that describes how the dateline
	 * should be drawn.
	 * 
	 * @param x1
	 *            the start column
	 * @param x2
	 *            the end column
	 * @param major
	 *            indicates whether the major grid should be returned
	 * @return a grid
	 */
	public List<GridLine> getGrid(int x1, int x2, boolean major) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.finest("getting grid x1 = " + x1 + " x2 = " + x2);
		}
		// The major grid aligns to getMajorTimeGranularity, and the minor grid to the current
		// granularity.
		if (major) {
			calculateMajorGrid(x1, x2);
			return majorGrid;
		}
		calculateMinorGrid(x1, x2);
		return minorGrid;
	}

	/**
	 * Returns the time granularity that should be applied for major dateline
	 * entries.
	 * 
	 * @return a time granularity level
	 */
	public TimeGranularity getMajorTimeGranularity() {
		// Each minor level maps to the next coarser unit as its major level. Quarter and half
		// years map to YEAR. Every level not listed, such as CENTURY and MILLENIUM, maps to
		// MILLENIUM.
		TimeGranularity major = null;
		TimeGranularity granularity = getGranularity();
		switch (granularity) {

		case MILLISECOND:
		case TEN_MILLISECONDS:
		case HUNDRED_MILLISECONDS:
			major = TimeGranularity.SECOND;
			break;

		case SECOND:
		case FIVE_SECONDS:
		case TEN_SECONDS:
		case FIFTEEN_SECONDS:
		case THIRTY_SECONDS:
			major = TimeGranularity.MINUTE;
			break;

		case MINUTE:
		case FIVE_MINUTES:
		case TEN_MINUTES:
		case FIFTEEN_MINUTES:
		case THIRTY_MINUTES:
			major = TimeGranularity.HOUR;
			break;

		case HOUR:
		case THREE_HOURS:
		case SIX_HOURS:
			major = TimeGranularity.DAY_SHORT;
			break;

		case DAY_SHORT:
		case DAY_TINY:
			major = TimeGranularity.WEEK;
			break;

		case WEEK:
			major = TimeGranularity.MONTH_SHORT;
			break;

		case MONTH_SHORT:
		case MONTH_TINY:
			major = TimeGranularity.YEAR;
			break;

		case QUARTER_YEAR:
		case HALF_YEAR:
			major = TimeGranularity.YEAR;
			break;

		case YEAR:
			major = TimeGranularity.DECADE;
			break;

		case DECADE:
			major = TimeGranularity.CENTURY;
			break;

		default:
			major = TimeGranularity.MILLENIUM;
			break;
		}
		return major;
	}

	/**
	 * Returns the time granularity to be applied for the specified time span
	 * and width. The time granularity is chosen so that one unit of the
	 * granularity can still be written. This usually means that the width of the
	 * field is slightly bigger than the text it contains.
	 * 
	 * <p>
	 * The gap between the contained text and the actual array of characters is
	 * also taken into account.
	 * </p>
	 * 
	 * @param timeSpan
	 *            the time span to use
	 * @param width
	 *            the width of the component
	 * @return the time granularity to use
	 */
	public TimeGranularity getTimeGranularity(ITimeSpan timeSpan, int width) {
		// Levels are tried from finest to coarsest, and the first one whose unit count times its
		// label width fits into width is returned. If nothing fits, MILLENIUM is the result.
		// Example: a one-hour span with width 1000 and 30 px labels fails MINUTE (60 × 30 = 1800)
		// and takes FIVE_MINUTES (12 × 30 = 360).
		LOGGER.fine("calculating time granularity"); //$NON-NLS-1$

		// the millisecond difference
		long st;
		long et;
		long millis;

		st = timeSpan.getStartTime();
		et = timeSpan.getEndTime();
		millis = et - st;
		if (width >= millis * widths.get(TimeGranularity.MILLISECOND)) {
			return TimeGranularity.MILLISECOND;
		}

		// the number of 10ms units in the span
		long tenMillis;
		tenMillis = millis / 10;
		if (width >= tenMillis * widths.get(TimeGranularity.TEN_MILLISECONDS)) {
			return TimeGranularity.TEN_MILLISECONDS;
		}

		// the number of hundreds of milliseconds in the span
		long hundredMillis;
		hundredMillis = tenMillis / 10;
		if (width >= hundredMillis
				* widths.get(TimeGranularity.HUNDRED_MILLISECONDS)) {
			return TimeGranularity.HUNDRED_MILLISECONDS;
		}

		// the number of seconds
		long seconds;
		seconds = millis / 1000;
		if (width >= seconds * widths.get(TimeGranularity.SECOND)) {
			return TimeGranularity.SECOND;
		}

		// the number of five-second units
		long fiveSeconds;
		fiveSeconds = seconds / 5;
		if (width >= fiveSeconds * widths.get(TimeGranularity.FIVE_SECONDS)) {
			return TimeGranularity.FIVE_SECONDS;
		}

		// the number of ten-second units
		long tenSeconds;
		tenSeconds = seconds / 10;
		if (width >= tenSeconds * widths.get(TimeGranularity.TEN_SECONDS)) {
			return TimeGranularity.TEN_SECONDS;
		}

		// the number of fifteen-second units
		long fifteenSeconds;
		fifteenSeconds = seconds / 15;
		if (width >= fifteenSeconds
				* widths.get(TimeGranularity.FIFTEEN_SECONDS)) {
			return TimeGranularity.FIFTEEN_SECONDS;
		}

		// the number of thirty-second units
		long thirtySeconds;
		thirtySeconds = seconds / 30;
		if (width >= thirtySeconds * widths.get(TimeGranularity.THIRTY_SECONDS)) {
			return TimeGranularity.THIRTY_SECONDS;
		}

		// the number of minutes
		long minutes;
		minutes = seconds / 60;
		if (width >= minutes * widths.get(TimeGranularity.MINUTE)) {
			return TimeGranularity.MINUTE;
		}

		// the number of five-minute units
		long fiveMinutes;
		fiveMinutes = minutes / 5;
		if (width >= fiveMinutes * widths.get(TimeGranularity.FIVE_MINUTES)) {
			return TimeGranularity.FIVE_MINUTES;
		}

		// the number of ten-minute units
		long tenMinutes;
		tenMinutes = minutes / 10;
		if (width >= tenMinutes * widths.get(TimeGranularity.TEN_MINUTES)) {
			return TimeGranularity.TEN_MINUTES;
		}

		// the number of fifteen-minute units
		long fifteenMinutes;
		fifteenMinutes = minutes / 15;
		if (width >= fifteenMinutes * widths.get(TimeGranularity.FIFTEEN_MINUTES)) {
			return TimeGranularity.FIFTEEN_MINUTES;
		}

		// the number of thirty-minute units
		long thirtyMinutes;
		thirtyMinutes = minutes / 30;
		if (width >= thirtyMinutes * widths.get(TimeGranularity.THIRTY_MINUTES)) {
			return TimeGranularity.THIRTY_MINUTES;
		}

		// the number of hours
		long hours;
		hours = minutes / 60;
		if (width >= hours * widths.get(TimeGranularity.HOUR)) {
			return TimeGranularity.HOUR;
		}

		// the number of three-hour units
		long threeHours;
		threeHours = hours / 3;
		if (width >= threeHours * widths.get(TimeGranularity.THREE_HOURS)) {
			return TimeGranularity.THREE_HOURS;
		}

		// the number of six-hour units
		long sixHours;
		sixHours = threeHours / 2;
		if (width >= sixHours * widths.get(TimeGranularity.SIX_HOURS)) {
			return TimeGranularity.SIX_HOURS;
		}

		// the number of days
		long days;
		// Each count is derived from the previous truncated count, so rounding errors add up.
		// Example: 47 hours give threeHours 15, sixHours 7, days 1.
		days = sixHours / 4;
		// The longer SHORT label is preferred when it fits; the TINY label is only tried
		// afterwards.
		if (width >= days * widths.get(TimeGranularity.DAY_SHORT)) {
			return TimeGranularity.DAY_SHORT;
		}
		if (width >= days * widths.get(TimeGranularity.DAY_TINY)) {
			return TimeGranularity.DAY_TINY;
		}

		// the number of weeks
		long weeks;
		weeks = days / 7;
		if (width >= weeks * widths.get(TimeGranularity.WEEK)) {
			return TimeGranularity.WEEK;
		}

		// the number of months
		long months;
		// Months are counted as 31-day blocks, so 60 days count as 1 month.
		months = days / 31;
		if (width >= months * widths.get(TimeGranularity.MONTH_SHORT)) {
			return TimeGranularity.MONTH_SHORT;
		}
		if (width >= months * widths.get(TimeGranularity.MONTH_TINY)) {
			return TimeGranularity.MONTH_TINY;
		}

		// some special cases
		long quarters;
		quarters = months / 3;
		if (width >= quarters * widths.get(TimeGranularity.QUARTER_YEAR)) {
			return TimeGranularity.QUARTER_YEAR;
		}

		long halfs;
		halfs = quarters / 2;
		if (width >= halfs * widths.get(TimeGranularity.HALF_YEAR)) {
			return TimeGranularity.HALF_YEAR;
		}

		// the number of years
		long years;
		years = quarters / 4;
		if (width >= years * widths.get(TimeGranularity.YEAR)) {
			return TimeGranularity.YEAR;
		}

		// the number of decades
		long decades;
		decades = years / 10;
		if (width >= decades * widths.get(TimeGranularity.DECADE)) {
			return TimeGranularity.DECADE;
		}

		// the number of centuries
		long centuries;
		centuries = decades / 10;
		if (width >= centuries * widths.get(TimeGranularity.CENTURY)) {
			return TimeGranularity.CENTURY;
		}

		return TimeGranularity.MILLENIUM;
	}

	/**
	 * Private helper method which is used at the time of requesting the grid
	 * from the UI.
	 * 
	 * @param x1
	 *            the start x
	 * @param x2
	 *            the end x
	 */
	private void calculateMajorGrid(int x1, int x2) {
		// The grid lists are fields reused on every call. getGrid returns the same list instance
		// each time and clears it on the next call, so callers must not keep it across calls.
		majorGrid.clear();
		TimeGranularity level = getMajorTimeGranularity();
		// Every calendar uses the model's zone and TimeGranularity's first day of week, so week
		// alignment matches across grids, widths and spans.
		Calendar c = Calendar.getInstance(timeZone);
		c.setFirstDayOfWeek(TimeGranularity.getFirstDayOfWeek());

		// start at the beginning
		c.setTimeInMillis(getTimeAt(x1));
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer("level = " + level); //$NON-NLS-1$
			LOGGER.finer("calendar c = " + c.getTime()); //$NON-NLS-1$
		}
		level.adjustCalendar(c);
		int currentX = getTimeLocation(c.getTimeInMillis());
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer("calendar c (adjusted) = " + c.getTime()); //$NON-NLS-1$
			LOGGER.finer("currentX = " + currentX); //$NON-NLS-1$
		}
		while (currentX < x2) {
			GridLine gridLine = new GridLine(currentX - 1, c.getTimeInMillis());
			majorGrid.add(gridLine);
			level.increment(c);
			currentX = getTimeLocation(c.getTimeInMillis());
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.finer("calendar c (incremented) = " + c.getTime()); //$NON-NLS-1$
				LOGGER.finer("currentX = " + currentX); //$NON-NLS-1$
			}
		}

		// add last grid line
		majorGrid.add(new GridLine(currentX - 1, c.getTimeInMillis()));
	}

	/**
	 * Private helper method which is used at the time of requesting the grid
	 * from the UI.
	 * 
	 * @param x1
	 *            the start x
	 * @param x2
	 *            the end x
	 */
	private void calculateMinorGrid(int x1, int x2) {
		minorGrid.clear();
		TimeGranularity level = getGranularity();
		Calendar c = Calendar.getInstance(timeZone);
		c.setFirstDayOfWeek(TimeGranularity.getFirstDayOfWeek());

		// start at the beginning
		c.setTimeInMillis(getTimeAt(x1));
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer("level = " + level); //$NON-NLS-1$
			LOGGER.finer("calendar c = " + c.getTime()); //$NON-NLS-1$
		}
		level.adjustCalendar(c);
		int lw = widths.get(level);
		int currentX = getTimeLocation(c.getTimeInMillis());
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer("calendar c (adjusted) = " + c.getTime()); //$NON-NLS-1$
			LOGGER.finer("level width = " + lw); //$NON-NLS-1$
			LOGGER.finer("currentX = " + currentX); //$NON-NLS-1$
		}

		// remember DST change type
		GridLine.DstChangeType changeType = GridLine.DstChangeType.NO_CHANGE;
		// The loop runs one level width past x2 so that a cell only partly visible at the right
		// edge still gets its line. One more line is appended after the loop.
		while (currentX < x2 + lw) {
			GridLine gridLine = new GridLine(currentX - 1, c.getTimeInMillis());
			gridLine.setDstChangeType(changeType);
			minorGrid.add(gridLine);
			// The DST offset is compared across the increment. For levels where
			// isInside(THREE_HOURS, SIX_HOURS) holds, the new time is shifted back by the offset
			// change. The change type found here is attached to the line added on the next pass,
			// which is the line at the time just reached.
			long dstBefore = c.get(Calendar.DST_OFFSET);
			level.increment(c);
			long dstAfter = c.get(Calendar.DST_OFFSET);
			long dstDelta = dstAfter - dstBefore;
			if (level.isInside(TimeGranularity.THREE_HOURS, TimeGranularity.SIX_HOURS)) {
				c.setTimeInMillis(c.getTimeInMillis() - dstDelta);
			}
			if (dstDelta > 0) {
				changeType = GridLine.DstChangeType.SUMMER_TIME_TO_WINTER_TIME;
			} else if (dstDelta < 0) {
				changeType = GridLine.DstChangeType.WINTER_TIME_TO_SUMMER_TIME;
			} else {
				changeType = GridLine.DstChangeType.NO_CHANGE;
			}
			currentX = getTimeLocation(c.getTimeInMillis());
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.finer("calendar c (incremented) = " + c.getTime()); //$NON-NLS-1$
				LOGGER.finer("currentX = " + currentX); //$NON-NLS-1$
				LOGGER.finer("gridLine = " + gridLine); //$NON-NLS-1$
			}
		}

		// add last grid line
		minorGrid.add(new GridLine(currentX - 1, c.getTimeInMillis()));
	}

	/**
	 * Calculates the column for the specified time.
	 * 
	 * @param time
	 *            the time
	 * @return the column
	 */
	public int getTimeLocation(long time) {
		ITimeSpan span = getTimeSpan();
		long startTime = span.getStartTime();
		// The offset from the span start is divided by mpp, truncated toward zero, and clamped to
		// the int range. Example: one hour after start at 60,000 ms per pixel maps to column 60.
		double x = (time - startTime) / mpp;
		if (x > Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		if (x < Integer.MIN_VALUE) {
			return Integer.MIN_VALUE;
		}
		return (int) x;
	}

	/**
	 * Returns the time at the specified horizontal position.
	 * 
	 * @param x
	 *            the x position
	 * @return the time
	 */
	public long getTimeAt(int x) {
		ITimeSpan span = getTimeSpan();
		long millis;

		// by adding 1 here we prevent strange effects
		millis = (long) ((x + 1) * mpp);
		long result = span.getStartTime() + millis;
		return result;
	}

	/**
	 * Returns the time span for the specified time at the specified horizontal
	 * position.
	 * 
	 * @param x
	 *            the x position
	 * @param major
	 *            indicates whether a major granularity should be used
	 * @return the time span
	 */
	public ITimeSpan getTimeSpanAt(int x, boolean major) {
		TimeGranularity tg = getGranularity();
		if (major) {
			tg = getMajorTimeGranularity();
		}
		long time1 = getTimeAt(x);
		Calendar c = Calendar.getInstance(timeZone);
		c.setTimeInMillis(time1);
		c.setFirstDayOfWeek(TimeGranularity.getFirstDayOfWeek());
		// The span covers exactly one unit of the level, from the aligned start to one increment
		// later.
		int offset = c.get(Calendar.DST_OFFSET);
		tg.adjustCalendar(c);
		// reset to values before adjusting
		// this ensures that adjusting does not have undesired effects
		c.set(Calendar.DST_OFFSET, offset);
		time1 = c.getTimeInMillis();
		tg.increment(c);
		long time2 = c.getTimeInMillis();
		return new TimeSpan(time1, time2);
	}

	/**
	 * Returns the time duration that the specified width represents.
	 * 
	 * @param width
	 *            the pixels
	 * @return the duration
	 */
	public long getTimeDuration(int width) {
		// The result is truncated. Example: 3 px at 1500.5 ms per pixel gives 4501 ms.
		return (long) (width * mpp);
	}

	/**
	 * Private helper method. Updates the milliseconds per pixel unit.
	 */
	private void calculateMPP() {
		ITimeSpan span = getTimeSpan();
		// Milliseconds per pixel is the span duration over the total width. Example: 7 days
		// (604,800,000 ms) over 700 px give 864,000 ms per pixel.
		mpp = span.getDuration() / datelineWidth;
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer("mpp = " + mpp); //$NON-NLS-1$
		}
	}

	/**
	 *  {@inheritDoc} 
	 */
	@Override
	protected void calculateDatelineWidth()
			throws DatelineModelException {
		LOGGER.entering(TimeGranularityDatelineModel.class.getName(),
				"calculateDatelineWidth"); //$NON-NLS-1$
		ITimeSpan span = getTimeSpan();
		TimeGranularity timeGranularity = getGranularity();
		LOGGER.fine("granularity = " + timeGranularity);
		// One unit's width is the label width scaled by zoom. A positive spreadsheetCellWidth
		// replaces it and ignores zoom.
		double lw = widths.get(timeGranularity) * zoom;
		if (spreadsheetCellWidth > 0) {
			lw = spreadsheetCellWidth;
		}
		LOGGER.fine("width (pixel) of one unit of " + timeGranularity + " = " + lw);
		LOGGER.fine("current time span = " + span);
		
		Calendar s = Calendar.getInstance(timeZone);
		s.setFirstDayOfWeek(TimeGranularity.getFirstDayOfWeek());
		s.setTimeInMillis(span.getStartTime());

		Calendar e = Calendar.getInstance(timeZone);
		e.setFirstDayOfWeek(TimeGranularity.getFirstDayOfWeek());
		e.setTimeInMillis(span.getEndTime());

		// The count is a double and may cover a fraction of a unit at either end of the span.
		double count = timeGranularity.getDelta(s, e);
		LOGGER.fine("time granularity count = " + count + "(" + timeGranularity + ")");
		
		// The total pixel width must fit into an int. Example: 365 days at 40 px give 14600 px.
		// Otherwise MAXIMUM_WIDTH_EXCEEDED is thrown and neither width nor mpp changes.
		if (count * lw <= Integer.MAX_VALUE) {
			// Math.max keeps the width strictly positive, even for an empty span, so calculateMPP
			// never divides by zero.
			double newWidth = Math.max(Double.MIN_VALUE, count * lw);
			// only fire event when value has changed
			if (newWidth != datelineWidth) {
				datelineWidth = newWidth;
				calculateMPP();
				fireDatelineModelChangeEvent(new DatelineModelEvent(this, DatelineModelEvent.ID.DATELINE_WIDTH_CHANGED));
			}
			
			LOGGER.fine("datelineWidth = " + datelineWidth);
			LOGGER.exiting(TimeGranularityDatelineModel.class.getName(), "calculateDatelineWidth", datelineWidth);
		} else {
			LOGGER.fine("throwing dateline model veto exception");
			throw new DatelineModelException(
					"width of dateline is larger than Integer.MAX_VALUE", //$NON-NLS-1$
					DatelineModelException.ID.MAXIMUM_WIDTH_EXCEEDED);
		}
	}

	/**
	 * Private helper method. Initializes formatters to be available for each
	 * time granularity level.
	 */
	private void initFormatters() {
		// Major formats exist only for the levels put here, so getMajorDateFormat returns null for
		// others such as THREE_HOURS. initWidths asks only for DAY_SHORT, HOUR, MINUTE and SECOND,
		// which are present. Quarter and half years have no minor entry because they use the
		// message formats.
		majorFormats = new HashMap<TimeGranularity, DateFormat>(TimeGranularity
				.values().length);
		minorFormats = new HashMap<TimeGranularity, DateFormat>(TimeGranularity
				.values().length);

		majorFormats.put(TimeGranularity.MILLENIUM, new SimpleDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MAJOR_MILLENIUM"))); //$NON-NLS-1$
		majorFormats.put(TimeGranularity.CENTURY, new SimpleDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MAJOR_CENTURY"))); //$NON-NLS-1$
		majorFormats.put(TimeGranularity.DECADE, new SimpleDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MAJOR_DECADE"))); //$NON-NLS-1$
		majorFormats.put(TimeGranularity.YEAR, new SimpleDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MAJOR_YEAR"))); //$NON-NLS-1$
		majorFormats.put(TimeGranularity.MONTH_SHORT, new SimpleDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MAJOR_MONTH_SHORT"))); //$NON-NLS-1$
		majorFormats.put(TimeGranularity.MONTH_TINY, new SimpleDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MAJOR_MONTH_TINY"))); //$NON-NLS-1$
		majorFormats.put(TimeGranularity.WEEK, new SimpleDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MAJOR_WEEK"))); //$NON-NLS-1$
		majorFormats.put(TimeGranularity.DAY_SHORT, new SimpleDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MAJOR_DAY_SHORT"))); //$NON-NLS-1$
		majorFormats.put(TimeGranularity.DAY_TINY, new SimpleDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MAJOR_DAY_TINY"))); //$NON-NLS-1$
		majorFormats.put(TimeGranularity.HOUR, new SimpleDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MAJOR_HOUR"))); //$NON-NLS-1$
		majorFormats.put(TimeGranularity.MINUTE, new SimpleDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MAJOR_MINUTE"))); //$NON-NLS-1$
		majorFormats.put(TimeGranularity.SECOND, new SimpleDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MAJOR_SECOND"))); //$NON-NLS-1$

		minorFormats.put(TimeGranularity.MILLENIUM, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_MILLENIUM"), //$NON-NLS-1$
				TimeGranularity.MILLENIUM));
		minorFormats.put(TimeGranularity.CENTURY, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_CENTURY"), //$NON-NLS-1$
				TimeGranularity.CENTURY));
		minorFormats.put(TimeGranularity.DECADE, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_DECADE"), //$NON-NLS-1$
				TimeGranularity.DECADE));
		minorFormats.put(TimeGranularity.YEAR, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_YEAR"), //$NON-NLS-1$
				TimeGranularity.YEAR));
		minorFormats.put(TimeGranularity.MONTH_TINY, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_MONTH_TINY"), //$NON-NLS-1$
				TimeGranularity.MONTH_TINY));
		minorFormats.put(TimeGranularity.MONTH_SHORT, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_MONTH_SHORT"), //$NON-NLS-1$
				TimeGranularity.MONTH_SHORT));
		minorFormats.put(TimeGranularity.WEEK, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_WEEK"), //$NON-NLS-1$
				TimeGranularity.WEEK));
		minorFormats.put(TimeGranularity.DAY_SHORT, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_DAY_SHORT"), //$NON-NLS-1$
				TimeGranularity.DAY_SHORT));
		minorFormats.put(TimeGranularity.DAY_TINY, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_DAY_TINY"), //$NON-NLS-1$
				TimeGranularity.DAY_TINY));
		minorFormats.put(TimeGranularity.SIX_HOURS, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_SIX_HOURS"), //$NON-NLS-1$
				TimeGranularity.SIX_HOURS));
		minorFormats.put(TimeGranularity.THREE_HOURS, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_THREE_HOURS"), //$NON-NLS-1$
				TimeGranularity.THREE_HOURS));
		minorFormats.put(TimeGranularity.HOUR, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_HOUR"), //$NON-NLS-1$
				TimeGranularity.HOUR));
		minorFormats.put(
				TimeGranularity.THIRTY_MINUTES,
				new MinorDateFormat(
						Messages.getString("TimeGranularityDatelineModel.MINOR_THIRTY_MINUTES"), //$NON-NLS-1$
						TimeGranularity.THIRTY_MINUTES));
		minorFormats.put(
				TimeGranularity.FIFTEEN_MINUTES,
				new MinorDateFormat(
						Messages.getString("TimeGranularityDatelineModel.MINOR_FIFTEEN_MINUTES"), //$NON-NLS-1$
						TimeGranularity.FIFTEEN_MINUTES));
		minorFormats.put(TimeGranularity.TEN_MINUTES, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_TEN_MINUTES"), //$NON-NLS-1$
				TimeGranularity.TEN_MINUTES));
		minorFormats.put(TimeGranularity.FIVE_MINUTES, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_FIVE_MINUTES"), //$NON-NLS-1$
				TimeGranularity.FIVE_MINUTES));
		minorFormats.put(TimeGranularity.MINUTE, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_MINUTE"), //$NON-NLS-1$
				TimeGranularity.MINUTE));
		minorFormats.put(TimeGranularity.SECOND, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_SECOND"), //$NON-NLS-1$
				TimeGranularity.SECOND));
		minorFormats.put(
				TimeGranularity.THIRTY_SECONDS,
				new MinorDateFormat(
						Messages.getString("TimeGranularityDatelineModel.MINOR_THIRTY_SECONDS"), //$NON-NLS-1$
						TimeGranularity.THIRTY_SECONDS));
		minorFormats
				.put(
						TimeGranularity.FIFTEEN_SECONDS,
						new MinorDateFormat(
								Messages.getString("TimeGranularityDatelineModel.MINOR_FIFTEEN_SECONDS"), //$NON-NLS-1$
								TimeGranularity.FIFTEEN_SECONDS));
		minorFormats.put(TimeGranularity.TEN_SECONDS, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_TEN_SECONDS"), //$NON-NLS-1$
				TimeGranularity.TEN_SECONDS));
		minorFormats.put(TimeGranularity.FIVE_SECONDS, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_FIVE_SECONDS"), //$NON-NLS-1$
				TimeGranularity.FIVE_SECONDS));
		minorFormats.put(TimeGranularity.SECOND, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_SECOND"), //$NON-NLS-1$
				TimeGranularity.SECOND));
		minorFormats.put(TimeGranularity.TEN_MILLISECONDS, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_TEN_MILLISECONDS"), //$NON-NLS-1$
				TimeGranularity.TEN_MILLISECONDS));
		minorFormats.put(
				TimeGranularity.HUNDRED_MILLISECONDS,
				new MinorDateFormat(
						Messages.getString("TimeGranularityDatelineModel.MINOR_HUNDRED_MILLISECONDS"), //$NON-NLS-1$
						TimeGranularity.HUNDRED_MILLISECONDS));
		minorFormats.put(TimeGranularity.MILLISECOND, new MinorDateFormat(
				Messages.getString("TimeGranularityDatelineModel.MINOR_MILLISECOND"), //$NON-NLS-1$
				TimeGranularity.MILLISECOND));

	}

	/**
	 * Private helper method. Initializes the widths of each time granularity
	 * level in pixels.
	 */
	private void initWidths() {
		// A fresh map replaces the old one. Every level later looked up with an unboxing read, as
		// in calculateMinorGrid, needs an entry here, or a NullPointerException follows.
		widths = new HashMap<TimeGranularity, Integer>();

		Font font = dateline.getFont();
		FontMetrics fm = dateline.getFontMetrics(font);

		// use the maximum next date (toplevel date)
		Calendar c = Calendar.getInstance(timeZone);
		c.setFirstDayOfWeek(TimeGranularity.getFirstDayOfWeek());

		// These fields are set to large values so that the formatted prototype strings come out
		// near their widest. The date is used only for measuring text.
		c.set(Calendar.MILLISECOND, 999);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.DAY_OF_MONTH, 29);
		c.set(Calendar.MONTH, 11);
		c.set(Calendar.YEAR, 9999);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

		Date prototype = c.getTime();

		String milleniumString = getMinorDateFormat(TimeGranularity.MILLENIUM)
				.format(prototype);
		String centuryString = getMinorDateFormat(TimeGranularity.CENTURY).format(
				prototype);
		String decadeString = getMinorDateFormat(TimeGranularity.DECADE).format(
				prototype);
		String yearString = getMinorDateFormat(TimeGranularity.YEAR).format(
				prototype);
		// The highest index of each is measured: "2" for halves and "4" for quarters.
		String halfYearString = halfYearFormat.format(new String[] { "2" });
		String quarterYearString = quarterYearFormat.format(new String[] { "4" });
		String monthShortString = getMinorDateFormat(TimeGranularity.MONTH_SHORT)
				.format(prototype);
		String monthTinyString = getMinorDateFormat(TimeGranularity.MONTH_TINY)
				.format(prototype);
		String weekString = getMinorDateFormat(TimeGranularity.WEEK).format(
				prototype);
		String shortDayString = getMinorDateFormat(TimeGranularity.DAY_SHORT)
				.format(prototype);
		String tinyDayString = getMinorDateFormat(TimeGranularity.DAY_TINY).format(
				prototype);
		String sixHoursString = getMinorDateFormat(TimeGranularity.SIX_HOURS)
				.format(prototype);
		String threeHoursString = getMinorDateFormat(TimeGranularity.THREE_HOURS)
				.format(prototype);
		String hourString = getMinorDateFormat(TimeGranularity.HOUR).format(
				prototype);
		String thirtyMinuteString = getMinorDateFormat(
				TimeGranularity.THIRTY_MINUTES).format(prototype);
		String fifteenMinuteString = getMinorDateFormat(
				TimeGranularity.FIFTEEN_MINUTES).format(prototype);
		String tenMinuteString = getMinorDateFormat(TimeGranularity.TEN_MINUTES)
				.format(prototype);
		String fiveMinuteString = getMinorDateFormat(TimeGranularity.FIVE_MINUTES)
				.format(prototype);
		String minuteString = getMinorDateFormat(TimeGranularity.MINUTE).format(
				prototype);
		String thirtySecondString = getMinorDateFormat(
				TimeGranularity.THIRTY_SECONDS).format(prototype);
		String fifteenSecondString = getMinorDateFormat(
				TimeGranularity.FIFTEEN_SECONDS).format(prototype);
		String tenSecondString = getMinorDateFormat(TimeGranularity.TEN_SECONDS)
				.format(prototype);
		String fiveSecondString = getMinorDateFormat(TimeGranularity.FIVE_SECONDS)
				.format(prototype);
		String secondString = getMinorDateFormat(TimeGranularity.SECOND).format(
				prototype);
		String hundredMilliString = getMinorDateFormat(
				TimeGranularity.HUNDRED_MILLISECONDS).format(prototype);
		String tenMilliString = getMinorDateFormat(TimeGranularity.TEN_MILLISECONDS)
				.format(prototype);
		String milliString = getMinorDateFormat(TimeGranularity.MILLISECOND)
				.format(prototype);

		LOGGER.finer("milleniumString = " + milleniumString); //$NON-NLS-1$
		LOGGER.finer("centuryString = " + centuryString); //$NON-NLS-1$
		LOGGER.finer("decadeString = " + decadeString); //$NON-NLS-1$
		LOGGER.finer("yearString = " + yearString); //$NON-NLS-1$
		LOGGER.finer("halfYearString = " + halfYearString); //$NON-NLS-1$
		LOGGER.finer("quarterYearString = " + quarterYearString); //$NON-NLS-1$
		LOGGER.finer("monthShortString = " + monthShortString); //$NON-NLS-1$
		LOGGER.finer("monthTinyString = " + monthTinyString); //$NON-NLS-1$
		LOGGER.finer("weekString = " + weekString); //$NON-NLS-1$
		LOGGER.finer("shortDayString = " + shortDayString); //$NON-NLS-1$
		LOGGER.finer("tinyDayString = " + tinyDayString); //$NON-NLS-1$
		LOGGER.finer("sixHoursString = " + sixHoursString); //$NON-NLS-1$
		LOGGER.finer("threeHoursString = " + threeHoursString); //$NON-NLS-1$
		LOGGER.finer("hourString = " + hourString); //$NON-NLS-1$
		LOGGER.finer("thirtyMinuteString = " + thirtyMinuteString); //$NON-NLS-1$
		LOGGER.finer("fifteenMinuteString = " + fifteenMinuteString); //$NON-NLS-1$
		LOGGER.finer("tenMinuteString = " + tenMinuteString); //$NON-NLS-1$
		LOGGER.finer("fiveMinuteString = " + fiveMinuteString); //$NON-NLS-1$
		LOGGER.finer("minuteString = " + minuteString); //$NON-NLS-1$
		LOGGER.finer("thirtySecondString = " + thirtySecondString); //$NON-NLS-1$
		LOGGER.finer("fifteenSecondString = " + fifteenSecondString); //$NON-NLS-1$
		LOGGER.finer("tenSecondString = " + tenSecondString); //$NON-NLS-1$
		LOGGER.finer("fiveSecondString = " + fiveSecondString); //$NON-NLS-1$
		LOGGER.finer("secondString = " + secondString); //$NON-NLS-1$
		LOGGER.finer("hundredMilliString = " + hundredMilliString); //$NON-NLS-1$
		LOGGER.finer("tenMilliString = " + tenMilliString); //$NON-NLS-1$
		LOGGER.finer("milliString = " + milliString); //$NON-NLS-1$

		// major dates needed for some of the calculations that follow
		// not all strings are needed at once because in these cases
		// the proposal can be calculated with one of the other values
		String majorDayString = getMajorDateFormat(TimeGranularity.DAY_SHORT)
				.format(prototype);
		String majorHourString = getMajorDateFormat(TimeGranularity.HOUR).format(
				prototype);
		String majorMinuteString = getMajorDateFormat(TimeGranularity.MINUTE)
				.format(prototype);
		String majorSecondString = getMajorDateFormat(TimeGranularity.SECOND)
				.format(prototype);

		// The gap is added on both sides of every label, so gap 5 adds 10 px to each measured
		// string width.
		int space = 2 * gap;

		int milleniumWidth = fm.stringWidth(milleniumString) + space;

		int centuryWidth = fm.stringWidth(centuryString) + space;

		int decadeWidth = fm.stringWidth(decadeString) + space;

		int yearWidth = fm.stringWidth(yearString) + space;

		int halfYearWidth = fm.stringWidth(halfYearString) + space;

		int quarterYearWidth = fm.stringWidth(quarterYearString) + space;

		int monthShortWidth = fm.stringWidth(monthShortString) + space;

		int monthTinyWidth = fm.stringWidth(monthTinyString) + space;

		int weekWidth = fm.stringWidth(weekString) + space;

		int shortDayWidth = fm.stringWidth(shortDayString) + space;

		int tinyDayWidth = fm.stringWidth(tinyDayString) + space;

		// Each minor width is at least the major label's width divided by the number of minor
		// cells per major cell. Four six-hour cells then span at least one day label. Example with
		// gap 5: a day label of 120 px and a six-hour label of 20 px give max(20, 120 / 4 = 30) +
		// 10 = 40 px. Integer division rounds down.
		int sixHoursWidth = Math.max(fm.stringWidth(sixHoursString), fm
				.stringWidth(majorDayString)
				/ (24 / 6)) + space;

		int threeHoursWidth = Math.max(fm.stringWidth(threeHoursString), fm
				.stringWidth(majorDayString)
				/ (24 / 3)) + space;

		int hourWidth = Math.max(fm.stringWidth(hourString), fm
				.stringWidth(majorDayString)
				/ 24) + space;

		int thirtyMinuteWidth = Math.max(fm.stringWidth(thirtyMinuteString), fm
				.stringWidth(majorHourString)
				/ (60 / 30)) + space;

		int fifteenMinuteWidth = Math.max(fm.stringWidth(fifteenMinuteString), fm
				.stringWidth(majorHourString)
				/ (60 / 15)) + space;

		int tenMinuteWidth = Math.max(fm.stringWidth(tenMinuteString), fm
				.stringWidth(majorHourString)
				/ (60 / 10)) + space;

		int fiveMinuteWidth = fm.stringWidth(fiveMinuteString) + space;

		int minuteWidth = fm.stringWidth(minuteString) + space;

		int thirtySecondWidth = Math.max(fm.stringWidth(thirtySecondString), fm
				.stringWidth(majorMinuteString)
				/ (60 / 30)) + space;

		int fifteenSecondWidth = Math.max(fm.stringWidth(fifteenSecondString), fm
				.stringWidth(majorMinuteString)
				/ (60 / 15)) + space;

		int tenSecondWidth = Math.max(fm.stringWidth(tenSecondString), fm
				.stringWidth(majorMinuteString)
				/ (60 / 10)) + space;

		int fiveSecondWidth = Math.max(fm.stringWidth(fiveSecondString), fm
				.stringWidth(majorMinuteString)
				/ (60 / 5)) + space;

		int secondWidth = fm.stringWidth(secondString) + space;

		int hundredMilliWidth = Math.max(fm.stringWidth(hundredMilliString), fm
				.stringWidth(majorSecondString)
				/ (1000 / 100)) + space;

		int tenMilliWidth = Math.max(fm.stringWidth(tenMilliString), fm
				.stringWidth(majorSecondString)
				/ (1000 / 10)) + space;

		int milliWidth = fm.stringWidth(milliString) + space;

		widths.put(TimeGranularity.MILLENIUM, milleniumWidth);
		widths.put(TimeGranularity.CENTURY, centuryWidth);
		widths.put(TimeGranularity.DECADE, decadeWidth);
		widths.put(TimeGranularity.YEAR, yearWidth);
		widths.put(TimeGranularity.HALF_YEAR, halfYearWidth);
		widths.put(TimeGranularity.QUARTER_YEAR, quarterYearWidth);
		widths.put(TimeGranularity.MONTH_SHORT, monthShortWidth);
		widths.put(TimeGranularity.MONTH_TINY, monthTinyWidth);
		widths.put(TimeGranularity.WEEK, weekWidth);
		widths.put(TimeGranularity.DAY_SHORT, shortDayWidth);
		widths.put(TimeGranularity.DAY_TINY, tinyDayWidth);
		widths.put(TimeGranularity.SIX_HOURS, sixHoursWidth);
		widths.put(TimeGranularity.THREE_HOURS, threeHoursWidth);
		widths.put(TimeGranularity.HOUR, hourWidth);
		widths.put(TimeGranularity.THIRTY_MINUTES, thirtyMinuteWidth);
		widths.put(TimeGranularity.FIFTEEN_MINUTES, fifteenMinuteWidth);
		widths.put(TimeGranularity.TEN_MINUTES, tenMinuteWidth);
		widths.put(TimeGranularity.FIVE_MINUTES, fiveMinuteWidth);
		widths.put(TimeGranularity.MINUTE, minuteWidth);
		widths.put(TimeGranularity.THIRTY_SECONDS, thirtySecondWidth);
		widths.put(TimeGranularity.FIFTEEN_SECONDS, fifteenSecondWidth);
		widths.put(TimeGranularity.TEN_SECONDS, tenSecondWidth);
		widths.put(TimeGranularity.FIVE_SECONDS, fiveSecondWidth);
		widths.put(TimeGranularity.SECOND, secondWidth);
		widths.put(TimeGranularity.HUNDRED_MILLISECONDS, hundredMilliWidth);
		widths.put(TimeGranularity.TEN_MILLISECONDS, tenMilliWidth);
		widths.put(TimeGranularity.MILLISECOND, milliWidth);

		// debug output only
		if (LOGGER.isLoggable(Level.FINER)) {
			for (TimeGranularity tg : TimeGranularity.values()) {
				LOGGER.finer(tg + " width = " + widths.get(tg)); //$NON-NLS-1$
			}
		}

	}

	/**
	 * Returns the major date string for the specified time granularity and
	 * date, or "???" if no format is registered for the level.
	 */
	public String getMajorDateString(TimeGranularity level, long date) {
		DateFormat dateFormat = majorFormats.get(level);
		if (dateFormat != null) {
			// The zone is set on the shared format each time, as in getMinorDateString.
			dateFormat.setTimeZone(timeZone);
			return dateFormat.format(new Date(date));
		}
		return "???"; //$NON-NLS-1$
	}

	/**
	 * Returns the minor date string for the specified time granularity and
	 * date. Quarter and half years use the message formats.
	 */
	public String getMinorDateString(TimeGranularity level, long date) {
		Calendar c = Calendar.getInstance(timeZone);
		c.setFirstDayOfWeek(TimeGranularity.getFirstDayOfWeek());
		c.setTimeInMillis(date);
		// Quarter and half labels come from the calendar month in the model's time zone. Example:
		// a date in May yields quarter "2" and half "1". A level with no registered minor format
		// yields an empty string.
		switch (level) {
		case QUARTER_YEAR:
			switch (c.get(Calendar.MONTH)) {
			case Calendar.JANUARY:
			case Calendar.FEBRUARY:
			case Calendar.MARCH:
				return quarterYearFormat.format(new String[] { "1" });
			case Calendar.APRIL:
			case Calendar.MAY:
			case Calendar.JUNE:
				return quarterYearFormat.format(new String[] { "2" });
			case Calendar.JULY:
			case Calendar.AUGUST:
			case Calendar.SEPTEMBER:
				return quarterYearFormat.format(new String[] { "3" });
			case Calendar.OCTOBER:
			case Calendar.NOVEMBER:
			case Calendar.DECEMBER:
				return quarterYearFormat.format(new String[] { "4" });
			}
			break;
		case HALF_YEAR:
			switch (c.get(Calendar.MONTH)) {
			case Calendar.JANUARY:
			case Calendar.FEBRUARY:
			case Calendar.MARCH:
			case Calendar.APRIL:
			case Calendar.MAY:
			case Calendar.JUNE:
				return halfYearFormat.format(new String[] { "1" });
			case Calendar.JULY:
			case Calendar.AUGUST:
			case Calendar.SEPTEMBER:
			case Calendar.OCTOBER:
			case Calendar.NOVEMBER:
			case Calendar.DECEMBER:
				return halfYearFormat.format(new String[] { "2" });
			}
			break;
		default:
			DateFormat dateFormat = minorFormats.get(level);
			if (dateFormat != null) {
				// The shared format's zone is set on every call, so output follows the model's
				// current zone. DateFormat is not thread-safe, so these calls must come from one
				// thread.
				dateFormat.setTimeZone(timeZone);
				return dateFormat.format(new Date(date));
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Returns the message format used to format quarter-year values. The first
	 * parameter will passed as "1", "2", "3" or "4".
	 * 
	 * @return a message format
	 */
	public MessageFormat getQuarterYearFormat() {
		return quarterYearFormat;
	}

	/**
	 * Public setter for quarterYearFormat.
	 * 
	 * @param format
	 *            the quarter-year format
	 */
	public void setQuarterYearFormat(MessageFormat format) {
		// Label widths are measured with the format active at the last initWidths call, and this
		// setter does not remeasure.
		this.quarterYearFormat = format;
	}

	/**
	 * Returns the message format used to format half-year values. The first
	 * parameter will passed as "1" or "2".
	 * 
	 * @return a message format
	 */
	public MessageFormat getHalfYearFormat() {
		return halfYearFormat;
	}

	/**
	 * Public setter for halfYearFormat.
	 * 
	 * @param format
	 *            the half-year format
	 */
	public void setHalfYearFormat(MessageFormat format) {
		this.halfYearFormat = format;
	}

	/**
	 * Returns the major date format for the specified time granularity.
	 * 
	 * @param granularity
	 *            the granularity
	 * @return the date format
	 */
	public DateFormat getMajorDateFormat(TimeGranularity granularity) {
		return majorFormats.get(granularity);
	}

	/**
	 * Sets a new major date format for the specified time granularity level.
	 * Note that any changes to formats may result in changed dates!
	 * 
	 * @param granularity
	 *            the granularity. For example, if a new date format for month
	 *            dates should be used, you would pass a month time
	 *            granularity level.
	 * @param format
	 *            the date format
	 * @throws DatelineModelException
	 *             if the width of the dateline has exceeded Integer.MAX_VALUE
	 */
	public void setMajorDateFormat(TimeGranularity granularity, DateFormat format)
			throws DatelineModelException {
		// The new format is stored before the widths are remeasured. If the recalculated width
		// exceeds the int range, the exception is thrown with the format already in place.
		majorFormats.put(granularity, format);
		initWidths();
		calculateDatelineWidth();
	}

	/**
	 * Returns the minor date format for the specified time granularity.
	 * 
	 * @param granularity
	 *            the granularity
	 * @return the date format
	 */
	public DateFormat getMinorDateFormat(TimeGranularity granularity) {
		return minorFormats.get(granularity);
	}

	/**
	 * Sets a new minor date format for the specified time granularity level.
	 * 
	 * <p>
	 * Note that any changes to formats may result in changed dates!
	 * </p>
	 * 
	 * @param granularity
	 *            the granularity. For example, if a new date format for month
	 *            dates should be used, you would pass a month time
	 *            granularity level.
	 * @param format
	 *            the date format
	 * @throws DatelineModelException
	 *             if the width of the dateline has exceeded Integer.MAX_VALUE
	 */
	public void setMinorDateFormat(TimeGranularity granularity, DateFormat format)
			throws DatelineModelException {
		// This follows the same order as setMajorDateFormat. The format stays stored even if
		// calculateDatelineWidth throws.
		minorFormats.put(granularity, format);
		initWidths();
		calculateDatelineWidth();
	}

	/**
	 * Picks a granularity and zoom factor so that the given time span fills
	 * the visible width of the dateline.
	 */
	public void requestVisibleTimeSpan(ITimeSpan visibleTimeSpan) 
			throws DatelineModelException {
		// remember old granularity
		TimeGranularity oldGranularity = granularity;
		double oldZoom = zoom;
		IZoomPolicy dp = dateline.getPolicyProvider().getPolicy(IZoomPolicy.class);
		int visibleWidth = dateline.getVisibleRect().width;
		// An empty visible rectangle is treated as one pixel, so a granularity can still be
		// chosen.
		if (visibleWidth < 1) {
			visibleWidth = 1;
		}
		TimeGranularity tg = getTimeGranularity(visibleTimeSpan,
				visibleWidth);
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("current time span = " + timeSpan); //$NON-NLS-1$
			LOGGER.fine("requested visible time span = " + visibleTimeSpan); //$NON-NLS-1$
			LOGGER.fine("total dateline width = " + dateline.getWidth()); //$NON-NLS-1$
			LOGGER.fine("currently visible width = " + visibleWidth); //$NON-NLS-1$
			LOGGER.fine("new granularity = " + tg); //$NON-NLS-1$
		}

		// check if time granularity is not out of bounds
		Integer width = widths.get(tg);
		// The chosen level must be one the zoom policy lists and must have a measured width.
		// Otherwise granularity stays unchanged and REQUESTED_TIME_SPAN_UNSATISFIED is thrown.
		if (dp.getGranularityIndex(tg) != -1 && width != null) {

			LOGGER.fine("new time granularity fits within smallest and largest time granularity");
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("union = " + timeSpan); //$NON-NLS-1$
			}

			// calculate how much width is going to be used without
			// any zoom applied. Fill this value with the new time granularity.
			double delta = tg.getDelta(visibleTimeSpan, timeZone);
			// Zoom is the factor that stretches the unzoomed width to the visible width. Example:
			// 10 days at 40 px use 400 px. With 800 px visible, zoom becomes 2.0, so one day gets
			// 80 px unless spreadsheetCellWidth is set.
			long usedWidth = (long) (delta * width);

			// now apply a factor to the granularity so that it fits into the visible area
			// zoom affects mpp
			zoom = visibleWidth / (double) usedWidth;

			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("time granularity delta = " + delta); //$NON-NLS-1$
				LOGGER.fine("used width without zooming = " + usedWidth); //$NON-NLS-1$
			}

			granularity = tg;

			try 
			{
				DatelineModelEvent event = new DatelineModelEvent(this, DatelineModelEvent.ID.REQUESTED_VISIBLE_TIME_SPAN_CHANGED, visibleTimeSpan);
				try 
				{
					// Listeners are told before the width is recomputed, so a veto stops the
					// change before the recalculation. The change event follows only after a
					// successful recalculation.
					fireDatelineModelWillChangeEvent(event);
					calculateDatelineWidth();
					fireDatelineModelChangeEvent(event);
				} 
				catch (DatelineModelException ex) 
				{
					// reset to original state
					granularity = oldGranularity;
					zoom = oldZoom;
					throw ex;
				}
			} 
			catch (DatelineModelVetoException ex) 
			{
				// A veto restores the previous granularity and zoom and is reported as a
				// DatelineModelException with ID VETO_EXCEPTION.
				granularity = oldGranularity;
				zoom = oldZoom;
				throw new DatelineModelException("the change was rejected by a listener",
						DatelineModelException.ID.VETO_EXCEPTION);
			}

		} 
		else 
		{
			granularity = oldGranularity;
			throw new DatelineModelException(
					"granularity not supported: " + tg, DatelineModelException.ID.REQUESTED_TIME_SPAN_UNSATISFIED); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the specified time as a short date/time string in the model's
	 * time zone.
	 */
	public String getTimeString(long time) {
		// A new format is built on each call, so no formatter state is shared with other calls.
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT);
		format.setTimeZone(timeZone);
		return format.format(time);
	}
}
