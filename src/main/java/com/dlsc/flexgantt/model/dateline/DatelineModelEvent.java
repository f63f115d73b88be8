package com.dlsc.flexgantt.model.dateline;

import com.dlsc.flexgantt.model.ITimeSpan;

import java.util.EventObject;

/**
 * Instances of this class are used to notify all listeners registered with the
 * dateline model.
 * 
 */
public class DatelineModelEvent extends EventObject {

	/**
	 * An enumeration of all event IDs. This ID is used for event filtering in
	 * the listeners.
	 */
	public static enum ID {
		/**
		 * Listeners filter on these. Only REQUESTED_VISIBLE_TIME_SPAN_CHANGED is documented as
		 * carrying a requested visible time span.
		 */
		SELECTED_TIME_SPAN_CHANGED, TIME_ZONE_CHANGED, TIME_SPAN_CHANGED, REQUESTED_VISIBLE_TIME_SPAN_CHANGED, DATELINE_WIDTH_CHANGED, ZOOM_CHANGED, GRANULARITY_CHANGED;
	}
	
	/**
	 * The ID of this event.
	 */
	private ID id;
	
	/**
	 * The optional requested visible time span.
	 */
	private ITimeSpan requestedVisibleTimeSpan;
	
	/**
	 * Creates and returns a new instance of this class.
	 * 
	 * @param model
	 *            the model that has fired the event
	 * @param id
	 *            the ID identifying the kind of event that has taken place. Can
	 *            not be NULL.
	 * @param requestedVisibleTimeSpan
	 * 			  the optional requested visible time span
	 */
	public DatelineModelEvent(IDatelineModel model, ID id, ITimeSpan requestedVisibleTimeSpan) {
		// EventObject throws IllegalArgumentException for a null source, so the model can never be
		// null either.
		super(model);
		if (id == null) {
			throw new IllegalArgumentException("id can not be NULL");
		}
		this.id = id;
		this.requestedVisibleTimeSpan = requestedVisibleTimeSpan;
	}

	/**
	 * Creates and returns a new instance of this class.
	 * 
	 * @param model
	 *            the model that has fired the event
	 * @param id
	 *            the ID identifying the kind of event that has taken place. Can
	 *            not be NULL.
	 */
	public DatelineModelEvent(IDatelineModel model, ID id) {
		// Used for every event without a requested span. getRequestedVisibleTimeSpan then returns
		// null.
		this(model, id, null);
	}
	
	
	/**
	 * Returns the ID of this event.
	 * 
	 * @return the ID of this event
	 */
	public ID getId() {
		return id;
	}

	/**
	 * Returns the model that has fired the event.
	 * 
	 * @return the dateline model
	 */
	public IDatelineModel getModel() {
		// The cast cannot fail, because every constructor takes the source as an IDatelineModel.
		return (IDatelineModel) getSource();
	}
	
	/**
	 * Returns the optional requested visible time span.
	 * 
	 * @return the requested visible time span
	 * 
	 * @see DatelineModelEvent.ID#REQUESTED_VISIBLE_TIME_SPAN_CHANGED
	 */
	public ITimeSpan getRequestedVisibleTimeSpan() {
		return requestedVisibleTimeSpan;
	}
}
