package com.dordalix.hbsdrone.utils.exception;

/**
 * Exception for SD card is not available.
 *
 */
public class SDCardNotAvailableException extends Exception {

    /**
     * Thrown when the SD card cannot be used.
     */
    public SDCardNotAvailableException() {
        super();
    }

    public SDCardNotAvailableException(String message) {
        super(message);
    }

}
