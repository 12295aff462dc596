package com.cisco.cts_msdk.exception;

/**
 * Exception class for token refresh related errors
 *
 */
public class RefreshTokenException extends Exception {

    /**
     * Fixed serialization version; changing it stops previously serialized instances of this
     * exception from deserializing.
     */
    private static final long serialVersionUID = 462;

    /**
     * Constructor
     */
    public RefreshTokenException() {
    }

    /**
     * Constructor with error message
     * @param detailMessage Error message
     */
    public RefreshTokenException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructor with error message and throwable
     * @param detailMessage Error message
     * @param throwable The throwable
     */
    public RefreshTokenException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Constructor with throwable
     * @param throwable The throwable
     */
    public RefreshTokenException(Throwable throwable) {
        super(throwable);
    }
}
