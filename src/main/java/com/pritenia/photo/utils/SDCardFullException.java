/*
 * Checked exception type with no logic of its own; its four constructors pass an optional message
 * and cause straight to Exception.
 */
package com.pritenia.photo.utils;

public class SDCardFullException extends Exception {
    private static final long serialVersionUID = -1387209667953537584L;

    public SDCardFullException() {
    }

    public SDCardFullException(String message) {
        super(message);
    }

    public SDCardFullException(Throwable cause) {
        super(cause);
    }

    public SDCardFullException(String message, Throwable cause) {
        super(message, cause);
    }
}
