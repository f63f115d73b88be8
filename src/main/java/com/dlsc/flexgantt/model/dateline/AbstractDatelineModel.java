package com.dlsc.flexgantt.model.dateline;

import com.dlsc.flexgantt.model.ITimeSpan;

import java.util.TimeZone;

import javax.swing.event.EventListenerList;

/**
 * This class can be used as a base class for all implementations of the
 * {@link IDatelineModel} interface. It provides a consistent base
 * implementation of some methods that should behave in a similar way across all
 * implementations.
 * 
 */
public abstract class AbstractDatelineModel<T extends IGranularity> implements IDatelineModel<T> {

	/**
	 * The currently selected time span or NULL if no time span is selected.
	 */
	protected ITimeSpan selectedTimeSpan;
	
	/**
	 * The time zone the model is working with.
	 */
	protected TimeZone timeZone;
	
	/**
	 * The time span the model is working with.
	 */
	protected ITimeSpan timeSpan;
	
	/**
	 * The current granularity.
	 */
	protected T granularity;

	/**
	 * The current zoom factor.
	 * 1 means 100%
	 */
	protected double zoom = 1;

	/**
	 * The width of the spreadsheet cells. The dateline model uses this info to
	 * properly align dates with spreadsheet cell locations.
	 * When the value is smaller than 1, then no spreadsheet coupling is active.
	 */
	public int spreadsheetCellWidth = -1;
        
	/**
	 * The list that stores all {@link IDatelineModelListener} instances.
	 */
	private EventListenerList listenerList = new EventListenerList();

	/**
	 * Initializes the dateline model.
	 * 
	 * @param timeSpan
	 *            the time span the dateline model works with
	 * @param timeZone
	 *            the time zone to use
	 */
	protected AbstractDatelineModel(ITimeSpan timeSpan, TimeZone timeZone) {
		// Both arguments are checked before any field is set, so a failed construction assigns
		// nothing. The granularity stays null until a subclass or setGranularity assigns it.
		if (timeSpan == null) {
			throw new IllegalArgumentException("time span can not be NULL");
		}
		if (timeZone == null) {
			throw new IllegalArgumentException("time zone can not be NULL");
		}
		this.timeSpan = timeSpan;
		this.timeZone = timeZone;
	}

	@Override
	public void setSpreadsheetCellWidth(int width) throws DatelineModelException {
		if (width < 1){
			throw new IllegalArgumentException("spreadsheet cell width must be larger than 0");
		}
		int oldWidth = spreadsheetCellWidth;
		spreadsheetCellWidth = width;
        // The width is stored before recalculating, so calculateDatelineWidth sees the new value.
        // No listener event is fired for this change.
        try {
            calculateDatelineWidth();
        } catch (DatelineModelException e) {
            // in case the width computation is not successful, we reset the cell width
            spreadsheetCellWidth = oldWidth;
            throw e;
        }
	}

	public int getSpreadsheetCellWidth(){
		return spreadsheetCellWidth;
	}

	@Override
	public ITimeSpan getTimeSpan() {
		return timeSpan;
	}
	
	@Override
	public void setTimeSpan(ITimeSpan timeSpan) throws DatelineModelException {
		if (timeSpan == null) {
			throw new IllegalArgumentException("time span can not be NULL");
		}
		// Equality uses equals, so an equal but distinct span fires no events and skips the width
		// recalculation.
		if (!this.timeSpan.equals(timeSpan)) {
                        DatelineModelEvent event = new DatelineModelEvent(this, DatelineModelEvent.ID.TIME_SPAN_CHANGED);
                        try {
                            // Listeners are asked before anything is changed. A veto leaves the
                            // model untouched and reaches the caller as a DatelineModelException
                            // with VETO_EXCEPTION.
                            fireDatelineModelWillChangeEvent(event);
                            ITimeSpan oldSpan = this.timeSpan;
                            this.timeSpan = timeSpan;
                            try {
                                calculateDatelineWidth();
                                fireDatelineModelChangeEvent(event);
                            } catch (DatelineModelException e) {
                                // The width calculation failed, for example above 2^31 - 1 pixels.
                                // The previous span is restored and the changed event is not
                                // fired.
                                this.timeSpan = oldSpan;
                                throw e;
                            }
                        } catch (DatelineModelVetoException vetoEx) {
                            throw new DatelineModelException("the change was rejected by a listener", DatelineModelException.ID.VETO_EXCEPTION);
                        }
		}
	}

	@Override
	public void setTimeZone(TimeZone zone) throws DatelineModelException {
		if (zone == null) {
			throw new IllegalArgumentException("time zone can not be NULL");
		}
                DatelineModelEvent event = new DatelineModelEvent(this, DatelineModelEvent.ID.TIME_ZONE_CHANGED);
                try {
                    // The will-change event is fired even when the zone is unchanged, so listeners
                    // can veto a no-op.
                    fireDatelineModelWillChangeEvent(event);
                    TimeZone oldZone = timeZone;
                    timeZone = zone;
                    // This compares references, not equals, so an equal but distinct TimeZone
                    // instance still fires the changed event.
                    if (timeZone != oldZone) {
                            fireDatelineModelChangeEvent(event);
                    }
                } catch (DatelineModelVetoException ex) {
                    throw new DatelineModelException("the change was rejected by a listener", DatelineModelException.ID.VETO_EXCEPTION);
                }
	}

