/*
 * Checked exception with an optional message; adds nothing beyond Exception.
 */
package com.dordalix.hbsdrone.utils.exception;

public class SDCardFreeNotAvailableException extends Exception {

    public SDCardFreeNotAvailableException() {
        super();
    }

    public SDCardFreeNotAvailableException(String message) {
        super(message);
    }

}
