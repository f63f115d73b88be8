package com.dlsc.flexgantt.model.dateline;

/**
 * This exception is thrown by dateline models if a problem occurs while working
 * with the model instance.
 * 
 */
public class DatelineModelException extends Exception {

    /**
     * An enumeration of all possible exception causes.
     */
    public static enum ID {

        /**
         * VETO_EXCEPTION is what AbstractDatelineModel throws when a listener rejects a change.
         * MAXIMUM_WIDTH_EXCEEDED matches the 2^31 - 1 pixel limit.
         */
        MAXIMUM_WIDTH_EXCEEDED, REQUESTED_TIME_SPAN_UNSATISFIED, VETO_EXCEPTION
    }
    /**
     * The exception cause.
     */
    private ID id;

    /**
     * Creates and returns a new instance of this class.
     * 
     * @param msg
     *            the message to display
     * @param id
     *            the ID of this exception
     */
    public DatelineModelException(String msg, ID id) {
        super(msg);
        // The id is not checked, so getId may return null.
        this.id = id;
    }

    /**
     * Returns the exception cause.
     * 
     * @return the exception cause
     */
    public ID getId() {
        return id;
    }
}