	@Override
	public void setZoom(double zoom) throws DatelineModelException {
		if (zoom < 1) {
			throw new IllegalArgumentException("zoom factor can not be smaller than 1");
		}
                DatelineModelEvent event = new DatelineModelEvent(this, DatelineModelEvent.ID.ZOOM_CHANGED);
                try {
                    // The veto check runs before the equality test, so setting the current zoom
                    // can still be rejected.
                    fireDatelineModelWillChangeEvent(event);
                    if (this.zoom != zoom) {
                            double oldZoom = this.zoom;
                            this.zoom = zoom;

                            try {
                                    calculateDatelineWidth();
                                    fireDatelineModelChangeEvent(event);
                            }
                            catch (DatelineModelException ex) {
                                    //in case the width computation is not successful, we reset the zoom
                                    this.zoom = oldZoom;
                                    throw ex;
                            }
                    }
                } catch (DatelineModelVetoException ex) {
                    throw new DatelineModelException("the change was rejected by a listener", DatelineModelException.ID.VETO_EXCEPTION);
                }
	}

	@Override
	public double getZoom() {
		return zoom;
	}

	@Override
	public TimeZone getTimeZone() {
		return timeZone;
	}

	@Override
	public void setSelectedTimeSpan(ITimeSpan newSpan) {
		ITimeSpan oldSpan = selectedTimeSpan;
		selectedTimeSpan = newSpan;
		// check, if dateline model changed event needs to be fired
		if ((newSpan == null && oldSpan != null) || (newSpan != null && !newSpan.equals(oldSpan))) {
			DatelineModelEvent e = new DatelineModelEvent(this, DatelineModelEvent.ID.SELECTED_TIME_SPAN_CHANGED);
			fireDatelineModelChangeEvent(e);
		}
	}

	@Override
	public T getGranularity() {
		return granularity;
	}

	@Override
	public void setGranularity(T granularity) throws DatelineModelException {
		T oldGranularity = this.granularity;
		
                DatelineModelEvent event = new DatelineModelEvent(this, DatelineModelEvent.ID.GRANULARITY_CHANGED);
                
                try {
                    fireDatelineModelWillChangeEvent(event);
                
                    try {
                            // The value is not checked for null or equality, so every call
                            // recalculates the width and fires GRANULARITY_CHANGED.
                            this.granularity = granularity;
                            calculateDatelineWidth();
                            fireDatelineModelChangeEvent(event);
                    } catch (DatelineModelException ex) {
                            this.granularity = oldGranularity;
                            // The width is recalculated with the old granularity so datelineWidth
                            // matches the restored state. If this call throws too, its exception
                            // replaces the original one.
                            calculateDatelineWidth();
                            throw ex;
                    }
                } catch (DatelineModelVetoException ex) {
                    throw new DatelineModelException("the change was rejected by a listener", DatelineModelException.ID.VETO_EXCEPTION);
                }
	}
	
	@Override
	public ITimeSpan getSelectedTimeSpan() {
		return selectedTimeSpan;
	}

	@Override
	public void addDatelineModelListener(IDatelineModelListener listener) {
		listenerList.add(IDatelineModelListener.class, listener);
	}

	@Override
	public void removeDatelineModelListener(IDatelineModelListener listener) {
		listenerList.remove(IDatelineModelListener.class, listener);
	}

	/**
	 * Fires the given event to all listeners registered with this model.
	 * 
	 * @param evt
	 *            the event
         * @throws DatelineModelVetoException  If an exception is thrown by a listener,
         * then this exception is thrown to stop the validation.
	 */
	protected void fireDatelineModelWillChangeEvent(DatelineModelEvent evt) throws DatelineModelVetoException {
		Object[] listeners = listenerList.getListenerList();
		// EventListenerList stores class/listener pairs in one array, hence the step of two.
		// Listeners are asked in reverse registration order. The first veto ends the loop, so
		// later listeners are never asked.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == IDatelineModelListener.class) {
				((IDatelineModelListener) listeners[i + 1]).datelineModelWillChange(evt);
			}
		}
	}

	/**
	 * Fires the given event to all listeners registered with this model.
	 * 
	 * @param evt
	 *            the event
	 */
	protected void fireDatelineModelChangeEvent(DatelineModelEvent evt) {
		Object[] listeners = listenerList.getListenerList();
		// Same pair layout and reverse order as the will-change loop. Exceptions from a listener
		// are not caught and skip the remaining listeners.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == IDatelineModelListener.class) {
				((IDatelineModelListener) listeners[i + 1]).datelineModelChanged(evt);
			}
		}
	}
	
	/**
	 * The dateline width in pixels.
	 */
        protected double datelineWidth;

	/**
	 * Calculates the width of the whole dateline in pixels. The implementation
	 * should throw a dateline model exception, if
	 * <ol>
	 * <li>the width is bigger than the maximum width of 2^31 - 1 pixels</li>
	 * <li>the calculation would result in any other problem</li>
	 * </ol>
	 * 
	 * @throws DatelineModelException
	 *             in case the dateline can not be properly initialized
	 */
	protected abstract void calculateDatelineWidth() throws DatelineModelException;

	@Override
	public int getDatelineWidth() {
		// The cast truncates, and large doubles clamp to Integer.MAX_VALUE. The result is at least
		// 1, for example 0.4 gives 1 and 250.9 gives 250.
		return Math.max(1, (int) datelineWidth);
	}
}
